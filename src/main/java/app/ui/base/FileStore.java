package app.ui.base;

public class FileStore {
}
