/*
 * Builds complete HTML pages for one dictionary entry, for a search result, for a list of entries
 * and for an about text, appending all markup to the inherited out buffer. Each public render
 * method first fixes a display mode, single or multiple entry. In single view the helpers open and
 * close div blocks per item, while in multiple view most of those divs collapse to empty strings
 * and items run inline with added spaces, commas and periods. writeEntry drives one entry through
 * headwords, the blocks before the senses, the senses and the blocks after them, and writeBlock
 * hands each element to its type-specific writer. setDictionary must be called before any render
 * because nearly every method reads the dictionary, and setHighlightPattern optionally marks query
 * matches that formatHighlighted later turns into spans.
 */
package app.dictionary.html;

import app.dictionary.viewer.core.common.style.StyleFilter;
import app.dictionary.viewer.core.common.style.theme.Theme;
import app.dictionary.viewer.core.common.style.font.FontFace;
import app.dictionary.viewer.core.common.style.css.CssRule;
import app.core.render.RenderStyle;
import app.dictionary.viewer.core.common.style.css.StyleMerger;
import app.common.settings.styles.UserItem;
import app.core.util.StringUtils;
import app.markup.HtmlPage;
import app.dictionary.viewer.core.common.html.OutputFormat;
import app.core.lang.Lexicon;
import app.index.Entry;
import app.index.Example;
import app.index.CustomField;
import app.dictionary.viewer.core.index.SearchResult;
import app.index.EntryElement;
import app.index.Illustration;
import app.index.IndexBuilder;
import app.index.Note;
import app.index.Paradigm;
import app.index.PendingRelation;
import app.index.Property;
import app.index.PropertyList;
import app.index.KeyValue;
import app.index.Relation;
import app.index.SenseNumbering;
import app.index.Sense;
import app.index.TextItem;
import app.index.CompositeItem;
import app.lexicon.model.FieldType;
import app.lexicon.model.IndexMode;
import app.lexicon.model.IndexSettings;
import app.lexicon.model.LabelSpec;

import java.text.Normalizer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders dictionary entries, search results and the about page as HTML.
 */
public class EntryHtmlWriter extends HtmlPage {

    /**
     * Set by setDisplayMode at the start of each render; isSingleEntry and isMultipleEntry compare
     * against it to choose between block divs and inline run-on text.
     */
    private EntryCount displayMode;
    /**
     * Supplies lexicons, settings, the default heading and reference resolution; it is
     * dereferenced without a null check, so setDictionary must run before any render call.
     */
    private IndexBuilder dictionary;
    private String locale;
    /**
     * Compiled in setHighlightPattern; while null, highlightQueryTerms returns its input
     * unchanged.
     */
    private Pattern highlightPattern;
    private String highlightText;
    /**
     * Toolbar targets; an empty string counts as absent, and the constructor sets all four to
     * empty, so by default the toolbar shows only the title.
     */
    private String firstLink;
    private String nextLink;
    private String previousLink;
    private String lastLink;
    /**
     * Reset to false at the start of every writeEntry and set by writePartOfSpeech, so writeSenses
     * writes the first sense's part of speech only when nothing has been written for the entry
     * yet.
     */
    private boolean headerWritten;
    /**
     * Set by writeHeadwords when the dictionary has several vernaculars; the next part-of-speech
     * block consumes it by adding the top-padding class and clearing it.
     */
    private boolean topPaddingNeeded = false;
    /**
     * Filenames searched by findAudioFileUrl; while null that lookup always returns null, so
     * replaceImageLinks leaves every match as it was.
     */
    private List<String> audioFiles = null;
    /**
     * Passed as the override flag to openDivTag and closeDivTag for entry and sense wrappers, so
     * those divs are written in multiple-entry view as well.
     */
    private static boolean forceBlocks = true;
    /**
     * Passed to writeEntry for nested subentries; writeHeadwords then uses the subentry-name class
     * instead of entry-name.
     */
    private static boolean subentryFlag = true;
    /**
     * Passed to writeEntry for top-level entries, giving their headwords the entry-name class.
     */
    private static boolean topLevelFlag = false;

    /**
     * The inherited output format starts as APP; the empty navigation links hide every toolbar
     * button until they are given values.
     */
    public EntryHtmlWriter(String locale) {
        super(OutputFormat.APP);

        firstLink = "";
        previousLink = "";
        nextLink = "";
        lastLink = "";
        audioFiles = null;
        this.locale = locale;
    }

    /**
     * Embeds the generated style rules in a style element; writeHeader calls this only when
     * isEmbedCss is true and otherwise links an external stylesheet.
     */
    private void writeStyles() {
        writeLine("<style type=\"text/css\">");
        writeCustomStyles();
        writeLine("</style>");
    }

    /**
     * Finds the variant label spec named by the paradigm's "paradigm" trait, or the spec named
     * "(Default)" when that trait is missing or blank. writeFieldBlock compares the results by
     * reference to decide whether neighbouring paradigms share a block.
     */
    private LabelSpec findParadigmVariant(Paradigm paradigm) {
        String paradigmLabel = findPropertyByKey(paradigm.getTraits(), "paradigm");
        if (StringUtils.hasText(paradigmLabel)) {
            return findFieldOfTypeNamed(FieldType.VARIANT, paradigmLabel);
        }
        return findFieldOfTypeNamed(FieldType.VARIANT, "(Default)");
    }

    /**
     * Looks the spec up by type alone, passing an empty name.
     */
    private LabelSpec findFieldOfType(FieldType type) {
        return getDataSource().getFieldRegistry().findSpec(type, "");
    }

    private LabelSpec findFieldOfTypeNamed(FieldType type, String name) {
        return getDataSource().getFieldRegistry().findSpec(type, name);
    }

    /**
     * Linear scan with a case-sensitive key match; the first match wins, so later duplicate keys
     * are ignored, and null is returned when the key is absent.
     */
    private static String findPropertyByKey(List<KeyValue> traits, String key) {
        for (KeyValue trait : traits) {
            if (trait.getKey().equals(key)) {
                return trait.getValue();
            }
        }
        return null;
    }

    /**
     * Returns null for the last index so callers treat the end of the list as "no next neighbour";
     * pairs with getPreviousItem.
     */
    private EntryElement getNextItem(List<EntryElement> items, int index) {
        return (index == items.size() - 1) ? null : items.get(index + 1);
    }

    private String variantCssClass(Lexicon field) {
        return "variant-" + field.getId();
    }

    /**
     * Returns the value in mainFields for the first visible, marked lexicon whose name starts with
     * the selected field's prefix, or null when none matches. audioLinkFor treats that value as an
     * audio file name.
     */
    private String findMatchingFieldText(Lexicon selectedField,
            PropertyList mainFields) {
        for (Lexicon field : dictionary.getLexicons()) {
            if (field.isVisible() && field.isMarked()
                    && field.getName().startsWith(selectedField.getPrefix())) {
                return mainFields.getValue(field);
            }
        }

        return null;
    }

    /**
     * The class depends only on the lexicon id; for example, id 3 gives "field-3".
     */
    private String fieldCssClass(String prefix, Lexicon field) {
        return "field-" + field.getId();
    }

    /**
     * The class is prefix-id when a lexicon is given, for example "gloss" and id 2 give "gloss-2",
     * and the bare prefix otherwise; the content always passes through formatHighlighted first.
     */
    private String wrapInSpan(String prefix, Lexicon currentField, String html) {
        String css = (currentField != null) ? prefix + "-"
                + currentField.getId() : prefix;
        return "<span class='" + css + "'>" + formatHighlighted(html)
                + "</span>";
    }

    /**
     * Replaces every occurrence of the tag pair, but only when both the opening and the closing
     * form appear; text with just one of them is returned unchanged.
     */
    private String replaceTagPair(String text, String tag, String prefix,
            String postfix) {
        String open = "<" + tag + ">";
        String close = "</" + tag + ">";

        if (text.contains(open) && text.contains(close)) {
            text = text.replace(open, prefix);
            text = text.replace(close, postfix);
        }

        return text;
    }

