package app.index;

public class Note {
}
