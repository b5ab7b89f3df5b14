package app.lexicon.res;

public class LexiconApp {
}
