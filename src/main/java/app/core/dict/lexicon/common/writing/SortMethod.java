package app.core.dict.lexicon.common.writing;

public class SortMethod {
}
