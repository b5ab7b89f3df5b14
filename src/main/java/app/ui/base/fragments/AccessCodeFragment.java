package app.ui.base.fragments;

public class AccessCodeFragment {
}
