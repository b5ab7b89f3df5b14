package app.core.dict.lexicon.common.data.layout;

public class Layout {
}
