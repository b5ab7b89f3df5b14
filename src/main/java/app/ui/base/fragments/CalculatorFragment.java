package app.ui.base.fragments;

public class CalculatorFragment {
}
