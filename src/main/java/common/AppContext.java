package common;

import android.app.Application;
import android.content.Context;

/**
 * The running application, set by core.BaseApplication's onCreate, for code that has no context of
 * its own.
 */
public class AppContext {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }

    public static Context getContext() {
        return app;
    }
}
