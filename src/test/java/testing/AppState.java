/*
 * Sets up shared state for the tests and the start run. reset() uses reflection to clear the
 * singletons, the mutable statics of AppPrefs, the owned SKUs and the default preferences.
 * device() and fix() act on the device through Robolectric shadows. remoteConfig() serves a body
 * from a local HTTP server for one fetch. fragment() and text() are lookups used by the tests.
 */
package testing;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.galrifen.digihud.AppPrefs;

import org.robolectric.shadows.ShadowLooper;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import common.RemoteConfig;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part for tests and the start (permission, location switches, battery), and a reset
 * of the app's process-wide singletons and caches, which outlive one Robolectric application.
 */
public class AppState {

    /**
     * The database helper is closed before its field is cleared, because once the field is null
     * the open instance can no longer be reached.
     */
    public static void reset() throws Exception {
        Field helper = app.storage.LocationDbHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((app.storage.LocationDbHelper) helper.get(null)).close();
        }
        // The next getInstance of each class then builds a fresh object. A class or field renamed
        // in the app makes reset throw ClassNotFoundException or NoSuchFieldException.
        for (String name : new String[]{"app.location.GpsLocationTracker", "app.storage.TrackRepository",
                "app.storage.LocationDbHelper", "common.RemoteConfig", "common.BillingManager"}) {
            setStatic(Class.forName(name), "instance", null);
        }
        for (Field field : AppPrefs.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Only mutable static fields are reset. KEY_ constants and the COLORS palette are
            // kept.
            if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.getName().startsWith("KEY_")
                    || field.getName().equals("COLORS")) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            // By type, booleans become false, floats 0, longs 0, every int the first palette
            // colour, and anything else its first enum constant. A static field of a non-enum
            // type, such as a String, has no enum constants and throws NullPointerException here.
            field.set(null, type == boolean.class ? (Object) false : type == float.class ? (Object) 0f
                    : type == long.class ? (Object) 0L : type == int.class ? (Object) AppPrefs.getColors()[0]
                    : type.getEnumConstants()[0]);
        }
        store.StoreClient.clearOwnedForTest();
        Application app = RuntimeEnvironment.getApplication();
        // The name is the default preferences file. commit() writes synchronously, so the file is
        // empty before the test starts.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().clear().commit();
    }

    /**
     * A null receiver works only for static fields.
     */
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
        // A sticky broadcast reaches receivers registered later, so the app sees the level
        // whenever it starts listening.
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
        // Time and elapsed time are stamped at the moment of the call. Idling one second then
        // moves the clock, so two fix calls in a row are one second apart.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Serves the JSON on this machine and has RemoteConfig fetch it; returns what fetch said. */
    public static boolean remoteConfig(int status, String json) throws Exception {
        // Port 0 lets the system pick a free port. The handler sends the same status and body for
        // every path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The property is cleared and the server stopped even when fetch throws, so no later test
        // sees this URL.
        try {
            System.setProperty(RemoteConfig.URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/hud-1.0.bs");
            return RemoteConfig.getInstance().fetch();
        } finally {
            System.clearProperty(RemoteConfig.URL_PROPERTY);
            server.stop(0);
        }
    }

    /**
     * Returns the first fragment of the type among those the support manager holds, and fails the
     * test if there is none.
     */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * An id that is missing throws NullPointerException, and a view that is not a TextView throws
     * ClassCastException.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
