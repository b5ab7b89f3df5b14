/*
 * Binds a list of dictionary entries to rows and supplies fast-scroll sections for it. The
 * constructor passes dictionary, lexicon and query to LexiconBaseAdapter and then fills the shared
 * section index from the entries' sort keys. Each row shows a title, rendered as HTML when the
 * entry has a subscript, over its description with braces turned into italics, and every bound
 * entry is passed to the application's search index.
 */
package app.lexicon.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.lexicon.res.LexiconApp;
import app.lexicon.res.R;
import app.lexicon.res.SearchIndex;
import app.core.lang.Lexicon;
import app.core.util.StringUtils;
import app.index.Entry;
import app.index.IndexBuilder;

import java.util.List;

public class EntryAdapter extends LexiconBaseAdapter implements SectionIndexer {

    private LayoutInflater inflater;
    private List<Entry> words;
    private LexiconApp app;

    /**
     * words must be non-null, since the section scan reads its size.
     */
    public EntryAdapter(Context context, IndexBuilder dictionary, Lexicon lexicon, List<Entry> words, String query) {
        super(dictionary, lexicon, query);
        this.app = (LexiconApp) context.getApplicationContext();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.words = words;
        buildSectionIndex();
    }

    private SearchIndex getSearchIndex() {
        return app.getSearchIndex();
    }

    /**
     * For each index letter in order, records the first entry at or after the last match whose
     * sort key starts with the query plus that letter. With query "" and letters a, b, c over keys
     * apple, ant, bear, cat, cow, the sections are a at 0, b at 2 and c at 3; a letter with no
     * match adds no section.
     */
    private void buildSectionIndex() {
        index.clear();
        // Four or fewer entries get no sections, leaving the cleared index empty.
        if (words.size() > 4) {
            int n = 0;
            for (String section : getLexicon().getIndexLetters()) {
                for (int i = n; i < words.size(); ++i) {
                    String heading = words.get(i).getHeadword();
                    if (getLexicon().toSortKey(heading).startsWith(getQuery() + section)) {
                        index.addSection(i, getQuery() + section);
                        // Resuming after the match keeps section positions increasing.
                        n = i + 1;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return (words != null) ? words.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (words == null || position < 0 || position >= getCount()) {
            return null;
        } else {
            return words.get(position);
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
        // Recycled rows reuse the holder kept in the view's tag, which skips the findViewById
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.item_subtitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Typefaces apply only when set, but colors always do, so colors never set are painted as
        // the default 0.
        if (getTitleTypeface() != null)
            holder.titleView.setTypeface(getTitleTypeface());

        if (getSubtitleTypeface() != null)
            holder.subtitleView.setTypeface(getSubtitleTypeface());

        holder.titleView.setTextColor(getTitleColor());
        holder.subtitleView.setTextColor(getSubtitleColor());

        Entry entry = words.get(position);

        if (entry != null) {
            getSearchIndex().record(entry);

            // Falls back to the headword when the display name for this lexicon is empty.
            String title = entry.getDisplayName(getLexicon());

            if (StringUtils.isEmpty(title))
                title = entry.getHeadword();

            boolean formatted = false;
            // A subscript switches the title to HTML. For example, "bank" with subscript 2 becomes
            // "bank<sub><small>2</small></sub>"; markup characters in the headword are escaped.
            if (entry.hasSubscript()) {
                title = TextUtils.htmlEncode(title) + "<sub><small>" + entry.getSubscript() + "</small></sub>";
                formatted = true;
            }
            // Plain titles are set as-is, so characters such as < show literally.
            if (formatted)
                holder.titleView.setText(EntryAdapter.toSpanned(title), TextView.BufferType.SPANNABLE);
            else
                holder.titleView.setText(title);

            // braces in the description mark italic text
            String subtitle = entry.getDescription(getDictionary().getHeadings().getGlossLexicons())
                                   .replaceAll("\\{", "<i>")
                                   .replaceAll("\\}", "</i>");

            // For example, "edge of a {river}" shows with "river" in italics.
            holder.subtitleView.setText(EntryAdapter.toSpanned(subtitle), TextView.BufferType.SPANNABLE);
        }
        return convertView;
    }
}
