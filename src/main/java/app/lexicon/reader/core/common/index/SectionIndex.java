package app.lexicon.reader.core.common.index;

public class SectionIndex {
}
