package app.lexicon.res;

public class StyleRes {
}
