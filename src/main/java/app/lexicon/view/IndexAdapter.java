/*
 * Binds catalog index entries to list rows with fast-scroll sections, in the same way as
 * EntryAdapter but keyed on each entry's text. The constructor takes its lexicon from the catalog
 * and builds the section index once from the entries. For each row, getView shows the entry text
 * as the title, asks the dictionary to resolve the entry's references against the catalog, and
 * then lists the headwords it points to as a comma-separated subtitle.
 */
package app.lexicon.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.lexicon.res.R;
import app.core.lang.Lexicon;
import app.index.Catalog;
import app.index.CatalogEntry;
import app.index.Entry;
import app.index.IndexBuilder;

import java.util.List;

public class IndexAdapter extends LexiconBaseAdapter implements SectionIndexer {

    private LayoutInflater inflater;
    private Catalog catalog;
    private List<CatalogEntry> entries;

    public IndexAdapter(Context context, IndexBuilder dictionary, Catalog catalog, List<CatalogEntry> entries, String query) {
        super(dictionary, catalog.getLexicon(), query);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.catalog = catalog;
        this.entries = entries;
        buildSectionIndex();
    }

    /**
     * Same scan as EntryAdapter: each index letter is matched to the first entry, at or after the
     * previous match, whose sort key of the text begins with the query plus that letter; lists of
     * four or fewer entries get no sections.
     */
    private void buildSectionIndex() {
        Lexicon lexicon = getLexicon();
        String query = getQuery();
        index.clear();
        if (entries.size() > 4) {
            int n = 0;
            for (String section : lexicon.getIndexLetters()) {
                for (int i = n; i < entries.size(); ++i) {
                    if (lexicon.toSortKey(entries.get(i).getText())
                                .startsWith(query + section)) {
                        index.addSection(i, query + section);
                        // Resuming after the match keeps section positions increasing and lets a
                        // letter without a match be skipped.
                        n = i + 1;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return (entries != null) ? entries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (entries == null || position < 0 || position >= getCount()) {
            return null;
        } else {
            return entries.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return index.getPosition(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return index.getSection(position);
    }

    @Override
    public Object[] getSections() {
        return index.getSections();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Same holder-in-tag recycling as EntryAdapter; an unset typeface leaves the row's own
        // typeface in place.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.item_subtitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (getTitleTypeface() != null)
            holder.titleView.setTypeface(getTitleTypeface());

        if (getSubtitleTypeface() != null)
            holder.subtitleView.setTypeface(getSubtitleTypeface());

        holder.titleView.setTextColor(getTitleColor());
        holder.subtitleView.setTextColor(getSubtitleColor());

        if (entries != null && holder.titleView != null) {
            CatalogEntry entry = entries.get(position);
            if (entry != null) {
                String title = entry.getText();
                holder.titleView.setText(title);
                // References are resolved before senses or entries are read, since the subtitle is
                // built from them; this runs on every bind of the row.
                getDictionary().resolveIndexRefs(catalog, entry);
                StringBuilder sb = new StringBuilder();
                // Senses take precedence: their parent entries' headwords are listed, and the
                // entry list is used only when there are no senses. With two senses whose parents
                // are run and race the subtitle is "run, race"; with neither, it is empty.
                if (entry.hasSenses()) {
                    for (int k = 0; k < entry.getSenses().size(); ++k) {
                        Entry e = entry.getSenses().get(k).getParent();
                        if (k > 0) sb.append(", ");
                        sb.append(e.getHeadword());
                    }
                } else if (entry.hasEntries()) {
                    for (int k = 0; k < entry.getEntries().size(); ++k) {
                        Entry e = entry.getEntries().get(k);
                        if (k > 0) sb.append(", ");
                        sb.append(e.getHeadword());
                    }
                }
                holder.subtitleView.setText(sb.toString());
            }
        }
        return convertView;
    }
}
