package app.index;

public class MediaItem {
}
