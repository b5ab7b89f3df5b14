package app.index;

public class Illustration {
}
