package app.index;

public class Example {
}
