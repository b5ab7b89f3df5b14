package app.core.dict.lexicon.common.data;

import java.util.UUID;

/**
 * Makes unique ids. The builder that a project holds is its source of builders.
 */
public class IdBuilder {

    private String id;

    /**
     * The new builder is independent and has no id until generate is called.
     */
    public IdBuilder createIdBuilder() {
        return new IdBuilder();
    }

    public void generate() {
        // Each call replaces the id with a new random UUID.
        id = UUID.randomUUID().toString();
    }

    /** The id last generated, or null. */
    public String getId() {
        return id;
    }
}
