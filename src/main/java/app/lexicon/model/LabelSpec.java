/*
 * Holds the label settings for one field: per-language label text, visible and enabled flags,
 * display options and a layout. The constructor seeds the before-item, after-item and
 * label-position options, then applyDefaults chooses default labels, or disables the field, from
 * its name and type. getLabel returns the text for a language, falls back to the default, and
 * returns an empty string when the field is disabled.
 */
package app.lexicon.model;

import app.index.PropertyList;
import app.common.settings.TextValueItem;
import app.core.TextValue;
import app.core.util.StringUtils;

public class LabelSpec {
    private PropertyList options;
    private String name;
    private FieldType type;
    private TextValue labels;
    private boolean visible = true;
    private boolean enabled;
    private ItemStyle layout;
    
    public PropertyList getOptions() {
        return options;
    }
    
    public LabelSpec(FieldType type, String name) {
        this.type = type;
        this.name = name;
        labels = new TextValue();
        enabled = true;
        options = new PropertyList();
        // label-position starts as "beside", so isLabelAbove is false until the option is changed.
        options.addKeyedValue("before-item", "");
        options.addKeyedValue("after-item", "");
        options.addKeyedValue("label-position", "beside");
        layout = new ItemStyle();
        // Runs last because it may overwrite the labels, enabled and visible values set just
        // above.
        applyDefaults();
    }
    
    private void applyDefaults() {
        String compactName;
        String label;
        
        // The result is discarded, so name keeps its underscores; only compactName, with hyphens
        // removed, is used for the looser matches.
        name.replace("_", "");
        // The looser matches ignore hyphens, so "Literal-Meaning" and "literalmeaning" both match
        // LiteralMeaning.
        compactName = name.replace("-", "");
        
        // Only the first matching branch applies, so a name is tested against the specific cases
        // before the general capitalised-name fallback.
        if (name.equalsIgnoreCase("ref")) {
            labels.put("default", "See also:");
            labels.put("fr", "Voir aussi :");
        } else if (compactName.equalsIgnoreCase("LiteralMeaning")) {
            labels.put("default", "Lit:");
            
        } else if (name.equalsIgnoreCase("main")) {
            labels.put("default", "See main entry:");
            
        } else if (compactName.equalsIgnoreCase("minorentry")) {
            labels.put("default", "See also:");
            labels.put("fr", "Voir aussi :");
            
        } else if (name.equalsIgnoreCase("_component-lexeme")) {
            labels.put("default", "See:");
            labels.put("fr", "Voir :");
            
        } else if (name.equalsIgnoreCase("encyclopedic")) {
            enabled = false;
            
        } else if (compactName.equalsIgnoreCase("ImportResidue")) {
            visible = false;
            enabled = false;
            
        } else if (compactName.equalsIgnoreCase("ScientificName") ||
                compactName.equalsIgnoreCase("SummaryDefinition") ||
                name.equalsIgnoreCase("NO ESPECIFICADO")) {
            enabled = false;
        
        } else if ((type != FieldType.VARIANT) || !name.equalsIgnoreCase("(Default)")) {
            if (name.length() > 0) {
                label = name.substring(0, 1);
                label = label.toUpperCase();
                label += name.substring(1);
                labels.put("default", label + ":");
            }
        } else {
            labels.put("default", "Variant:");
        }
    }
    
    public TextValueItem addLabel(String language, String label) {
        return labels.add(language, label);
    }

    public String getLabel(String language) {
        // A disabled field yields an empty string rather than null, regardless of which labels are
        // stored.
        String label = "";
        
        if (isEnabled()) {
            label = labels.get(language);
            // A language with no entry, or an empty one, uses the default. For a "ref" field, "fr"
            // gives "Voir aussi :" and any other language gives "See also:".
            if (StringUtils.isEmpty(label))
                label =  labels.getDefault();
        }
        
        return label;
    }
    
    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the type
     */
    public FieldType getType() {
        return type;
    }
    
    /**
     * @param visible the visible to set
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public ItemStyle getLayout() {
        return layout;
    }

    public String getName() {
        return name;
    }

    public boolean isLabelAbove() {
        // Only the exact value "above" counts as above; "beside" or any other value is treated as
        // beside.
        return getOptions().getValue("label-position").equals("above");
    }

    public boolean isLabelBeside() {
        return !isLabelAbove();
    }
    
    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }
}
