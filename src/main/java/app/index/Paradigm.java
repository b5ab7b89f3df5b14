package app.index;

public class Paradigm {
}
