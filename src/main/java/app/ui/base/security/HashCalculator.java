package app.ui.base.security;

public class HashCalculator {
}
