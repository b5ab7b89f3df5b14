package app.core;

import java.util.ArrayList;

import app.lib.core.model.DeviceRecord;

/**
 * A {@link DeviceIndex} is the list of the {@link DeviceRecord} instances of a registration.
 */
public class DeviceIndex extends ArrayList<DeviceRecord> {

    /**
     * Looks-up a device by name.
     * @param name The device name.
     * @return The matching {@link DeviceRecord} (or {@code null}).
     */
    public DeviceRecord findByName(String name) {
        // Records with a null name are skipped; a null argument finds nothing.
        for (DeviceRecord record : this) {
            if (record.getName() != null && record.getName().equals(name)) {
                // Duplicates are allowed, and the first record in list order wins.
                return record;
            }
        }

        return null;
    }

    /**
     * Looks-up a device by identifier.
     * @param id The device identifier.
     * @return The matching {@link DeviceRecord} (or {@code null}).
     */
    public DeviceRecord findById(String id) {
        // Records with a null id are skipped; the first matching record wins.
        for (DeviceRecord record : this) {
            if (record.getId() != null && record.getId().equals(id)) {
                return record;
            }
        }

        return null;
    }
}