    /**
     * Writes the div only in single-entry view or when override is set; otherwise it returns an
     * empty string so content flows inline. closeDivTag must be called with the same override flag
     * to keep the divs balanced.
     */
    private String openDivTag(String css, boolean override) {
        StringBuilder buffer = new StringBuilder();

        if (isSingleEntry() || override) {
            buffer.append("<div class='").append(css).append("'>");
        }

        return buffer.toString();
    }

    private String closeDivTag(boolean override) {
        if (isSingleEntry() || override) {
            return "</div>";
        }

        return "";
    }

    /**
     * Writes one paradigm, merging runs of adjacent paradigms that resolve to the same variant
     * spec into a single field block with one label. For three such paradigms in a row, the first
     * opens the block and writes the label, the middle one opens and closes nothing, and the last
     * one closes the block.
     */
    private void writeFieldBlock(Paradigm paradigm,
            EntryElement previousItem, EntryElement nextItem) {
        LabelSpec paradigmField = findParadigmVariant(paradigm);

        if (!isEnabled(paradigmField)) {
            return;
        }

        // Grouping compares spec references, so two paradigms group only when findParadigmVariant
        // returns the very same spec object for both.
        boolean groupedWithPrevious = (previousItem != null
                    && previousItem instanceof Paradigm
                    && paradigmField == findParadigmVariant((Paradigm) previousItem));
        boolean groupedWithNext = (nextItem != null && nextItem instanceof Paradigm
                    && paradigmField == findParadigmVariant((Paradigm) nextItem));

        // Only the first paradigm of a group carries the label; continuation items get an empty
        // label and so never write one.
        String label = (groupedWithPrevious) ? "" : paradigmField.getLabel(locale);
        boolean hasLabel = StringUtils.hasText(label);
        boolean labelBeside = paradigmField.isLabelBeside();

        // Group Dialect and append
        String dialects = "";
        // Joins the values of all dialect or dialects traits, with the key compared ignoring case;
        // for example "north" and "south" become "north, south".
        Iterator<KeyValue> it = paradigm.getTraits().iterator();
        while (it.hasNext()) {
            KeyValue next = it.next();
            String key = next.getKey();
            if (key.equalsIgnoreCase("dialect") || key.equalsIgnoreCase("dialects")) {
                if (dialects.length() > 0) {
                    dialects += ", ";
                }
                dialects += next.getValue();
            }
        }

        // Only the first item of a group opens the field block and, when the label goes above,
        // writes the label line.
        if (!groupedWithPrevious) {
            writeLine(openBlock("field-block"));
            if (hasLabel && !labelBeside) {
                // Add a bit of space at the beginning to visually separate the label from the data
                label = prependSpace(label);

                out.append(openBlock("label-line"));
                out.append(wrapInSpan("label", label));
                out.append(closeBlock());
                hasLabel = false; // Already shown as label above

            }
        }

        Iterator<Lexicon> iterator = dictionary.getLexicons().iterator();
        while (iterator.hasNext()) {
            Lexicon field = iterator.next();

            // Marked lexicons are skipped, so only visible, unmarked lexicons that the paradigm
            // actually holds produce a line.
            if (field.isVisible()
                    && paradigm.getProperties().containsCode(field)
                    && !field.isMarked())
            {
                // A continuation item with the label beside keeps writing on the previous item's
                // open line after a comma, instead of starting a new field line.
                if (groupedWithPrevious && labelBeside) {
                    out.append(", ");
                } else {
                    out.append(openBlock("field-line"));
                }

                // The beside label is written once, in front of the first value, and is then
                // cleared.
                if (hasLabel && labelBeside) {
                    label += " ";
                    out.append(wrapInSpan("label", label));
                    hasLabel = false;
                }

                String text = paradigm.getProperties().getValue(field);

                text = highlightQueryTerms(text);
                text = prependSpace(text);

                // The spec's before-item and after-item options wrap each value.
                String html = paradigmField.getOptions().getValue(
                        "before-item")
                        + text
                        + paradigmField.getOptions().getValue("after-item");

                // In multiple view this adds a period unless the text already ends in terminal
                // punctuation; in single view the text is unchanged.
                String punctuated = addTerminalPunctuation(html, ".");
                out.append(wrapInSpan(variantCssClass(field), formatHighlighted(punctuated)));

                // Dialects follow only the first value written, because the string is cleared once
                // it has been used.
                if (StringUtils.hasText(dialects)) {
                    out.append(" (" + dialects + ")");
                    dialects = "";
                }

                // The line stays open only when the next paradigm continues it beside the same
                // label; otherwise each value closes its own line.
                if (!groupedWithNext || !labelBeside) {
                    out.append(closeBlock());
                }

            }
        }

        // At the end of a group, multiple view ends the run-on text with a period, while single
        // view closes the field block that the first item opened.
        if (!groupedWithNext) {
            if (isMultipleEntry()) {
                out.append(".");
            } else {
                out.append(closeBlock()); // field-block
            }
        }
    }

    /**
     * Writes a custom field under the label spec of the same name, skipping it when that spec is
     * missing or hidden. The label goes either on its own line above or before the first value,
     * and each matching lexicon value gets its own field line.
     */
    private void writeCustomField(CustomField customField) {
        LabelSpec labelField = findFieldOfTypeNamed(FieldType.CUSTOM_FIELD,
                customField.getName());

        if (!isEnabled(labelField)) {
            return;
        }

        String label = labelField.getLabel(locale);
        boolean hasLabel = StringUtils.hasText(label);
        boolean labelBeside = labelField.isLabelBeside();

        writeLine(openBlock("field-block"));

        // A label above is written once before all lines and then cleared, so the beside-label
        // branch cannot write it again.
        if (hasLabel && !labelBeside) {
            // Add a bit of space at the beginning to visually separate the label from the data
            label = prependSpace(label);

            out.append(openBlock("label-line"));
            out.append(wrapInSpan("label", label));
            out.append(closeBlock());
            hasLabel = false; // As it is already show as label above
        }

        Iterator<Lexicon> iterator = dictionary.getLexicons().iterator();
        while (iterator.hasNext()) {
            Lexicon field = iterator.next();

            // Only visible, unmarked lexicons that the field holds produce a line.
            if (field.isVisible() && customField.getProperties().containsCode(field)
                    && !field.isMarked()) {
                out.append(openBlock("field-line"));

                if (hasLabel && labelBeside) {
                    label += " ";
                    out.append(wrapInSpan("label", label));
                    hasLabel = false;
                }

                String text = customField.getProperties().getValue(field);
                text = highlightQueryTerms(text);
                text = prependSpace(text);

                // The value is wrapped in the spec's before-item and after-item text before
                // punctuation is added.
                String html = labelField.getOptions().getValue("before-item")
                        + text
                        + labelField.getOptions().getValue("after-item");

                String punctuated = addTerminalPunctuation(html, ".");

                // The class is built from the lexicon id alone, as in "field-3".
                out.append(wrapInSpan(fieldCssClass(customField.getName(), field),
                        formatHighlighted(punctuated)));
                out.append(closeBlock());
            }
        }

        writeLine(closeBlock());
    }

    /**
     * Writes one entry inside an entry-block div, which is written in both views because
     * forceBlocks overrides the view check. Raw-HTML entries are written as stored, apart from
     * their audio links; structured entries write headwords, then resolve references, then the
     * items before the senses, the senses and the items after them.
     */
    private void writeEntry(Entry currentEntry, boolean subentry, String leadingText) {
        // Cleared for each entry so that its first sense may write a part of speech.
        headerWritten = false;

        String css = (isMultipleEntry()) ? "entry-block-multiple" : "entry-block-single";
        writeLine(openDivTag(css, forceBlocks));

        if (currentEntry.isRawHtml()) {
            writeTextWithAudio(currentEntry);
        } else {
            writeHeadwords(currentEntry, subentry, leadingText);

            // Called on each structured entry just before its item and sense blocks are written.
            dictionary.resolveReferences(currentEntry);

            if (currentEntry.hasItemsBeforeSenses()) {
                writeBlock(currentEntry.getItemsBeforeSenses(), "fields-block");
            }

            if (currentEntry.hasSenses()) {
                writeSenses(currentEntry.getSenses(), currentEntry);
            }

            if (currentEntry.hasItemsAfterSenses()) {
                writeBlock(currentEntry.getItemsAfterSenses(), "fields-block");
            }
        }

        writeLine(closeDivTag(forceBlocks));
    }

