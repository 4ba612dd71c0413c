package com.ironsource.adqualitysdk.sdk.proxy;
/* Stand-in for a part of the ad SDK that is not served and is not rebuilt: only the members
 * that the four files of this package in src/main call, doing the least that lets them run. */

import android.os.Handler;
import android.os.Looper;

/** Runs tasks on the calling thread, or posts them to the main thread. */
final class TaskRunner {
    static void execute(Task task) {
        task.run();
    }

    static void post(Task task) {
        getHandler().post(task);
    }

    static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
