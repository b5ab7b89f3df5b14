package app.core.lang;

public enum LexiconFlag {
    VERNACULAR, GLOSS
}
