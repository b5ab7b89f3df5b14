package app.core;

public class App {
}
