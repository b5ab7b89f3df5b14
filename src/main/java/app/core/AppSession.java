package app.core;

public class AppSession {
}
