package app.user.model;

import java.util.ArrayList;

import app.core.util.StringUtils;

/**
 * {@link DetailList} is a collection of {@link Detail} data elements.
 */
public class DetailList extends ArrayList<Detail> {

    /**
     * A {@link DetailList} defines a collection of name-value pairs (that are stored as
     * {@link Detail} instances).
     */
    public DetailList() {
    }

    /**
     * Looks-up a {@link Detail} instance.
     *
     * @param code The detail code to match.
     * @return A {@link Detail} instance for the member is possible; otherwise,
     * the returned value is null.
     */
    private Detail findDetail(String code) {
        // Returns the first match in list order. addDetail does not check for duplicates, so a
        // later Detail with the same code is never found here.
        for (Detail instance : this) {
            if (instance.getCode().equals(code)) {
                return instance;
            }
        }

        return null;
    }

    /**
     * Creates and adds a {@link Detail} instance to this list.
     */
    public Detail addDetail(String code, String value) {
        // Appends without looking for an existing code; putDetail is the way to keep codes unique.
        final Detail instance = new Detail(code, value);

        add(instance);
        return instance;
    }

    /**
     * Gets the value associated with a specified {@link Detail} code.
     *
     * @param detailCode The code associated with a {@link Detail} instance.
     * @return The value associated with the detail code (if defined). If not
     * defined, the method returns a empty string.
     */
    public String getValue(String detailCode) {
        final Detail detail = findDetail(detailCode);
        // A missing code and a code stored with an empty value both read as "", so callers cannot
        // tell them apart.
        return (detail != null ? detail.getValue() : "");
    }

    /**
     * Puts a value associated with a specified {@link Detail} code. If the detail
     * is not defined, the value is added as a new item.
     *
     * @param detailCode The code associated with a {@link Detail} instance.
     * @param value The value to be set.
     */
    public void putDetail(String detailCode, String value) {
        // An existing detail is updated in place, so it keeps its position in the list.
        final Detail detail = findDetail(detailCode);

        if (detail != null) {
            detail.setValue(value);
        } else {
            addDetail(detailCode, value);
        }
    }

    /**
     * Flag indicates whether a specified {@link Detail} code has an associated value.
     *
     * @param detailCode The code associated with a {@link Detail} instance.
     * @return {@code true} if the detail in question has a non-empty value
     * associated with it; {@code false} otherwise.
     */
    public boolean hasValue(String detailCode) {
        final Detail detail = findDetail(detailCode);
        return (detail != null && StringUtils.isNotEmpty(detail.getValue()));
    }
}