    /**
     * Clearing the buffer here means each render method returns only the page it just built;
     * renderAbout clears the buffer itself and leaves the mode as the previous render set it.
     */
    private void setDisplayMode(EntryCount mode) {
        this.displayMode = mode;
        this.out.setLength(0);
    }

    /**
     * Writes an example: every visible, primary, unmarked lexicon with text gives an example line,
     * optionally paired with an audio icon, and every visible, unmarked lexicon present in the
     * translations gives a translation line.
     */
    private void writeExample(Example example) {
        writeLine(openBlock("example-block"));

        Iterator<Lexicon> iterator = dictionary.getLexicons().iterator();
        while (iterator.hasNext()) {
            Lexicon field = iterator.next();

            if (field.isVisible() && field.isPrimary()
                    && !field.isMarked()) {
                String text = example.getProperties().getValue(field);

                if (StringUtils.hasText(text)) {
                    out.append(openBlock("example-text"));
                    text = highlightQueryTerms(text);
                    text = prependSpace(text);
                    text = addTerminalPunctuation(text, ".");

                    String audioHtml = "";
                    // The audio comes from the first sub-item's text when the example has
                    // sub-items, otherwise from the marked field matched by audioLinkFor; either
                    // way it is empty when no file name is found.
                    if (example.hasItems()) {
                        audioHtml = audioIcon(example.getItems().get(0).getText());
                    } else {
                        audioHtml = audioLinkFor(field, example.getProperties());
                    }
                    // A one-row table keeps the example text and its audio icon side by side at
                    // the surrounding font size.
                    if (StringUtils.hasText(audioHtml)) {
                        out.append("<table style=\"font-size:100%\">");
                        out.append("<tr>");
                        out.append("<td style=\"padding:0; margin:0;\">");
                        out.append(wrapInSpan("example-text", field, text));
                        out.append("</td>");
                        out.append("<td style=\"padding:0; margin:0;\">");
                        out.append(wrapInSpan("audio", audioHtml));
                        out.append("</td>");
                        out.append("</tr>");
                        out.append("</table>");
                    } else {
                        out.append(wrapInSpan("example-text", field, text));
                    }

                    out.append(closeBlock());
                }
            }
        }

        // Translation
        writeLine(openBlock("example-translation-block"));
        // The lexicon list is walked a second time for the translations, after all example lines
        // have been written.
        iterator = dictionary.getLexicons().iterator();
        while (iterator.hasNext()) {
            Lexicon field = iterator.next();

            if (field.isVisible() && example.getTranslations().containsCode(field)
                    && !field.isMarked()) {
                // openFieldDiv returns an empty string in multiple view; the closeBlock below is
                // empty there too, so the divs stay balanced.
                out.append(openFieldDiv("example-translation-line", field));

                String text = example.getTranslations().getValue(field);
                text = highlightQueryTerms(text);
                text = prependSpace(text);
                text = addTerminalPunctuation(text, ".");

                out.append(wrapInSpan("example-translation", field, text));
                out.append(closeBlock());
            }
        }
        // Closes the translation block; the next close ends the example block.
        writeLine(closeBlock());

        writeLine(closeBlock());
    }

    /**
     * Illustrations appear only when the show-illustrations option is enabled and only in
     * single-entry view, as an image 200 pixels wide.
     */
    private void writeImage(Illustration image) {
        if (getDataSource().getOptions().isEnabled("show-illustrations")) {
            String source = image.getSource();
            if (isSingleEntry()) {
                out.append(openBlock("image-block"));
                out.append("<img src='").append(source)
                        .append("' width='200px' />");
                out.append(closeBlock());
            }
        }
    }

    /**
     * Writes a note under the note label spec of the same name, returning early when that spec is
     * missing or hidden. It follows the same label-above or label-beside layout as custom fields,
     * using note-block and note-line divs.
     */
    private void writeNote(Note note) {
        LabelSpec labelField = findFieldOfTypeNamed(FieldType.NOTE,
                note.getName());

        if (!isEnabled(labelField)) {
            return;
        }

        String label = labelField.getLabel(locale);
        boolean hasLabel = StringUtils.hasText(label);
        boolean labelBeside = labelField.isLabelBeside();

        writeLine(openBlock("note-block"));

        // A label above goes on its own line before the note lines.
        if (hasLabel && !labelBeside) {
            // Add a bit of space at the beginning to visually separate the label from the data
            label = prependSpace(label);

            out.append(openBlock("label-line"));
            out.append(wrapInSpan("label", label));
           out.append(closeBlock());
        }

        Iterator<Lexicon> iterator = dictionary.getLexicons().iterator();
        while (iterator.hasNext()) {
            Lexicon field = iterator.next();

            // Only visible, unmarked lexicons that the note holds are written.
            if (field.isVisible() && note.getProperties().containsCode(field)
                    && !field.isMarked()) {
                out.append(openBlock("note-line"));

                if (hasLabel && labelBeside) {
                    label += " ";
                    out.append(wrapInSpan("label", label));
                    hasLabel = false;
                }

                String text = note.getProperties().getValue(field);
                text = highlightQueryTerms(text);
                text = prependSpace(text);

                String html = labelField.getOptions().getValue("before-item")
                        + text
                        + labelField.getOptions().getValue("after-item");

                String punctuated = addTerminalPunctuation(html, ".");
                // The note's class comes from noteCssClass, so scientific names get one shared
                // class whatever the lexicon.
                out.append(wrapInSpan(noteCssClass(note.getName(), field), formatHighlighted(punctuated)));
                out.append(closeBlock());
            }
        }

        writeLine(closeBlock());
    }

    private String noteCssClass(String kind, Lexicon field) {
        // The name "scientific-name", compared ignoring case, gives the fixed class of that name;
        // any other note gives "note-" plus the lexicon id, such as "note-4".
        return (kind.equalsIgnoreCase("scientific-name")) ? "scientific-name" : "note-"
                + field.getId();
    }

    /**
     * Writes the part of speech block when there is text. headerWritten becomes true even when the
     * text is empty, so writeSenses does not retry for the first sense.
     */
    private void writePartOfSpeech(TextItem partOfSpeech, Entry entry) {
        if (partOfSpeech.hasText()) {
            String css = "part-of-speech-block";

            // The top-padding class is added when the entry has items before its senses or when
            // writeHeadwords asked for it; the request is cleared once used.
            if (entry.hasItemsBeforeSenses() || topPaddingNeeded) {
                css += " top-padding";
                topPaddingNeeded = false;
            }

            writeLine(openBlock(css));
            String text = partOfSpeech.getText();
            text = prependSpace(text);
            text = addTerminalPunctuation(text, ".");
            out.append(wrapInSpan("part-of-speech", text));
            writeLine(closeBlock());
        }

        headerWritten = true;
    }

