package app.ui.base;

public class ResultListener {
}
