package app.lexicon.modules.android.base.fragment;

public class ShareFragment {
}
