package app.ui.base.fragment;

public class BaseFragment {
}
