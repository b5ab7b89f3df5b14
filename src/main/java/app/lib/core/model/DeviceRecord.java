package app.lib.core.model;

/**
 * A device known to a registration: its identifier and its name (an alias of the device).
 */
public class DeviceRecord {

    private final String id;
    private final String name;

    /**
     * Both values are set once here and never change.
     */
    public DeviceRecord(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
