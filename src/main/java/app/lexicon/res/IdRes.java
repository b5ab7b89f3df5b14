package app.lexicon.res;

public class IdRes {
}
