package app.core.lang;

import java.util.EnumSet;

/**
 * What a lexicon is and how it is shown: a vernacular or a glossing language, whether it has
 * an index, and whether it is hidden, inactive or left out of the app.
 */
public enum LexiconFlag {
    VERNACULAR, GLOSS, INDEXED, HIDDEN, INACTIVE, EXCLUDED;

    /** The flags named in a list such as "gloss indexed"; unknown names are left out. */
    public static EnumSet<LexiconFlag> parse(String names) {
        EnumSet<LexiconFlag> flags = EnumSet.noneOf(LexiconFlag.class);
        if (names != null) {
            // Names may be split by spaces, commas or both, in any case: "Gloss, INDEXED" gives
            // GLOSS and INDEXED. Null or blank gives an empty set.
            for (String name : names.trim().split("[\\s,]+")) {
                for (LexiconFlag flag : values()) {
                    if (flag.name().equalsIgnoreCase(name))
                        flags.add(flag);
                }
            }
        }
        return flags;
    }
}
