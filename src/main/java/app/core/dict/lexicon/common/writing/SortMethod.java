package app.core.dict.lexicon.common.writing;

import app.core.util.StringUtils;

/**
 * How a lexicon's terms are sorted: by Unicode order, by its alphabet, by sort lines, by
 * collation rules, or the same as another lexicon.
 */
public enum SortMethod {
    UNICODE, ALPHABET, SORT_LINES, RULES, SAME_AS;

    /** Reads "sort-lines" as SORT_LINES; an unknown name gives UNICODE. */
    public static SortMethod fromString(String value) {
        // Values match constant names, so renaming a constant changes which values parse;
        // unmatched values become UNICODE.
        return StringUtils.toEnum(SortMethod.class, value, UNICODE);
    }
}
