package app.core;

public class Registration {
}
