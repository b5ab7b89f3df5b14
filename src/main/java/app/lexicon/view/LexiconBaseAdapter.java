/*
 * Holds the state shared by the list adapters: the dictionary, lexicon and query fixed at
 * construction, the section index their constructors fill, and the row typefaces and colors set
 * from outside before rows are bound. It also turns HTML strings into spans for rows that show
 * markup.
 */
package app.lexicon.view;

import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.lexicon.reader.core.common.index.SectionIndex;
import app.core.lang.Lexicon;
import app.index.IndexBuilder;

public abstract class LexiconBaseAdapter extends BaseAdapter {

    private IndexBuilder dictionary;
    private Lexicon lexicon;
    private String query;
    /**
     * Created in the constructor below, so it already exists when a subclass constructor clears
     * and fills it; getSectionStart and the subclasses' SectionIndexer methods read it.
     */
    protected SectionIndex index;
    private Typeface titleTypeface;
    private Typeface subtitleTypeface;
    /**
     * Both colors stay 0 until set.
     */
    private int titleColor;
    private int subtitleColor;

    /**
     * Uses the flag-taking Html.fromHtml from Android N on, where legacy mode matches the older
     * single-argument call used below that level.
     */
    @SuppressWarnings("deprecation")
    protected static Spanned toSpanned(String s) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(s);
        }
    }

    public LexiconBaseAdapter(IndexBuilder dictionary, Lexicon lexicon, String query) {
        this.query = query;
        this.lexicon = lexicon;
        this.dictionary = dictionary;
        this.index = new SectionIndex();
    }

    protected class ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
    }

    public IndexBuilder getDictionary() {
        return dictionary;
    }

    public Lexicon getLexicon() {
        return lexicon;
    }

    public String getQuery() {
        return query;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    public void setSubtitleColor(int color) {
        this.subtitleColor = color;
    }

    public void setTitleTypeface(Typeface typeface) {
        this.titleTypeface = typeface;
    }

    public void setSubtitleTypeface(Typeface typeface) {
        this.subtitleTypeface = typeface;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public Typeface getSubtitleTypeface() {
        return subtitleTypeface;
    }

    public Typeface getTitleTypeface() {
        return titleTypeface;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public int getSectionStart(String section) {
        return index.getStart(section);
    }
}
