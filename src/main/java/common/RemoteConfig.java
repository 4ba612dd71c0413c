package common;

import com.galrifen.digihud.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Remote settings, a JSON object of sections ({"Data": {"RateUseCount": 3}}), fetched from
 * BuildConfig.REMOTE_CONF_URL (or the URL in the system property hud.remoteConfigUrl, which may
 * also be a file: URL such as the sample in stubs/remote-config). The last
 * copy that parsed is kept in the PreferenceStore and read by getInt.
 */
public class RemoteConfig {
    public static final String URL_PROPERTY = "hud.remoteConfigUrl";
    private static final String KEY_CONFIG = "REMOTE_CONFIG";
    private static RemoteConfig instance;

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /** Fetches on a background thread. */
    public void fetchAsync() {
        Thread thread = new Thread(this::fetch, "RemoteConfig");
        thread.setDaemon(true);
        thread.start();
    }

    /** Downloads the config and keeps it if it parses; returns whether it was kept. */
    public boolean fetch() {
        try {
            URLConnection connection = new URL(System.getProperty(URL_PROPERTY, BuildConfig.REMOTE_CONF_URL)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.e("RemoteConfig", "fetch answered " + ((HttpURLConnection) connection).getResponseCode());
                return false;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            String text = body.toString("UTF-8");
            new JSONObject(text);
            PreferenceStore.getDefault().putString(KEY_CONFIG, text);
            return true;
        } catch (Exception e) {
            Logger.e("RemoteConfig", "fetch failed: " + e);
            return false;
        }
    }

    /** The int at section/key of the kept copy, or defaultValue when it is absent or unreadable. */
    public int getInt(int defaultValue, String section, String key) {
        try {
            JSONObject data = new JSONObject(PreferenceStore.getDefault().getString(KEY_CONFIG, "{}")).optJSONObject(section);
            return data == null ? defaultValue : data.optInt(key, defaultValue);
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
