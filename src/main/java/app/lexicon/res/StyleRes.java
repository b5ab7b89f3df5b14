package app.lexicon.res;

/**
 * Styles the code applies by number, joined to the generated R.
 */
public final class StyleRes {
    public static final int LpProgressDialog = R.style.LpProgressDialog;
}
