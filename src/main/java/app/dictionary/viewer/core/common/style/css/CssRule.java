package app.dictionary.viewer.core.common.style.css;

import app.common.settings.styles.UserItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The declarations of a style's rules ("name: value;"), in their order. Setting a property
 * writes the rules of the style anew.
 */
public class CssRule {

    private final UserItem style;
    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    public CssRule(UserItem style) {
        this.style = style;
        // Null rules read as having no declarations.
        String rules = (style.getRules() != null) ? style.getRules() : "";
        // A stray "}" left in the rules is not part of any declaration.
        for (String declaration : rules.replace("}", "").split(";")) {
            // Split at the first colon, so "background:url(a:b)" keeps "url(a:b)"; text with no
            // name before a colon is dropped.
            int colon = declaration.indexOf(':');
            if (colon > 0) {
                properties.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
            }
        }
    }

    /**
     * @return The value of the property, or "" when the rule has none.
     */
    public String getProperty(String name) {
        String value = properties.get(name);
        return (value != null) ? value : "";
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
        StringBuilder rules = new StringBuilder();
        for (Map.Entry<String, String> property : properties.entrySet()) {
            rules.append(property.getKey()).append(':').append(property.getValue()).append("; ");
        }
        // Every property is written back as "name:value;" joined by spaces, the trailing space
        // trimmed.
        style.setRules(rules.toString().trim());
    }

    public Map<String, String> getProperties() {
        // The live map: changing it reaches the style only at the next setProperty.
        return properties;
    }
}
