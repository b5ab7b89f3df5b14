package app.lexicon.reader.core.common.index;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of a sorted list: each section's name and the position of its first item, in
 * list order.
 */
public class SectionIndex {

    private final List<String> sections = new ArrayList<String>();
    private final List<Integer> positions = new ArrayList<Integer>();

    public void clear() {
        sections.clear();
        positions.clear();
    }

    /**
     * Add sections in increasing position, because getSection stops at the first later start. Both
     * lists always grow together.
     */
    public void addSection(int position, String section) {
        sections.add(section);
        positions.add(position);
    }

    /**
     * The first position of the section; 0 for an index out of range, so a fast-scroll jump
     * lands on the top of the list.
     */
    public int getPosition(int sectionIndex) {
        if (sectionIndex < 0 || sectionIndex >= positions.size())
            return 0;
        return positions.get(sectionIndex);
    }

    /**
     * The last section that starts at or before the position, or 0 before the first one.
     */
    public int getSection(int position) {
        // E.g. with starts 0, 5 and 12: position 7 gives 1, 12 gives 2, and -3 gives 0.
        int section = 0;
        for (int i = 0; i < positions.size(); i++) {
            if (positions.get(i) <= position)
                section = i;
            else
                break;
        }
        return section;
    }

    public Object[] getSections() {
        // A new array on each call.
        return sections.toArray();
    }

    /**
     * The first position of the named section, or -1 when the list has no such section.
     */
    public int getStart(String section) {
        // For a name added twice, the first one's position is returned.
        int i = sections.indexOf(section);
        return (i >= 0) ? positions.get(i) : -1;
    }
}