    /**
     * Writes a pronunciation only when the pronunciation label spec is visible and the item holds
     * a property value. Each unmarked property value is shown in square brackets, and the audio
     * icon comes from the first sub-item or else from the first marked property.
     */
    private void writePronunciation(CompositeItem item) {
        if (isEnabled(findFieldOfType(FieldType.PRONUNCIATION))) {
            String text = "";
            String audioLink = null;
            boolean hasRecording = item.hasItems() || item.getProperties().hasFlagCode();
            boolean hasPronunciation = item.hasPropertyValue();

            if (hasPronunciation) {
                writeLine(openBlock("pronunciation-block"));

                // When there are sub-items, the first one's text is the file name; otherwise the
                // first property with a marked code supplies it. audioIcon turns a missing name
                // into an empty string.
                if (hasRecording) {
                    if (!item.hasItems()) {
                         for (Property property : item.getProperties()) {
                             Lexicon code = property.getCode();
                            if (code != null && code.isMarked()) {
                                audioLink = property.getValue();
                                break;
                            }
                        }

                    } else {
                        audioLink = item.getItems().get(0).getText();
                    }
                    audioLink = audioIcon(audioLink);
                }

                // Show the pronunciation field
                if (hasPronunciation) {
                    // Values join in order, so "a" and "b" give "[a][b]". In multiple view two
                    // non-breaking spaces go in front of the whole text after each value is added,
                    // so two values end up with four in front.
                    for (Property p : item.getProperties()) {
                        if (p.getCode() == null || !p.getCode().isMarked()) {
                            text += "[" + p.getValue() + "]";
                            if (isMultipleEntry()) {
                                text = "&nbsp;&nbsp;" + text;
                            }
                         }
                     }
                }

                // With an audio icon, a one-row table places the transcription and the icon side
                // by side; otherwise only the transcription span is written.
                if (StringUtils.hasText(audioLink)) {
                    out.append("<table style=\"font-size:100%\">");
                    out.append("<tr>");
                    out.append("<td style=\"padding:0; margin:0;\">");
                    out.append(wrapInSpan("prononciation", text));
                    out.append("</td>");
                    out.append("<td style=\"padding:0; margin:0;\">");
                    out.append(wrapInSpan("audio", audioLink));
                    out.append("</td>");
                    out.append("</tr>");
                    out.append("</table>");

                } else {
                    out.append(wrapInSpan("prononciation", text));

                }

                writeLine(closeBlock());
            }
        }
    }

    /**
     * Writes a cross-reference to another entry, or to the entry owning a target sense, as a link
     * "E-" plus that entry's index; index 42 gives href E-42. Adjacent relations of the same type
     * that are marked as grouped share one block and one label and are separated by commas.
     */
    private void writeRelation(Relation relation, EntryElement previousItem, EntryElement nextItem) {
        Object target = relation.getTarget();
        // A relation without a target writes nothing, and neither does one whose label spec is
        // missing or hidden.
        if (target == null) {
            return;
        }

        LabelSpec labelField = findFieldOfTypeNamed(FieldType.RELATION, relation.getRelationType());
        if (!isEnabled(labelField)) {
            return;
        }

        Entry linkedEntry = null;
        String label = labelField.getLabel(locale);
        boolean hasLabel = StringUtils.hasText(label);
        boolean labelBeside = labelField.isLabelBeside();

        if (target instanceof Entry) {
            linkedEntry = (Entry) target;
        } else if (target instanceof Sense) {
            Sense linkedSense = (Sense) target;
            linkedEntry = linkedSense.getParent();
        }

        String name = "";
        int index = -1;

        if (linkedEntry != null) {
            // The link text is the linked entry's value under the default heading, falling back to
            // its headword when that is blank.
            name = linkedEntry.getHeadwords().getValue(dictionary.getDefaultHeading());
            if (StringUtils.isBlank(name)) {
                name = linkedEntry.getHeadword();
            }
            index = linkedEntry.getIndex();
        }

        // If there is more than one related field/entry, combine as a comma list.
        boolean groupedWithPrevious = (previousItem != null
                && previousItem instanceof Relation
                && ((Relation) previousItem).getRelationType().equals(relation.getRelationType())
                && ((Relation) previousItem).isGrouped());

        // Grouping with the next relation needs the same relation type and the next relation's own
        // grouped flag, matching the test made against the previous one.
        boolean groupedWithNext = (nextItem != null && nextItem instanceof Relation) ? ((Relation) nextItem)
                        .getRelationType().equals(relation.getRelationType())
                        && ((Relation) nextItem).isGrouped()
                        : false;

        // Only the first relation of a group opens the relation block and writes a label placed
        // above.
        if (!groupedWithPrevious) {
            out.append(openBlock("relation-block"));

            if (hasLabel && !labelBeside) {
                // Add a bit of space at the beginning to visually separate the label from the data
                label = prependSpace(label);

                out.append(openBlock("label-line"));
                out.append(wrapInSpan("label", label));
                out.append(closeBlock());

                hasLabel = false;
            }
        }

        // In multiple view the first relation of a group is preceded by a space and each later one
        // by a comma; in single view a comma is written only when a grouped item continues a
        // beside-label line.
        if (isMultipleEntry()) {
            if (!groupedWithPrevious ) {
                out.append(" ");
            } else {
                out.append(", ");
            }

        } else if (groupedWithPrevious && labelBeside) {
            out.append(", ");
        }

        // A new relation line starts for the first relation of a group, or for every relation when
        // the label sits above.
        if (!groupedWithPrevious || !labelBeside) {
            out.append(openBlock("relation-line"));
        }

        // The beside label goes only before the first relation of a group.
        if (!groupedWithPrevious && hasLabel && labelBeside ) {
            label += " ";
            out.append(wrapInSpan("label", label));
        }

        // Without a linked entry, index stays -1 and the name is written without a link.
        if (index >= 0) {
            out.append("<a href='E-" + Integer.toString(index) + "'>");
        }

        out.append(wrapInSpan("relation-text", dictionary.getDefaultHeading(), name));

        if (index >= 0) {
            out.append("</a>");
        }

        // The last relation of a group ends with a period in multiple view; in single view it
        // closes both its line and the block.
        if (!groupedWithNext) {
            if (isMultipleEntry()) {
                out.append(".");
            } else {
                out.append(closeBlock()); // relation-line
                out.append(closeBlock()); // relation-block
            }
       } else {
           // With the label above, each grouped relation sits on its own line, so one div is
           // closed here and the next relation opens a new line inside the same block.
           if (!labelBeside) {
               out.append(closeBlock()); // relation-block
           }
       }
    }

    /**
     * Writes a nested subentry, only in single-entry view and only for pending relations of type 1
     * that are complex. The label spec comes from the complex-form-type trait, or failing that
     * from the variant-type trait, and with no spec at all the subentry counts as visible.
     */
    private void writeSubentry(PendingRelation pendingEntry) {
        if (!isSingleEntry()) {
            return;
        }

        // Only a single complex subentry is written out
        if (pendingEntry.getType() == 1 && pendingEntry.isComplex()) {
            String complexForm = "";
            LabelSpec labelField = null;

            // A complex form type takes precedence; the variant type is looked up only when the
            // complex form type is missing or blank.
            complexForm = findPropertyByKey(pendingEntry.getTraits(),
                    "complex-form-type");
            if (StringUtils.hasText(complexForm)) {
                labelField = findFieldOfTypeNamed(FieldType.COMPLEX,
                        complexForm);
            } else {
                complexForm = findPropertyByKey(pendingEntry.getTraits(),
                        "variant-type");

                if (StringUtils.hasText(complexForm)) {
                    labelField = findFieldOfTypeNamed(FieldType.VARIANT,
                            complexForm);
                }
            }

            // A subentry with no label spec is written; one whose spec exists but is hidden is
            // skipped entirely.
            boolean isVisible = (labelField != null) ? labelField.isVisible() : true;
            if (isVisible) {
                out.append(openBlock("subentry-block"));

                String label = null;

                // If there is a label, then show it as leader text above the
                // entry. This will either be a complex form type or a variant
                // type.
                if (labelField != null) {
                    // A label the spec places above is written as a leader line and cleared; any
                    // other label is handed to writeEntry, which writes it in front of the first
                    // headword.
                    label = labelField.getLabel(locale);
                    if (labelField.isLabelAbove()
                            && StringUtils.hasText(label)) {
                        // Add a bit of space at the beginning to visually
                        // separate the label from the data
                        label = prependSpace(label);

                        out.append(openBlock("label-line"));
                        out.append(wrapInSpan("label", label));
                        out.append(closeBlock());

                        label = null; // Set to null as we have already show it
                                      // as a leader
                    }
                }

                // If there is a label, we pass it on to be shown as leading for
                // headword - i.e., typically under the main entry.
                writeEntry(pendingEntry.getEntry(), subentryFlag, label);

                // Closes the subentry block after the nested entry. That nested writeEntry call
                // resets and reuses the headerWritten and topPaddingNeeded fields shared with the
                // enclosing entry.
                out.append(closeBlock());
            }
        }
    }

