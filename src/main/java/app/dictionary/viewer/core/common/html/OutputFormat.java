/*
 * Names two output targets as plain constants: APP and HTML.
 */
package app.dictionary.viewer.core.common.html;

public enum OutputFormat {
    APP, HTML
}
