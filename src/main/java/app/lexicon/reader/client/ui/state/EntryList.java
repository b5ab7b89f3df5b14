package app.lexicon.reader.client.ui.state;

import app.index.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries a viewer pages through: those an index item points to, or a search's results.
 */
public class EntryList {

    private final List<Entry> entries;

    public EntryList(List<Entry> entries) {
        // null becomes an empty list; any other list is kept as given, so later changes to it show
        // here.
        this.entries = (entries != null) ? entries : new ArrayList<Entry>();
    }

    public int getCount() {
        return entries.size();
    }

    public Entry get(int position) {
        // position must be from 0 to getCount() - 1.
        return entries.get(position);
    }

    public List<Entry> getEntries() {
        return entries;
    }
}