    /**
     * Adds the rules for the fixed top toolbar, the centred content column whose 80px top margin
     * keeps it below the toolbar, and the navigation buttons; writeCustomStyles calls this only
     * for HTML output.
     */
    private void appendCss(StringBuilder buffer) {
        appendLine(buffer, "");
        appendLine(buffer, "#toolbar-top {");
        appendLine(buffer, "    background: #FAFAFA;");
        appendLine(buffer, "    border-bottom: 1px solid #DDD;");
        appendLine(buffer, "    -moz-box-shadow: 0 5px 5px -5px #CCC;");
        appendLine(buffer, "    -webkit-box-shadow: 0 5px 5px -5px #CCC;");
        appendLine(buffer, "    box-shadow: 0 5px 5px -5px #CCC;");
        appendLine(buffer, "    top: 0px;");
        appendLine(buffer, "    width: 100%;");
        appendLine(buffer, "    position: fixed;");
        appendLine(buffer, "    z-index: 2000;");
        appendLine(buffer, "    text-align: center;");
        appendLine(buffer, "}");

        appendLine(buffer, "#content {");
        appendLine(buffer, "    max-width: 800px;");
        appendLine(buffer, "    height: auto;");
        appendLine(buffer, "    padding-left: 5%;");
        appendLine(buffer, "    padding-right: 5%;");
        appendLine(buffer, "    margin: 80px auto 150px;");
        appendLine(buffer, "}");

        appendLine(buffer, ".navigation-top {");
        appendLine(buffer, "    text-align: center;");
        appendLine(buffer, "    padding-top: 16px;");
        appendLine(buffer, "    padding-bottom: 10px;");
        appendLine(buffer, "}");

        appendLine(buffer, ".button {");
        appendLine(buffer, "    -webkit-border-radius: 4px;");
        appendLine(buffer, "    -moz-border-radius: 4px;");
        appendLine(buffer, "    border-radius: 4px;");
        appendLine(buffer, "    border: solid 1px #CCCCCC;");
        appendLine(buffer, "    background: #F0F0F0;");
        appendLine(buffer, "    padding: 2px;");
        appendLine(buffer, "    margin-left: 2px;");
        appendLine(buffer, "    margin-right: 2px;");
        appendLine(buffer, "    text-decoration: none;");
        appendLine(buffer, "    color: #808080;");
        appendLine(buffer, "    font-family: Arial, Helvetica, sans-serif;");
        appendLine(buffer, "    font-weight: bold;");
        appendLine(buffer, "    cursor: pointer;");
        appendLine(buffer, "}");

        appendLine(buffer, ".button:hover {");
        appendLine(buffer, "    background: #DDDDDD;");
        appendLine(buffer, "}");

        appendLine(buffer, ".button a:link, .button a:visited {");
        appendLine(buffer, "    text-decoration: none;");
        appendLine(buffer, "    color: #808080;");
        appendLine(buffer, "\t font-weight: bold;");
        appendLine(buffer, "}");

        appendLine(buffer, ".selectable {");
        appendLine(buffer, "    cursor: pointer;");
        appendLine(buffer, "}");
    }

    /**
     * Writes each sense in its own sense block, forced in both views. The numbering mode decides
     * where parts of speech go, a number precedes the bullet only when there are several senses,
     * and the glosses of all visible, unmarked lexicons follow, with every gloss after the first
     * indented.
     */
    private void writeSenses(List<Sense> senses, Entry currentEntry) {
        SenseNumbering numbering = currentEntry.getSenseNumbering();
        Sense currentSense = null;
        String fieldsCss;
        String senseNumber;
        String partOfSpeech;

        // Declared outside the loop, so once a sense switches it to the indented class, the
        // related items and sub-items of all later senses use that class too.
        fieldsCss = "fields-block";
        for (int index = 0; index < senses.size(); index ++) {
            currentSense = senses.get(index);
            String css = (isMultipleEntry()) ? "sense-block-multiple" : "sense-block-single";
            writeLine(openDivTag(css, forceBlocks));

            // A lone sense gets an empty number, so only a bullet is shown in front of it.
            senseNumber = (senses.size() > 1) ? currentSense.getNumber() : "";

            // Sense and part-of-speech ==============================================
            if ((numbering == SenseNumbering.NO_SENSE_NUMBER
                    || numbering == SenseNumbering.ONE_PART_OF_SPEECH_MANY_SENSE_NUMBERS)
                    && (senseNumber.equals("") || senseNumber.equals("1"))) {
                // The first sense writes the part of speech unless a header already exists for the
                // entry; a later sense writes it only when its text differs from the previous
                // sense's.
                if (index == 0) {
                    if (!headerWritten) {
                        writePartOfSpeech(currentSense.getPartOfSpeech(), currentEntry);
                    }
                } else  {
                    Sense previousSense = senses.get(index - 1);
                    if (currentSense.getPartOfSpeech().hasText()
                            && !currentSense.getPartOfSpeech().getText().equals(previousSense.getPartOfSpeech().getText()))
                    {
                        writePartOfSpeech(currentSense.getPartOfSpeech(), currentEntry);
                    }

                }
            }

            String senseLine = "";
            // For example, number "2" gives the number span, a non-breaking space, the bullet span
            // and another non-breaking space.
            if (!senseNumber.equals("")) {
                senseLine += wrapInSpan("sense-number", senseNumber) + "&nbsp;";
                senseLine += wrapInSpan("bullet", "&bull;") + "&nbsp;";

            } else {
                senseLine += wrapInSpan("bullet", "&bull;") + "&nbsp;";
            }

            // With one part of speech per sense number, it goes inline after the bullet with a
            // period added if missing; "n" becomes "n." followed by a non-breaking space.
            if (numbering == SenseNumbering.PART_OF_SPEECH_PER_SENSE_NUMBER
                    && currentSense.getPartOfSpeech().hasText()) {
                partOfSpeech = currentSense.getPartOfSpeech().getText();

                // Add a period if necessary
                if (!partOfSpeech.endsWith(".")) {
                    partOfSpeech += ".";
                }

                partOfSpeech = wrapInSpan("part-of-speech", partOfSpeech + "&nbsp;");
            } else {
                partOfSpeech = "";
            }

            senseLine += partOfSpeech;

            // Sense related field =====================================================
            if (currentSense.hasRelatedItems()) {
                // Related items are written before the glosses, using the current fields class.
                writeBlock(currentSense.getRelatedItems(), fieldsCss);
            }

            // Sense block =============================================================
            writeLine(openBlock("gloss-block"));

            // previousHeading remembers the lexicon of the last gloss so the separator and final
            // period spans get that gloss's class.
            Lexicon previousHeading = null;
            Iterator<Lexicon> iterator = dictionary.getLexicons().iterator();
            int count = 0;
            String currentHtml = "";
            while (iterator.hasNext()) {
                Lexicon field = iterator.next();

                if (field.isVisible() && !field.isMarked()) {
                   String text = currentSense.getValue(field);

                    text = highlightQueryTerms(text);

                    // Writes sense related information ====================================
                    if (StringUtils.hasText(text)) {
                        // From the second gloss on, multiple view adds a semicolon unless the
                        // previous gloss ended in ".", "?" or "!", plus a leading space. The
                        // indent block opens only at the second gloss, so a sense with a single
                        // gloss is never indented.
                        if (StringUtils.hasText(currentHtml)) {
                            if (isMultipleEntry()) {
                                if (!currentHtml.endsWith(".</span>")
                                        && !currentHtml.endsWith("?</span>")
                                        && !currentHtml.endsWith("!</span>"))
                                {
                                    currentHtml += wrapInSpan("gloss", previousHeading, ";");
                                }

                                text = " " + text; // Add some space before the next gloss
                            }

                            // count is still 0 at the second gloss, so the indent opens exactly
                            // once; any numbering other than NO_SENSE_NUMBER also switches later
                            // field blocks to the indented class.
                            if (count == 0) {
                                if (numbering == SenseNumbering.NO_SENSE_NUMBER) {
                                    currentHtml += openBlock("gloss-block-indent");
                                } else {
                                    currentHtml += openBlock("gloss-block-indent-more");
                                    fieldsCss = "fields-block-indent";
                                }
                            }

                            count ++;
                        }

                        // The sense line prefixes only the first gloss, because it is cleared
                        // right after use.
                        currentHtml += openFieldDiv("gloss-line", field) + senseLine
                                + wrapInSpan("gloss", field, text);
                        currentHtml += closeBlock();

                        previousHeading = field;
                        senseLine = ""; // Clear the sense line. It only appears at the beginning
                    }
                }
            }

            // Multiple view ends the last gloss with a period unless it already ends in terminal
            // punctuation; for the glosses "dog" and "chien" this gives "dog;", a space, then
            // "chien.".
            if (isMultipleEntry()) {
                if (!currentHtml.endsWith(".</span>")
                        && !currentHtml.endsWith("?</span>")
                        && !currentHtml.endsWith("!</span>"))
                {
                    currentHtml += wrapInSpan("gloss", previousHeading, ".");
                }
            }

            out.append(currentHtml);

            // Closes the indent block opened at the second gloss; count is above 0 only when that
            // block was opened.
            if (count > 0) {
                out.append(closeBlock()); // gloss-block-nnn
            }

            writeLine(closeBlock()); // gloss-block

            // Paralell items =============================================================
            if (currentSense.hasSubItems()) {
                // Sub-items follow the glosses and use whatever fields class the sense loop has
                // reached so far.
                writeBlock(currentSense.getSubItems(), fieldsCss);
            }

            writeLine(closeDivTag(forceBlocks)); // sense-block-nnn
        }
    }

