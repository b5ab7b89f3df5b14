package app.core.config.output;

public class Buffer {
}
