package app.core.dict.lexicon.common.data;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the characters used in the texts of a lexicon, each once, in order of first use.
 */
public class TextCollector {

    private Set<String> characters = new LinkedHashSet<String>();

    public void addText(String text) {
        int i = 0;
        while (i < text.length()) {
            // This steps by code point, so a surrogate pair stays one entry; a null text throws.
            int next = text.offsetByCodePoints(i, 1);
            // The set ignores repeats and keeps first-use order.
            characters.add(text.substring(i, next));
            i = next;
        }
    }
}