    /**
     * Sends each element to its writer according to its runtime type, checked in the order shown,
     * so an object matching several types goes to the first writer that matches. Only relations
     * and paradigms are given their neighbours, which they need for grouping; elements of any
     * other type write nothing.
     */
    private void writeBlock(List<EntryElement> items, String css) {
        writeLine(openBlock(css));

        for (int index = 0; index < items.size(); index++) {
            EntryElement item = items.get(index);

            if (item instanceof Example) {
                writeExample((Example) item);

            } else if (item instanceof Illustration) {
                writeImage((Illustration) item);

            } else if (item instanceof Note) {
                writeNote((Note) item);

            } else if (item instanceof CustomField) {
                writeCustomField((CustomField) item);

            } else if (item instanceof PendingRelation) {
                writeSubentry((PendingRelation) item);

            } else if (item instanceof CompositeItem) {
                writePronunciation((CompositeItem) item);

            } else if (item instanceof Relation) {
                EntryElement previousItem = getPreviousItem(items, index);
                EntryElement nextItem = getNextItem(items, index);
                writeRelation((Relation) item, previousItem, nextItem);

            } else if (item instanceof Paradigm) {
                EntryElement previousItem = getPreviousItem(items, index);
                EntryElement nextItem = getNextItem(items, index);
                writeFieldBlock((Paradigm) item, previousItem, nextItem);
            }
        }

        out.append(closeBlock());
    }

    /**
     * A missing spec counts as disabled, so callers can pass a failed lookup straight in.
     */
    private boolean isEnabled(LabelSpec labelField) {
        return (labelField != null && labelField.isVisible());
    }

    /**
     * Returns null at index 0 so the first element never groups with a predecessor.
     */
    private EntryElement getPreviousItem(List<EntryElement> items, int index) {
        return (index == 0) ? null : items.get(index - 1);
    }

    /**
     * Yields an empty string when no matching marked field holds a file name, because audioIcon
     * ignores blank names.
     */
    private String audioLinkFor(Lexicon linkedField, PropertyList mainFields) {
        String fileName = findMatchingFieldText(linkedField, mainFields);

        return audioIcon(fileName);
    }

    /**
     * Replaces each <audio-link src="..."/> tag in the stored HTML with an audio icon for the
     * captured file name; quoteReplacement keeps "$" and "\" in the icon HTML literal. Text
     * without "audio-link" is written unchanged.
     */
    private void writeTextWithAudio(Entry entry) {
        String text = entry.getRawHtml();

        if (text.contains("audio-link")) {
            Pattern pattern = Pattern.compile("<audio-link src=\"(.*?)\"/>");
            StringBuffer buffer = new StringBuffer(text.length());
            Matcher matcher = pattern.matcher(text);

            while (matcher.find()) {
                String fileName = matcher.group(1);
                String audioHtml = audioIcon(fileName);
                String replacement = Matcher.quoteReplacement(audioHtml);
                matcher.appendReplacement(buffer, replacement);
            }

            matcher.appendTail(buffer);
            text = buffer.toString();
        }

        writeLine(text);
    }

    /**
     * Writes the entry headwords.
     */
    private void writeHeadwords(Entry entry, boolean subentry, String leftHandText) {
        // Writes each visible, primary, unmarked lexicon's headword on its own line, preferring
        // the citation form for a lexicon when the citation has any non-blank value and that
        // lexicon's citation text is present.
        Iterator<Lexicon> iterator = dictionary.getLexicons().iterator();
        boolean leadingTextWritten = false;

        while (iterator.hasNext()) {
            Lexicon field = iterator.next();

            if (field.isVisible() && field.isPrimary()
                    && !field.isMarked()) {
                String text = entry.getHeadwords().getValue(field);

                String alternate = (entry.getCitation().hasNonBlankValue()) ? entry.getCitation()
                        .getValue(field) : null;
                if (StringUtils.hasText(alternate)) {
                    text = alternate;
                }

                if (StringUtils.hasText(text)) {
                    text = highlightQueryTerms(text);

                    int index = -1;
                    String audioLink = "";

                    // For a multiple entry view, link to the entry (or its redirect target).
                    // For single entry view, show the audio clip
                    if (isMultipleEntry()) {
                        if (entry.isRedirected() && entry.getRedirectTarget() != null) {
                            index = ((Entry) entry.getRedirectTarget()).getIndex();
                        } else {
                            index = entry.getIndex();
                        }

                        text = "<a href='E-" + Integer.toString(index) + "'>" + text + "</a>";

                    } else {
                        // Audio is taken from the marked field in the same list that supplied the
                        // text, citation or headwords, and otherwise from the first text of the
                        // entry's pronunciation when it has an unmarked value.
                        audioLink = audioLinkFor(field, (StringUtils.hasText(alternate)) ?
                                entry.getCitation() : entry.getHeadwords());

                        if (StringUtils.isBlank(audioLink)) {
                            if (entry.getPronunciation() != null && entry.getPronunciation().hasUnmarkedValue()) {
                                audioLink  = entry.getPronunciation().getFirstText();
                                audioLink  = audioIcon(audioLink);
                            }
                        }
                    }

                    String css = (field.isPrimary()) ? "entry-name-line-main"
                            : "entry-name-line-alt";
                    out.append(openBlock(css));

                    css = subentry ? "subentry-name" : "entry-name";

                    if (StringUtils.hasText(audioLink)) {
                        out.append("<table style=\"font-size:100%\">");
                        out.append("<tr>");
                        out.append("<td style=\"padding:0; margin:0;\">");
                        // The leading text is written only once, before the first headword line,
                        // in both the audio and the plain branch.
                        if (StringUtils.hasText(leftHandText) && !leadingTextWritten) {
                            out.append(wrapInSpan("label", leftHandText)).append(" ");
                            leadingTextWritten = true;
                        }

                        out.append(wrapInSpan(css, field, text));

                        out.append("</td>");
                        out.append("<td style=\"padding:0; margin:0;\">");
                        out.append(wrapInSpan("audio", audioLink));
                        out.append("</td>");
                        out.append("</tr>");
                        out.append("</table>");

                    } else {
                        if (StringUtils.hasText(leftHandText) && !leadingTextWritten) {
                            out.append(wrapInSpan("label", leftHandText)).append(" ");
                            leadingTextWritten = true;
                        }

                        out.append(wrapInSpan(css, field, text));

                        // Show the homonym index only for primary fields and when it is set
                        if (field.isPrimary() && entry.getHomonymIndex() > 0) {
                            out.append(wrapInSpan("entry-homonym-index",
                                            "<sub>" + Integer.toString(entry.getHomonymIndex()) + "</sub>"));
                        }
                    }

                    writeLine(closeBlock());
                }
            }
        }

        // Tells the first part-of-speech block after the headwords to add top padding when the
        // dictionary has several vernaculars.
        topPaddingNeeded = dictionary.hasMultipleVernacular();
    }

