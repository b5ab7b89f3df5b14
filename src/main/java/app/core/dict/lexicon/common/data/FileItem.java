package app.core.dict.lexicon.common.data;

public class FileItem {
}
