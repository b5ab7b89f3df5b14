package app.lexicon.res;

/**
 * View ids the list, search and viewer fragments look up, joined to the generated R.
 */
public final class IdRes {
    public static final int barButtons = R.id.barButtons;
    public static final int edtText = R.id.edtText;
    public static final int item_subtitle = R.id.item_subtitle;
    public static final int item_title = R.id.item_title;
    public static final int lstView = R.id.lstView;
    public static final int viewerContainer = R.id.viewerContainer;
    public static final int pager = R.id.pager;
    public static final int pagerTabs = R.id.pagerTabs;
    public static final int btnSearch = R.id.btnSearch;
    public static final int chkMatchAccents = R.id.chkMatchAccents;
    public static final int chkMatchWholeWords = R.id.chkMatchWholeWords;
    public static final int edtSearch = R.id.edtSearch;
    public static final int layout = R.id.layout;
    public static final int txtTitle = R.id.txtTitle;
}
