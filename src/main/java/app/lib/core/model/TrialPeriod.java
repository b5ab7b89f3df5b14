package app.lib.core.model;

public class TrialPeriod {
}
