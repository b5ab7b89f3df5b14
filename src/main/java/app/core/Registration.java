package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import app.common.settings.styles.UserItem;
import app.core.util.StringUtils;
import app.user.model.UserDetailList;

/**
 * A {@link Registration} holds the access settings of the app: the access mode, the
 * texts and properties of the access pages, the user details to record, the user
 * style items, the access code settings and the index of known devices.
 */
public class Registration {

    /**
     * The registration name.
     */
    private String name = "";

    /**
     * The access mode.
     */
    private AccessMode accessMode = AccessMode.ANY_DEVICE;

    /**
     * Flag indicates if a permission must be granted first.
     */
    private boolean permissionRequired;

    /**
     * The access code key.
     */
    private String key;

    /**
     * The access code seed.
     */
    private String seed;

    /**
     * The access code length.
     */
    private int length;

    /**
     * The named texts of the access pages.
     */
    private final TextList texts = new TextList();

    /**
     * The properties of the access pages.
     */
    private final Properties properties = new Properties();

    /**
     * The configuration values.
     */
    private final ConfigValues config = new ConfigValues();

    /**
     * The user details to record.
     */
    private final UserDetailList userDetails = new UserDetailList();

    /**
     * The user style items.
     */
    private final List<UserItem> userItems = new ArrayList<>();

    /**
     * The index of known devices.
     */
    private final DeviceIndex deviceIndex = new DeviceIndex();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AccessMode getAccessMode() {
        return accessMode;
    }

    /**
     * The default is ANY_DEVICE; the config reader throws on an unknown mode name rather than
     * keeping it.
     */
    public void setAccessMode(AccessMode accessMode) {
        this.accessMode = accessMode;
    }

    public boolean isPermissionRequired() {
        return permissionRequired;
    }

    public void setPermissionRequired(boolean permissionRequired) {
        this.permissionRequired = permissionRequired;
    }

    /**
     * This is null until set; the config reader stores "" when the key attribute is missing.
     */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean hasSeed() {
        // A null or empty seed both count as no seed.
        return StringUtils.isNotEmpty(seed);
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public int getLength() {
        // The default is 0 until the config gives a length.
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Gets the named texts (the same list as {@link #getStrings()}).
     * @return The {@link TextList}.
     */
    public TextList getTexts() {
        // Both getters return one object, so a text put through either is seen by both.
        return texts;
    }

    /**
     * Gets the named texts (the same list as {@link #getTexts()}).
     * @return The {@link TextList}.
     */
    public TextList getStrings() {
        return texts;
    }

    public Properties getProperties() {
        // The lists and maps are final and shared, so callers fill them in place.
        return properties;
    }

    public ConfigValues getConfig() {
        return config;
    }

    public UserDetailList getUserDetails() {
        return userDetails;
    }

    public List<UserItem> getUserItems() {
        return userItems;
    }

    public DeviceIndex getDeviceIndex() {
        return deviceIndex;
    }
}
