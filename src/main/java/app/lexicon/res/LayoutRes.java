package app.lexicon.res;

public class LayoutRes {
}
