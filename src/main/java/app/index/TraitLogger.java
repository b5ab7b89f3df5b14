package app.index;

public class TraitLogger {
}
