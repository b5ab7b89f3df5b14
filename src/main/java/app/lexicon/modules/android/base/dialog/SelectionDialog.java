package app.lexicon.modules.android.base.dialog;

public class SelectionDialog {
}