    /**
     * Opens a per-lexicon div such as "gloss-line-2" in single view only; its partner is
     * closeBlock, which likewise returns an empty string in multiple view.
     */
    private String openFieldDiv(String prefix, Lexicon field) {
        if (isSingleEntry()) {
            return "<div class='" + prefix + "-" + field.getId() + "'>";
        }

        return "";
    }

    /**
     * Top-level entries pass no leading text and the flag that gives headwords the entry-name
     * class.
     */
    private void writeEntryBody(Entry entry) {
        writeEntry(entry, topLevelFlag, null);
    }

    /**
     * Writes a fixed toolbar with the entry headword as title. The first and last buttons appear
     * together when either link is set, the previous and next buttons likewise, in the order
     * first, previous, title, next, last.
     */
    private void writeToolbar(Entry entry) {
        boolean hasFirst = StringUtils.hasText(firstLink);
        boolean hasLast = StringUtils.hasText(lastLink);
        boolean hasPrevious = StringUtils.hasText(previousLink);
        boolean hasNext = StringUtils.hasText(nextLink);

        boolean hasFirstOrLast = hasFirst || hasLast;
        boolean hasPreviousOrNext = hasPrevious || hasNext;

        writeLine("<div id=\"toolbar-top\">");
        writeLine("<div class=\"navigation-top\">");

        // Add the first button
        if (hasFirstOrLast) {
            out.append("  ");
            appendElement(out, "button", "<a href='" + firstLink + "' title='"
                    + localize("Navigation_First_Entry") + "'>&nbsp;&lt;&lt;&nbsp;</a>");
            out.append(BUTTON_END);
        }

        if (hasPreviousOrNext) {
            out.append("  ");
            appendElement(out, "button", "<a href='" + previousLink + "' title='"
                    + localize("Navigation_Previous_Entry") + "'>&nbsp;&nbsp;&lt;&nbsp;&nbsp;</a>");
            out.append(BUTTON_END);
        }

        out.append("  ");
        writeLine("<span id=\"title\">" + entry.getHeadword() + "</span>");

        // Add the next button
        if (hasPreviousOrNext) {
            out.append("  ");
            appendElement(out, "button", "<a href='" + nextLink + "' title='"
                    + localize("Navigation_Next_Entry") + "'>&nbsp;&nbsp;&gt;&nbsp;&nbsp;</a>");
            out.append(BUTTON_END);
        }

        // Add the last button
        if (hasFirstOrLast) {
            out.append("  ");
            appendElement(out, "button", "<a href='" + lastLink + "' title='"
                    + localize("Navigation_Last_Entry") + "'>&nbsp;&gt;&gt;&nbsp;</a>");
            out.append(BUTTON_END);
        }

        writeLine("</div>");
        writeLine("</div>"); // toolbar-top
    }

    /**
     * Only in multiple view, and only when the text does not already end in ".", "!" or "?",
     * whether bare or just before a closing span; "house" becomes "house." while "Go!</span>" is
     * left as is.
     */
    private String addTerminalPunctuation(String text, String symbol) {
        if (isMultipleEntry() &&
            !text.endsWith(".") && !text.endsWith("!") && !text.endsWith("?") &&
            !text.endsWith(".</span>") && !text.endsWith("!</span>") && !text.endsWith("?</span>")) {
            text = text + symbol;
        }

        return text;
    }

    /**
     * In multiple view a leading space separates the value from the preceding inline text; single
     * view leaves the text alone.
     */
    private String prependSpace(String text) {
        return (isMultipleEntry()) ? " " + text : text;
    }

    /**
     * Prepares text for output: a space before "?" or "!" becomes a non-breaking space, the
     * highlight tags become highlight spans, and text starting with "-" keeps its first token on
     * one line.
     */
    private String formatHighlighted(String text) {
        String result = text;

        // Glue the "?" and "!" to end of the preceding words
        result = result.replace(" ?", "&nbsp;?").replace(" !", "&nbsp;!");

        // Replace the highlight tags with span elements
        result = replaceTagPair(result, "highlight", "<span class='highlight'>", "</span>");

        // If this string starts with - then force it to stay on one line.
        if (result.startsWith("-")) {
            // The nowrap span ends at the first space or "<", whichever comes first; "-ing form"
            // wraps only "-ing", and "-ing" alone is wrapped whole.
            int space = result.indexOf(" ");
            int bracket = result.indexOf("<");

            if (space < 0 && bracket < 0) {
                result = "<span style=\"white-space: nowrap;\">" + result + "</span>";

            } else {
                int position = (space < 0) ? bracket : (bracket < 0) ? space : Math.min(space, bracket);
                String part1 = result.substring(0, position);
                String part2 = result.substring(position);
                result = "<span style=\"white-space: nowrap;\">" + part1 + "</span>" + part2;
            }
        }

        return result;
    }

    /**
     * Builds an audio link "A-" plus the URL-encoded file name with an icon picked by theme: white
     * for Dark, sepia for Sepia, black otherwise. A non-breaking space goes in front except in
     * FLEX_XHTML mode, and a blank name gives an empty string.
     */
    private String audioIcon(String fileName) {
        String result = "";

        if (StringUtils.hasText(fileName)) {
            String theme = getDataSource().getTheme();
            String png = (theme.equals("Dark")) ? "audio_white_72x72.png" : (theme.equals("Sepia")) ? "audio_sepia_72x72.png"
                                : "audio_black_72x72.png";

            if (dictionary.getMode() != IndexMode.FLEX_XHTML) {
                result = "&nbsp;";
            }

            result += "<a href='A-" + StringUtils.urlEncode(fileName) + "'><img src=\"" + png + "\" class=\"audio\" /></a>";
        }

        return result;
    }

    /**
     * Compares the name against each listed file after StringUtils.stripExtension, ignoring case,
     * and returns the base URL, "/" and the listed file name for the first match; with no list or
     * a blank name it returns null.
     */
    private String findAudioFileUrl(String filename) {
        if (audioFiles != null && StringUtils.hasText(filename)) {
            String name = StringUtils.stripExtension(filename);
            for (String audioFile : audioFiles) {
                String candidate = StringUtils.stripExtension(audioFile);
                if (candidate.equalsIgnoreCase(name)) {
                    return getBaseUrl() + "/" + audioFile;
                }
            }
        }

        return null;
    }

    /**
     * Wraps each query match in highlight tags. A leading space stays outside the tag; a trailing
     * space, or a trailing ",", "." or ")", is moved after it. The match " cat," becomes "
     * <highlight>cat</highlight>,".
     */
    private String highlightQueryTerms(String text) {
        if (StringUtils.hasText(text) && highlightPattern != null) {
            Matcher m = highlightPattern.matcher(text);
            StringBuffer sb = new StringBuffer(text.length());
            while (m.find()) {
                String token = m.group(0);
                String terminator = "";
                String initiator = "";

                if (token.startsWith(" ")) {
                    initiator = " ";
                }

                if (token.endsWith(" ")) {
                    terminator = " ";
                }

                // Only one trailing punctuation character is moved, and it replaces a trailing
                // space as the terminator.
                if (token.endsWith(",")) {
                    token = StringUtils.left(token, token.length() - 1);
                    terminator = ",";

                } else if (token.endsWith(".")) {
                    token = StringUtils.left(token, token.length() - 1);
                    terminator = ".";

                } else if (token.endsWith(")")) {
                    token = StringUtils.left(token, token.length() - 1);
                    terminator = ")";
                }

                String replacement = initiator
                    + "<highlight>" + token.trim() + "</highlight>"
                    + terminator;
                m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
            }
            m.appendTail(sb);

            text = sb.toString();
        }

        return text;
    }

