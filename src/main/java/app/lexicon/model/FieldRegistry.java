package app.lexicon.model;

import java.util.ArrayList;

/**
 * The fields of the dictionary (notes, relations, variants...), each with its label spec.
 */
public class FieldRegistry extends ArrayList<LabelSpec> {

    /** The spec of this type and name, or null. */
    public LabelSpec findSpec(FieldType type, String name) {
        for (LabelSpec spec : this) {
            // A linear search; the first spec with this type and name wins.
            if (spec.getType() == type && spec.getName().equals(name))
                return spec;
        }
        return null;
    }

    /** The spec of this type and name, made on first use. A null name is taken as "". */
    public LabelSpec addField(FieldType type, String name) {
        // Null becomes "" so specs never carry a null name.
        String key = (name != null) ? name : "";
        LabelSpec spec = findSpec(type, key);
        if (spec == null) {
            spec = new LabelSpec(type, key);
            // Added once, so later calls with the same type and name return this spec.
            add(spec);
        }
        return spec;
    }
}
