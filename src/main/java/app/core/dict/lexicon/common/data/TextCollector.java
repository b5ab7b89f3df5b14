package app.core.dict.lexicon.common.data;

public class TextCollector {
}
