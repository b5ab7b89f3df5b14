package app.lexicon.load.entry;

/**
 * The elements of an entries file, each with its tag name. Unknown tags are NONE.
 */
public enum ElementType {
	NONE(""), ENTRY("entry"), LEXICAL_UNIT("lexical-unit"), CITATION("citation"),
	FORM("form"), TEXT("text"), SPAN("span"), SENSE("sense"), GLOSS("gloss"),
	DEFINITION("definition"), GRAMMATICAL_INFO("grammatical-info"), EXAMPLE("example"),
	TRANSLATION("translation"), REVERSAL("reversal"), NOTE("note"), RELATION("relation"),
	VARIANT("variant"), PRONUNCIATION("pronunciation"), MEDIA("media"),
	ILLUSTRATION("illustration"), FIELD("field"), TRAIT("trait"), MAIN_ENTRY("main-entry");

	/** A form's lexicon given as its position in the project's lexicons. */
	public static final String INDEX_ATTRIBUTE = "index";
	/** A form's lexicon given by its language code. */
	public static final String LANG_ATTRIBUTE = "lang";

	private final String tag;

	ElementType(String tag) {
		this.tag = tag;
	}

	/**
	 * Matches the tag exactly, case included; a null or unknown name gives NONE.
	 */
	public static ElementType fromName(String name) {
		for (ElementType type : values()) {
			// Case counts here: "Entry" gives NONE.
			if (type.tag.equals(name))
				return type;
		}
		return NONE;
	}
}
