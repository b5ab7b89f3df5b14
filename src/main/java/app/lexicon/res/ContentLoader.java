package app.lexicon.res;

public class ContentLoader {
}
