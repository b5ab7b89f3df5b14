package app.ui.base;

public class StatusListener {
}
