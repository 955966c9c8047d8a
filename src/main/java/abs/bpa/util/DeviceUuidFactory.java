package abs.bpa.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives the device's UUID, which identifies the device to the server. It is generated at random the
 * first time and kept in the app's shared preferences, so it stays the same for the device until the
 * app's data is cleared.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_UUID = "device_uuid";

    private final UUID deviceUuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String storedUuid = preferences.getString(PREFS_DEVICE_UUID, null);
        if (storedUuid == null) {
            storedUuid = UUID.randomUUID().toString();
            preferences.edit().putString(PREFS_DEVICE_UUID, storedUuid).apply();
        }
        deviceUuid = UUID.fromString(storedUuid);
    }

    public UUID getDeviceUuid() {
        return deviceUuid;
    }
}
