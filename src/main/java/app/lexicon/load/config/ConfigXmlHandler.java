/*
 * Handles the SAX callbacks for configuration XML, adding project-specific handling on top of the
 * base handler. Start tags open a context object (the current audio file item or the current
 * field) that nested elements then fill in. End tags either write element text into the project or
 * the current lexicon, or clear that context so later elements are ignored. The `attach` method
 * must run before parsing, because nearly every callback reaches the project it sets.
 */
package app.lexicon.load.config;

import app.core.dict.lexicon.common.config.BaseConfigXmlHandler;
import app.core.dict.lexicon.common.data.FileItem;
import app.core.dict.lexicon.common.data.layout.Layout;
import app.core.util.StringUtils;
import app.core.lang.Lexicon;
import app.core.lang.LexiconFlag;
import app.core.dict.lexicon.common.writing.SortMethod;
import app.index.IndexBuilder;
import app.lexicon.model.FieldType;
import app.lexicon.model.IndexMode;
import app.lexicon.model.ItemAction;
import app.lexicon.model.ItemLocation;
import app.lexicon.model.LabelSpec;

import java.util.EnumSet;

import org.xml.sax.Attributes;

public class ConfigXmlHandler extends BaseConfigXmlHandler  
{

	/**
	 * Owner of all settings written here; it is null until `attach` is called.
	 */
	private IndexBuilder project;
	/**
	 * Field opened by the last field start tag. The field-feature, field-move, label and
	 * translation elements apply to it only until the field ends.
	 */
	private LabelSpec currentField;
	private FileItem currentAudio = null;

	/**
	 * Stores the owner here and also in the base handler, so both work on the same project.
	 */
	public void attach(IndexBuilder owner) {
		project = owner;
		super.setProject(project);
	}
	
	@Override
	protected Lexicon getLexicon(String heading, EnumSet<LexiconFlag> flags) {
		// When the inherited standalone flag is set, an existing lexicon is looked up rather than
		// a heading being added to the project.
		return standalone? findLexicon(heading): project.addHeading(heading, flags);
	}
	
	@Override
	protected void onEnd(String name, String value) {
		// The base class handles every element first; the branches below only add project-level
		// effects.
		super.onEnd(name, value);
		// Closing audio drops the current file item, so a filename element outside any audio
		// element is ignored.
		if(name.equals("audio"))
			currentAudio = null;
		else if(name.equals("lexicon-db"))
			project.setDatabase(value);
		else if(name.equals("source"))
			project.setSource(value);
		else if(name.equals("filename"))
			{if(currentAudio!=null)
				currentAudio.setFilename(value);
			}
		else if(name.equals("field"))
			currentField = null;
		else if(name.equals("alphabet")) {
			// Lexicon settings apply only while a current lexicon exists; otherwise the value is
			// dropped.
			if(currentLexicon!=null) currentLexicon.setAlphabet(value);
		} else if(name.equals("input-buttons")) {
			if(currentLexicon!=null)
				currentLexicon.setInputButtons(value);
		} else if(name.equals("ignore-chars")) {
			if(currentLexicon!=null)
				currentLexicon.setIgnoreChars(value);
		} else if(name.equals("reversal-filename")) {
			if(currentLexicon!=null)
				currentLexicon.setReversalFilename(value);
		} else if(name.equals("sort-line")) {
			// Each sort-line appends to the list; because a sort-lines start tag clears it, a
			// sort-lines block replaces earlier lines instead of adding to them.
			if(currentLexicon!=null) 
				currentLexicon.getSortSettings().getSortLines().add(value);
		} else if(name.equals("rules")) {
			if(currentLexicon!=null) 
				currentLexicon.getSortSettings().setRules(value);
		} else if(name.equals("used-style"))
			project.getSettings().getUsedStyles().add(value);
	}
	
	@Override
	protected void onProperty(String name, String value) {
		super.onProperty(name, value);
		
		// Only the default heading's setting matters, and merging is its inverse: "true" (any
		// case) disables merging, and any other text enables it.
		if(name.equalsIgnoreCase("sort-needed")) {
			if(currentLexicon==project.getDefaultHeading())
				project.setMergeEnabled(!Boolean.valueOf(value.trim()));
		}		
	}
	
	@Override
	protected void onStart(String name, Attributes attrs) {
		String value;
		super.onStart(name, attrs);
		if(name.equals("audio")) {
			// The file item starts with an empty name; the nested filename end tag supplies the
			// real one.
			currentAudio = project.addFileItem("");
		} else if(name.equals("filename")) {
			if(currentAudio!=null) {
				value = attrs.getValue("src");
				if(StringUtils.isNotEmpty(value))
					currentAudio.setSource(value);
				value = attrs.getValue("obf");
				currentAudio.setObfuscatedName(value, true);
			}
		} else if(name.equals("field")) {
			// Without a type attribute no field is created, so the field's nested elements are
			// ignored.
			value = attrs.getValue("type");
			String label = attrs.getValue("name");
			String visible = attrs.getValue("show");
			
			if(value != null) {
				currentField = project.getSettings().getFieldRegistry().addField(FieldType.fromString(value), label);
				// Only a non-empty show attribute changes visibility; any text other than "true"
				// hides the field.
				if(StringUtils.isNotEmpty(visible))
					currentField.setVisible(Boolean.parseBoolean(visible));
			}
		} else if(name.equals("field-feature")) {
			if(currentField!=null) {
				String label = attrs.getValue("name");
				String val = attrs.getValue("value");
				if(label!=null && val!=null) {
					currentField.getOptions().setOrAddKeyedValue(label, val);
				}
			}
		} else if(name.equals("field-move")) {
			if(currentField!=null) {
				String origin = attrs.getValue("origin");
				String action = attrs.getValue("action");
				if(origin!=null && action!=null) {
					currentField.getLayout().put(ItemLocation.fromString(origin), ItemAction.fromString(action));
				}
			}
		} else if(name.equals("label")) {
			if(currentField!=null) {
				value = attrs.getValue("show");
				if(StringUtils.isNotEmpty(value))
					currentField.setEnabled(Boolean.parseBoolean(value));
			}
		} else if(name.equals("lexicon-db")) {
			value = attrs.getValue("type");
			if(StringUtils.isNotEmpty(value))
				project.setMode(IndexMode.fromString(value));
		}	else if(name.equals("translation")) {
			if(currentField!=null) {
				// Adds a label for the language with empty text and makes it the current
				// translation.
				value = attrs.getValue("lang");
				if(value!=null)
					currentTranslation = currentField.addLabel(value, "");
			}
		} else if(name.equals("sort-method")) {
			value = attrs.getValue("type");
			if(value!=null && currentLexicon!=null) 
				currentLexicon.getSortSettings().setMethod(SortMethod.fromString(value));
		} else if(name.equals("sort-lines")) {
			if(currentLexicon!=null)
				currentLexicon.getSortSettings().getSortLines().clear();
				
		} else if(name.equals("same-as")) {
			if((currentLexicon!=null) && ((value = attrs.getValue("lang"))!=null)) {
				currentLexicon.getSortSettings().setSameAs(value);
			}
		}
	}
	
	@Override
	protected Layout findLayout(String name) {
		Layout result;
		
		result = super.findLayout(name);
		// The base lookup always runs, but the name "single-entry" is answered with the project's
		// own single-entry layout instead.
		return (name!=null && name.equals("single-entry"))? getProject().getSettings().getSingleEntryLayout(): result;
	}

	public IndexBuilder getProject() {
		return project;
	}
	
}
