package app.core;

/**
 * An {@link AccessMode} tells how a start of the app is let into the dictionary.
 */
public enum AccessMode {

    /**
     * Any device may open the dictionary.
     */
    ANY_DEVICE,

    /**
     * A user must register before the dictionary opens.
     */
    REGISTER,

    /**
     * A device must be in the device index or have a valid access code.
     */
    CODE_REQUIRED,

    /**
     * Only devices in the device index may open the dictionary.
     */
    RESTRICTED_DEVICES,

    /**
     * The calculator screen is shown.
     */
    CALCULATOR
}
