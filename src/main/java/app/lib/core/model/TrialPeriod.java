package app.lib.core.model;

import java.util.Calendar;

/**
 * The trial period of an app: how many days it lasts from the first start, the message shown
 * when it is over, and whether it is final (the app then closes).
 */
public class TrialPeriod {

    private boolean enabled = false;
    /**
     * With zero days, the period is due from the first start itself.
     */
    private int days = 0;
    private String message = "";
    private boolean isFinal = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public void setFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }

    /**
     * The period is due once the end date has reached the start date plus the period's days.
     * @param start The first start.
     * @param end The current date.
     * @return True if the period is over.
     */
    public boolean isDue(Calendar start, Calendar end) {
        // The start is cloned so that the caller's calendar is not moved. Day 1 plus 30 days gives
        // day 31, at the same time of day. From that instant on, the period is over.
        Calendar due = (Calendar) start.clone();
        due.add(Calendar.DAY_OF_MONTH, days);
        return !end.before(due);
    }
}
