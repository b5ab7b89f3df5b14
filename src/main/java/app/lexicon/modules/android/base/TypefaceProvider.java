package app.lexicon.modules.android.base;

public enum TypefaceProvider {
    INSTANCE
}
