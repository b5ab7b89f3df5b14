package app.ui.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import app.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What the running app knows of its device: the device identifier (the Android ID), the
 * phone's own identifier as an alias when the phone permission lets it be read, and whether that
 * permission is granted.
 */
public class SessionState {

    /**
     * The permission a registration may require: it lets the phone's identifier be read.
     */
    public static final String PERMISSION = Manifest.permission.READ_PHONE_STATE;

    private final Context context;

    public SessionState(Context context) {
        this.context = context;
    }

    /**
     * Asks the listener whether the permission is granted.
     */
    public boolean checkStatus(StatusListener listener) {
        return listener.isGranted(PERMISSION);
    }

    public String getDeviceId() {
        // This may be null or empty on some devices, which hasDeviceId reports.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean hasDeviceId() {
        return StringUtils.isNotEmpty(getDeviceId());
    }

    public String getDeviceCode() {
        return getDeviceId();
    }

    /**
     * The device's aliases: the phone's identifier, when the permission is granted and the phone
     * gives one; else none.
     */
    public List<String> getDeviceCodes() {
        List<String> aliases = new ArrayList<>();
        // Without the permission, the list is left empty and the phone is never asked.
        if (ContextCompat.checkSelfPermission(context, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                String phoneId = (telephony != null ? telephony.getDeviceId() : null);
                if (StringUtils.isNotEmpty(phoneId)) {
                    aliases.add(phoneId);
                }
            } catch (SecurityException e) {
                // Newer systems keep the phone's identifier from apps.
            }
        }
        return aliases;
    }

    /**
     * The texts an access code may be derived from: the device identifier, then the aliases.
     */
    public List<String> getAccessCodes() {
        List<String> codes = new ArrayList<>();
        // The device identifier comes first when there is one, then any aliases. The list is empty
        // when neither exists.
        if (hasDeviceId()) {
            codes.add(getDeviceId());
        }
        codes.addAll(getDeviceCodes());
        return codes;
    }
}
