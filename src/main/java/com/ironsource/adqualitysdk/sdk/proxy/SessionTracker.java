/*
 * Keeps three registries (views, screens and sessions), each a map from a string key, built from
 * fields of the event JSON, to an entry object. Each add method posts a task to TaskRunner that
 * computes the key, reuses the entry under that key or creates and stores a new one, and then
 * attaches the listener, config or callback. Each clear method posts a task that copies the
 * entries, empties the map and then clears each copied entry. The maps are changed only inside
 * these tasks, and submit goes through addScreen.
 */
package com.ironsource.adqualitysdk.sdk.proxy;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class SessionTracker {
    // View entries keyed by the event key
    private Map<String, ViewEntry> viewEntries = new HashMap<>();

    // Session entries keyed by the event key
    private Map<String, SessionEntry> sessionEntries = new HashMap<>();

    // Screen entries keyed by the event key
    private Map<String, ScreenEntry> screenEntries = new HashMap<>();

    // State of the opaque branch checks
    private static int flowCounter = 0;
    private static int flowToggle = 1;

    /**
     * Registers a screen callback without screen options
     */
    public final void submit(final JSONObject eventInfo, final ScreenCallback callback) {
        int i = flowCounter + 101;
        flowToggle = i % 128;
        int i2 = i % 2;
        // Passes null options, so both the create path and the update path in addScreen receive
        // null.
        addScreen(eventInfo, callback, null);
        if (i2 == 0) {
            int i3 = 90 / 0;
        }
    }

    /**
     * Clears the screen entries on the task runner
     */
    public final void clearScreens() {
        final SessionTracker self = this;
        TaskRunner.execute(new Task() {
            @Override
            public final void run() {
                // The snapshot lets the map be emptied first, and the loop does not depend on any
                // change made to the map while entries are cleared.
                List<ScreenEntry> list = new ArrayList<>(screenEntries.values());
                self.screenEntries.clear();
                for (ScreenEntry entry : list) {
                    entry.clear();
                }
            }
        });
        int i = flowToggle + 61;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            int i2 = 88 / 0;
        }
    }

    /**
     * Clears the view entries on the task runner
     */
    public final void clearViews() {
        final SessionTracker self = this;
        TaskRunner.execute(new Task() {
            @Override
            public final void run() {
                // Snapshot first, for the same reason as in clearScreens.
                List<ViewEntry> list = new ArrayList<>(viewEntries.values());
                self.viewEntries.clear();
                for (ViewEntry entry : list) {
                    entry.clear();
                }
            }
        });
        int i = flowCounter + 1;
        flowToggle = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    /**
     * Clears the session entries on the task runner
     */
    public final void clearSessions() {
        final SessionTracker self = this;
        TaskRunner.execute(new Task() {
            @Override
            public final void run() {
                // Snapshot first, for the same reason as in clearScreens.
                List<SessionEntry> list = new ArrayList<>(sessionEntries.values());
                self.sessionEntries.clear();
                for (SessionEntry entry : list) {
                    entry.clear();
                }
            }
        });
        int i = flowCounter + 71;
        flowToggle = i % 128;
        if (i % 2 == 0) {
            int i2 = 25 / 0;
        }
    }

    /**
     * Registers or updates a view entry on the task runner
     */
    public final void addView(final JSONObject eventInfo, final ViewListener listener,
                 final ViewConfig config, final ViewFinder viewFinder) {
        final SessionTracker self = this;
        TaskRunner.execute(new Task() {
            @Override
            public final void run() {
                // The key is computed inside the task, so it reflects the JSON as it is when the
                // task runs, not when addView was called.
                String key = readKey(eventInfo);

                ViewEntry entry = viewEntries.get(key);

                // Two addView calls whose JSON has the same values in the key fields share one
                // ViewEntry. The first call creates it, and the second replaces the finder and
                // passes the new event info to update.
                if (entry == null) {
                    entry = new ViewEntry(eventInfo, viewFinder);
                    self.viewEntries.put(key, entry);
                } else {
                    entry.setFinder(viewFinder);
                    entry.update(eventInfo);
                }

                // Listener and config are applied on both paths, whether the entry is new or
                // reused.
                entry.setListener(listener);
                entry.setConfig(config);
            }
        });
        int i = flowToggle + 63;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            int i2 = 28 / 0;
        }
    }

    /**
     * Registers or updates a screen entry on the task runner
     */
    public final void addScreen(final JSONObject eventInfo,
                   final ScreenCallback callback, final ScreenOptions options) {
        final SessionTracker self = this;
        TaskRunner.execute(new Task() {
            @Override
            public final void run() {
                String key = readKey(eventInfo);

                // Same lookup-or-create rule as addView, keyed the same way, but kept in a
                // separate map, so a view and a screen with equal keys do not collide.
                ScreenEntry entry = screenEntries.get(key);

                if (entry == null) {
                    entry = new ScreenEntry(eventInfo, options);
                    self.screenEntries.put(key, entry);
                } else {
                    entry.update(eventInfo, options);
                }

                // The callback is attached after creation or update on both paths.
                entry.addCallback(callback);
            }
        });
        int i = flowToggle + 73;
        flowCounter = i % 128;
        int i2 = i % 2;
    }

    /**
     * Registers or updates a session entry on the task runner
     */
    public final void addSession(final JSONObject config, final SessionCallback callback) {
        final SessionTracker self = this;
        TaskRunner.execute(new Task() {
            @Override
            public final void run() {
                String key = readKey(config);

                // Sessions use the config JSON itself as the source of the key.
                SessionEntry entry = sessionEntries.get(key);

                if (entry == null) {
                    entry = new SessionEntry(config);
                    self.sessionEntries.put(key, entry);
                } else {
                    entry.update(config);
                }

                // The callback is attached on both the create path and the update path.
                entry.addCallback(callback);
            }
        });
        int i = flowToggle + 15;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    // Values mixed into every decoded character
    private static long lastChar;
    private static char xorKey;
    private static int seedKey = 493005877;

    /**
     * Each output char is built from a rolling four-slot state held in two arrays.
     */
    private static String decrypt(int sessionEntries, String viewFinder2, char str,
                                  String def, String viewEntries) {
        // Null strings become null arrays, but key and def are cloned below, so both must be
        // non-null.
        char[] key = viewEntries != null ? viewEntries.toCharArray() : null;
        char[] name = def != null ? def.toCharArray() : null;
        char[] str2 = viewFinder2 != null ? viewFinder2.toCharArray() : null;
        // The loop index and the last value are static StringDecoder fields, so the lock
        // serializes every decode that shares them.
        synchronized (StringDecoder.lock) {
            // Works on clones so that the caller's arrays stay unchanged.
            char[] keyArray = (char[]) key.clone();
            char[] zArray = (char[]) name.clone();
            // Seeds the state: the first key slot is XORed with str and the third z slot is offset
            // by sessionEntries. Both arrays need at least four chars, since indexes 0 to 3 are
            // used.
            keyArray[0] ^= str;
            zArray[2] += (char) sessionEntries;
            int strLen = str2.length;
            char[] result = new char[strLen];
            for (StringDecoder.index = 0; StringDecoder.index < strLen; StringDecoder.index++) {
                char in = str2[StringDecoder.index];
                // At index 0, z is 2 and kz is 3. At index 1, z is 3 and kz is 0. Each step
                // therefore reads one slot pair and writes the slot that a later step reads.
                int z = (StringDecoder.index + 2) % 4;
                int kz = (StringDecoder.index + 3) % 4;
                // The product is computed in int and reduced modulo 65535 before the cast, so next
                // always fits in a char.
                char next = (char) (((keyArray[StringDecoder.index % 4] * 32718) + zArray[z]) % 65535);
                StringDecoder.lastValue = next;
                // The z slot keeps the quotient while the key slot takes the remainder, carrying
                // state forward from step to step.
                zArray[kz] = (char) (((keyArray[kz] * 32718) + zArray[z]) / 65535);
                keyArray[kz] = next;
                // The long and int terms are XORed in, and the cast keeps only the low 16 bits of
                // the result.
                result[StringDecoder.index] = (char) (next ^ in ^ lastChar ^ seedKey ^ xorKey);
            }
            return new String(result);
        }
    }

    private static String readKey(JSONObject eventInfo) {
        // The key joins four optString lookups, with one decoded constant between the first and
        // second. JSONObject.optString gives an empty string for an absent field, so a missing
        // field adds nothing to the key.
        String res = new StringBuilder()
                .append(eventInfo.optString(decrypt(-16777216 - Color.rgb(0, 0, 0), "",
                        (char) (32331 - (ViewConfiguration.getWindowTouchSlop() >> 8)), "\0\0\0\0", "").intern()))
                .append(decrypt(-618168878 - TextUtils.indexOf("", '0'), "",
                        (char) (KeyEvent.keyCodeFromString("") + 45509), "\0\0\0\0", "").intern())
                .append(eventInfo.optString(decrypt(ViewConfiguration.getEdgeSlop() >> 16, "",
                        (char) (43867 - (ViewConfiguration.getEdgeSlop() >> 16)), "\0\0\0\0", "").intern()))
                .append(eventInfo.optString(decrypt(1563720790 - KeyEvent.keyCodeFromString(""), "",
                        (char) (20557 - ExpandableListView.getPackedPositionGroup(0L)), "\0\0\0\0", "").intern()))
                .append(eventInfo.optString(decrypt((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 847669623, "",
                        (char) (54426 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)), "\0\0\0\0", "").intern()))
                .toString();
        int i = flowCounter + 45;
        flowToggle = i % 128;
        int i2 = i % 2;
        return res;
    }
}