    /**
     * Looks for file names ending in a jpg, jpeg or png extension, in the letter cases listed, and
     * replaces each one with the URL findAudioFileUrl returns for its normalized name, keeping the
     * original match when no URL is found.
     */
    private String replaceImageLinks(String text) {
        String extensions = "jpg|jpeg|JPG|png|PNG";
        Pattern imagePattern = Pattern.compile("([\\w-/]+).(" + extensions + ")");

        // Replace any image names with the URL of the static file; a name not listed stays, for
        // the page's base URL to find
        StringBuffer buffer = new StringBuffer(text.length());
        Matcher m = imagePattern.matcher(text);

        while (m.find()) {
            String theMatch = m.group(0);
            String fileName = StringUtils.normalizeFileName(theMatch);

            String filePath = findAudioFileUrl(fileName);
            if (StringUtils.hasText(filePath)) {
                m.appendReplacement(buffer, Matcher.quoteReplacement(filePath));
            } else {
                m.appendReplacement(buffer, Matcher.quoteReplacement(theMatch));
            }
        }

        m.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * A block that exists only in single view; in multiple view it returns an empty string.
     */
    private String openBlock(String css) {
        return openDivTag(css, false);
    }

    /**
     * Pairs with openBlock; calls must stay balanced in single view because each one emits a real
     * closing div.
     */
    private String closeBlock() {
        return closeDivTag(false);
    }

    /**
     * All settings come from the dictionary, so this also requires setDictionary to have been
     * called.
     */
    private IndexSettings getDataSource() {
        return dictionary.getSettings();
    }

    private boolean isMultipleEntry() {
        return this.displayMode == EntryCount.MULTIPLE_ENTRY;
    }

    private boolean isSingleEntry() {
        return this.displayMode == EntryCount.SINGLE_ENTRY;
    }

    /**
     * Writes the page head content and then one rendered rule per named user style that
     * StyleFilter does not exclude. The body rule first receives the configured font size, and a
     * writing direction when its font family matches a known font. HTML output adds the toolbar
     * and layout rules at the end.
     */
    private void writeCustomStyles() {
        IndexSettings dataSource = getDataSource();
        appendHead(dataSource.getFonts(), getTitle(), getDataSource().getLocale(), out);

        CssRule body = dataSource.getUserStyles().getRule("body");
        if (body != null) {
            // A configured size of 16 becomes "16px".
            body.setProperty("font-size", dataSource.getFontSize() + "px");
            String fontName = body.getProperty("font-family");
            FontFace fontFace = dataSource.getFonts().findFont(fontName, "", "");
            if (fontFace != null) {
                body.setProperty("direction", fontFace.isRightToLeft() ? "rtl" : "ltr");
            }
        }

        Theme theme = dataSource.getColors();
        String themeName = dataSource.getTheme();
        // HTML output renders each rule over several lines; every other output format renders each
        // rule on one line.
        RenderStyle style = (outputFormat == OutputFormat.HTML) ? RenderStyle.MULTI_LINE : RenderStyle.SINGLE_LINE;

        // Merging with an override is allowed only in FLEX_XHTML mode with the
        // modify-single-entry-styles option enabled, and only in single-entry view.
        boolean useUserStyles = dictionary.isFlexXhtmlMode()
                                    && dataSource.getOptions().isEnabled("modify-single-entry-styles");
        for (UserItem userStyle : dataSource.getUserStyles()) {
            if (!StyleFilter.isExcluded(userStyle.getName()) && StringUtils.hasText(userStyle.getName())) {
                UserItem override;
                if (useUserStyles && isSingleEntry() &&
                    (override = dataSource.getUserStyles().findByName(userStyle.getName())) != null)
                {
                    userStyle = StyleMerger.merge(userStyle, override);
                }
                writeLine(userStyle.render(theme, themeName, style, getRenderContext()));
            }
        }

        if (getOutputFormat() == OutputFormat.HTML) {
            appendCss(out);
        }
    }

    /**
     * Builds the head in a fixed order: head start, meta, scripts, then styles embedded or linked,
     * then head end.
     */
    private void writeHeader() {
        startHead();
        writeMeta();
        writeScripts();

        // Embedded styles are generated from the settings; otherwise the page links to
        // css/stylesheet.css and no rules are generated.
        if (isEmbedCss()) {
            writeStyles();

        } else {
            writeLine("<link rel=\"stylesheet\" href=\"css/stylesheet.css\" type=\"text/css\" />");
        }

        endHead();
    }

    /**
     * Renders one entry in single-entry view; for HTML output it also adds the toolbar and a
     * content wrapper around the entry.
     */
    public String renderEntry(Entry entry) {
        setDisplayMode(EntryCount.SINGLE_ENTRY);

        startDocument();
        writeHeader();
        openBody();

        if (getOutputFormat() == OutputFormat.HTML) {
            writeToolbar(entry);
            writeLine("<div id=\"content\">");
        }

        writeEntryBody(entry);

        if (getOutputFormat() == OutputFormat.HTML) {
            writeLine(getContentClose());
        }

        closeBody();
        endDocument();

        return out.toString();
    }

    /**
     * Chooses multiple view when the result has more than one sense, or, when it has no senses,
     * more than one entry. Each entry is written once, in the order it first appears, so senses
     * from entries A, A and B write A and then B.
     */
    public String renderResult(SearchResult result) {
        boolean multiple = false;
        // Senses take precedence over entries: two senses of the same entry still give multiple
        // view even though only one entry is written.
        if (result.hasSenses()) {
            multiple = result.getSenses().size() > 1;
        } else {
            multiple = result.hasEntries() && result.getEntries().size() > 1;
        }

        // More than one sense or entry gives a multiple entry view.
        setDisplayMode((multiple) ? EntryCount.MULTIPLE_ENTRY : EntryCount.SINGLE_ENTRY);

        startDocument();
        writeHeader();
        openBody();

        Entry currentEntry = null;

        // Membership uses Entry equality and hashing, which decide what counts as an entry already
        // written.
        Set<Entry> entries = new HashSet<Entry>();
        if (result.hasSenses()) {
            for (Sense sense: result.getSenses()) {
                currentEntry = sense.getParent();
                if (!entries.contains(currentEntry)) {
                    writeEntryBody(currentEntry);
                    entries.add(currentEntry);
                }
            }

        } else if (result.hasEntries()) {
            for (Entry entry: result.getEntries()) {
                if (!entries.contains(entry)) {
                    writeEntryBody(entry);
                    entries.add(entry);
                }
            }
        }

        closeBody();
        endDocument();

        return out.toString();
    }

    /**
     * Always uses multiple view and writes every listed entry in order; unlike renderResult, it
     * does not skip duplicates.
     */
    public String renderEntries(List<Entry> entries) {
        setDisplayMode(EntryCount.MULTIPLE_ENTRY);

        startDocument();
        writeHeader();
        openBody();

        for (Entry entry : entries) {
            writeEntryBody(entry);
        }

        closeBody();
        endDocument();

        return out.toString();
    }

    /**
     * Must be called before any render method, since the writers read lexicons and settings
     * through this field.
     */
    public void setDictionary(IndexBuilder dictionary) {
        this.dictionary = dictionary;
    }

    public void setHighlightPattern(String text, int flags) {
        // Blank text clears the pattern and so turns highlighting off; the flags go straight to
        // Pattern.compile, and a query that is not a valid regular expression makes it throw
        // PatternSyntaxException.
        this.highlightText = text;
        // The query comes decomposed (NFD), the pages' text composed (NFC).
        this.highlightPattern = (StringUtils.hasText(text))
                ? Pattern.compile(Normalizer.normalize(text, Normalizer.Form.NFC), flags) : null;
    }

    /**
     * Renders free text as the about page: it wraps the text, swaps image names for static file
     * URLs, and writes each line as its own div.
     */
    public String renderAbout(String text) {
        String body = wrapWithClass(text, "about");
        body = replaceImageLinks(body);
        // Splits on line feeds with any carriage returns before them, so both LF and CRLF line
        // endings work.
        String[] lines = body.split("[\r]*\n");
        this.out.setLength(0);

        startDocument();
        writeHeader();
        writeLine("<body class=\"about\">");

        for (String line: lines) {
            // A blank line becomes a half-height spacer div, so a paragraph break takes less
            // vertical space than a full line.
            line = (StringUtils.isBlank(line)) ? "<div style='line-height:50%'>&nbsp;</div>" : "<div>" + line + "</div>";
            writeLine(line);
        }

        closeBody();
        endDocument();

        return out.toString();
    }
}
