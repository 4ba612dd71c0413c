package core;

import android.app.Application;

import common.AppContext;
import common.RemoteConfig;

/**
 * The application's base: registers the app for AppContext and fetches the remote config.
 */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        RemoteConfig.getInstance().fetchAsync();
    }
}
