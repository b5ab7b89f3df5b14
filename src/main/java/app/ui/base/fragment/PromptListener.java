package app.ui.base.fragment;

public class PromptListener {
}
