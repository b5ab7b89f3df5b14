package app.index;

public class Entry2 {
}
