package app.ui.base.util;

public class FileUtils {
}
