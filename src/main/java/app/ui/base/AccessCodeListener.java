package app.ui.base;

public class AccessCodeListener {
}
