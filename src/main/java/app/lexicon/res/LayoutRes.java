package app.lexicon.res;

/**
 * Layouts the fragments inflate, joined to the generated R.
 */
public final class LayoutRes {
    public static final int list_item = R.layout.list_item;
    public static final int list_view = R.layout.list_view;
    public static final int viewer = R.layout.viewer;
    public static final int pager = R.layout.pager;
    public static final int search = R.layout.search;
}
