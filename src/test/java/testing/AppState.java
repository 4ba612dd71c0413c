package testing;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.galrifen.digihud.AppPrefs;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part for tests and the start (permission, location switches, battery), and a reset
 * of the app's process-wide singletons and caches, which outlive one Robolectric application.
 */
public class AppState {

    public static void reset() throws Exception {
        for (String name : new String[]{"app.location.GpsLocationTracker", "app.storage.TrackRepository",
                "app.storage.LocationDbHelper", "common.RemoteConfig", "common.BillingManager"}) {
            setStatic(Class.forName(name), "instance", null);
        }
        for (Field field : AppPrefs.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.getName().startsWith("KEY_")
                    || field.getName().equals("COLORS")) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            field.set(null, type == boolean.class ? (Object) false : type == float.class ? (Object) 0f
                    : type == long.class ? (Object) 0L : type == int.class ? (Object) AppPrefs.getColors()[0]
                    : type.getEnumConstants()[0]);
        }
        store.StoreClient.clearOwnedForTest();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Fine location granted, location and GPS on, a sticky battery broadcast with the level. */
    public static void device(int batteryLevel) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", batteryLevel));
    }

    /** Feeds one GPS fix through the location manager, then lets one second pass. */
    public static void fix(double latitude, double longitude, float speed) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
