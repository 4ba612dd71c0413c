/*
 * Drives recording sessions end to end through the real speedometer and statistics screens, plus
 * the repository underneath. GPS fixes are pushed through AppState.fix, the buttons are clicked,
 * and the results are read back three ways: from on-screen text, from AppPrefs, and straight from
 * the locations.db file. Sessions come back newest first, a duplicate session id is refused, data
 * outlives AppState.reset, and deleting a session removes its locations. Start does nothing
 * without premium. A session that preferences still mark as recording is stored and closed when
 * the location tracker is first created.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppState.fix;
import static testing.AppState.fragment;
import static testing.AppState.text;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.digihud.AppPrefs;
import com.galrifen.digihud.NewTabMainActivity;
import com.galrifen.digihud.PremiumActivity;
import com.galrifen.hud.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.location.GpsLocationTracker;
import common.Analytics;
import testing.AppState;
import testing.AppTestCase;
import ui.speedometer.SpeedometerFragment;
import ui.statistics.StatisticsFragment;

public class RecordedSessionTest extends AppTestCase {

    /**
     * Lists session ids in the order the repository returns them, which the tests expect to be
     * newest first.
     */
    private static List<Integer> sessionIds() {
        List<Integer> ids = new ArrayList<>();
        for (SessionRecord session : TrackRepository.getInstance().getSessions()) {
            ids.add(session.getSessionId());
        }
        return ids;
    }

    /**
     * Reads is_skipped for every stored location in insertion order, straight from the database
     * file under the record path rather than through the repository.
     */
    private static List<Integer> skippedFlags() {
        List<Integer> flags = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(AppPrefs.getRecordPath() + "/locations.db", null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT is_skipped FROM LOCATION ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                flags.add(cursor.getInt(0));
            }
        }
        return flags;
    }

    @Test
    public void aSessionRecordedThroughTheButtonsEndsAsAStatisticsRow() {
        // Start only records with premium set; the next test covers the case without it.
        Analytics.setPremium(true);
        AppState.device(80);
        NewTabMainActivity activity = launch(NewTabMainActivity.class);
        View tab = fragment(activity, SpeedometerFragment.class).getView();
        tab.findViewById(R.id.start_button).performClick();
        assertEquals("STOP", text(tab, R.id.start_text));
        assertEquals("PAUSE", text(tab, R.id.resume_text));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.reset_button).getVisibility());
        // The first press of Start opens session 1.
        assertEquals(1, AppPrefs.getLatestSessionId(activity));

        fix(37.000, -122.0, 10f);
        fix(37.001, -122.0, 10f);
        // Moving 0.001 degrees of latitude is about 111 m, so the trip distance grows by roughly
        // 111 m, within 1 m.
        assertEquals(111, AppPrefs.getSessionTripDistance(activity), 1);
        tab.findViewById(R.id.resume_button).performClick();
        assertEquals("RESUME", text(tab, R.id.resume_text));
        // A fix taken while paused must not add distance, so the total stays at about 111 m.
        fix(37.002, -122.0, 10f);
        assertEquals("paused", 111, AppPrefs.getSessionTripDistance(activity), 1);
        tab.findViewById(R.id.resume_button).performClick();
        assertEquals("PAUSE", text(tab, R.id.resume_text));

        // Reset zeroes the trip on screen and in preferences but keeps the session recording.
        tab.findViewById(R.id.reset_button).performClick();
        assertEquals("0.0", text(tab, R.id.trip));
        assertEquals(0, AppPrefs.getSessionTripDistance(activity), 0);
        fix(37.003, -122.0, 12f);
        fix(37.004, -122.0, 30f);
        assertEquals("0.1", text(tab, R.id.trip));
        // 30 m/s is 30 × 2.237 ≈ 67.1 mph, shown as 67.
        assertEquals("67", text(tab, R.id.maxSpeed));
        // Five fixes leave four stored rows, and one of them is flagged as skipped.
        assertEquals(List.of(0, 1, 0, 0), skippedFlags());

        // The second press of Start stops the session and stores it as one repository row.
        tab.findViewById(R.id.start_button).performClick();
        assertEquals("START", text(tab, R.id.start_text));
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.resume_button).getVisibility());
        assertEquals(List.of(1), sessionIds());

        activity.findViewById(R.id.tab2_rl).performClick();
        // Idling the looper lets the tab switch and the list binding run before the rows are read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = fragment(activity, StatisticsFragment.class).getView().findViewById(R.id.statistics_list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("0.1 mi", text(row, R.id.distance_text));
        assertEquals("0:00:02", text(row, R.id.duration_text));
        // About 222 m in 2 s is roughly 111 m/s, which reads as 248 MPH here and as 399 KPH after
        // the unit change below.
        assertEquals("248 MPH", text(row, R.id.avg_speed_text));
        assertTrue(text(row, R.id.date_text).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // Changing the unit rebinds the existing row, so the view holder is fetched again after
        // idling.
        AppPrefs.setSpeedUnit(activity, AppPrefs.SpeedUnit.KPH);
        ShadowLooper.idleMainLooper();
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("0.2 km", text(row, R.id.distance_text));
        assertEquals("399 KPH", text(row, R.id.avg_speed_text));

        // The fragment is looked up again here; the stop press below still goes through the tab
        // view found earlier.
        fragment(activity, SpeedometerFragment.class).getView().findViewById(R.id.start_button).performClick();
        fix(37.005, -122.0, 12f);
        fix(37.006, -122.0, 12f);
        tab.findViewById(R.id.start_button).performClick();
        ShadowLooper.idleMainLooper();
        // The new session gets id 2 and is listed ahead of session 1.
        assertEquals(List.of(2, 1), sessionIds());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void withoutPremiumStartOpensThePremiumScreenAndRecordsNothing() {
        AppState.device(80);
        NewTabMainActivity activity = launch(NewTabMainActivity.class);
        // Drains every activity queued at launch so the next started activity checked is the one
        // from the Start press.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the cold-start screens
        }
        View tab = fragment(activity, SpeedometerFragment.class).getView();
        tab.findViewById(R.id.start_button).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("START", text(tab, R.id.start_text));
        // Fixes without a running session must not be stored, so both the preferences and the
        // locations table stay empty.
        fix(37.0, -122.0, 10f);
        fix(37.001, -122.0, 10f);
        assertFalse(AppPrefs.isSessionRecording(activity));
        assertEquals(0, AppPrefs.getLatestSessionId(activity));
        assertEquals(List.of(), skippedFlags());
    }

    @Test
    public void theRepositoryKeepsSessionsNewestFirstAcrossRestarts() throws Exception {
        TrackRepository repository = TrackRepository.getInstance();
        // The constructor fields after the id and time are not inspected here except the distance
        // (500 and 900).
        repository.addSession(new SessionRecord(1, 1000, 0, 0, 0, 0, 500, 60000, 8, 12, 0));
        repository.addSession(new SessionRecord(2, 2000, 0, 0, 0, 0, 900, 90000, 10, 14, 0));
        repository.addLocation(new LocationRecord(1, 10, 37.0, -122.0, 5, 0, 0));
        repository.addLocation(new LocationRecord(1, 11, 37.1, -122.0, 5, 0, 0));
        // The last argument marks this location as skipped, which is why the flags read back as
        // [1] at the end.
        repository.addLocation(new LocationRecord(2, 12, 37.2, -122.0, 5, 0, 1));
        // A second session with id 2 is refused with -1, and the stored one keeps distance 900.
        assertEquals(-1, repository.addSession(new SessionRecord(2, 3000, 0, 0, 0, 0, 1, 1, 1, 1, 0)));
        assertEquals(List.of(2, 1), sessionIds());

        // After reset the repository is built again from what was stored, so the order and counts
        // must survive.
        AppState.reset();
        assertEquals(List.of(2, 1), sessionIds());
        assertEquals(900, TrackRepository.getInstance().getSessions().get(0).getDistance(), 0);
        assertEquals(3, TrackRepository.getInstance().getLocations().size());

        // Deleting session 1 reports one removed session and also drops its two locations.
        assertEquals(1, TrackRepository.getInstance().deleteSession(1));
        assertEquals(List.of(2), sessionIds());
        assertEquals(1, TrackRepository.getInstance().getLocations().size());
        AppState.reset();
        assertEquals(List.of(2), sessionIds());
        assertEquals(List.of(1), skippedFlags());
    }

    @Test
    public void aSessionLeftRecordingByAKilledAppIsStoredAndClosed() {
        // These preferences mimic an app killed mid-session: session 7 still marked recording with
        // 321 m travelled.
        AppPrefs.setLatestSessionId(RuntimeEnvironment.getApplication(), 7);
        AppPrefs.setSessionRecordingState(RuntimeEnvironment.getApplication(), true);
        AppPrefs.setSessionTripDistance(RuntimeEnvironment.getApplication(), 321);
        // Creating the tracker is what turns the leftover state into a stored session and clears
        // the recording flag.
        GpsLocationTracker.getInstance();
        assertEquals(List.of(7), sessionIds());
        assertEquals(321, TrackRepository.getInstance().getSessions().get(0).getDistance(), 0);
        assertFalse(AppPrefs.isSessionRecording(RuntimeEnvironment.getApplication()));
    }
}
