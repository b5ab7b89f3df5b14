/*
 * Names two cases as plain constants: a single entry or multiple entries.
 */
package app.dictionary.html;

public enum EntryCount {
    SINGLE_ENTRY, MULTIPLE_ENTRY
}
