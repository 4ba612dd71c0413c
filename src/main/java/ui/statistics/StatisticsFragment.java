/*
 * Shows recorded sessions from TrackRepository as a one-column list. Each row gives the session's
 * date, distance, duration and average speed in the current speed unit. The adapter's count and
 * row callbacks both re-read the repository's session list, so a refresh shows whatever the
 * repository holds at that moment. A local broadcast receiver, registered in onCreateView and
 * removed in onDestroyView, calls refresh whenever the location tracker announces a session
 * update.
 */
package ui.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.digihud.AppPrefs;
import com.galrifen.hud.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.location.GpsLocationTracker;
import app.storage.SessionRecord;
import app.storage.TrackRepository;
import app.widget.GridAdapter;
import common.AppContext;
import databinding.StatisticsItemBinding;

/**
 * The statistics tab: the recorded sessions, newest first, each with its date, distance, duration
 * and average speed in the chosen unit. Redrawn whenever a session or the unit changes.
 */
public class StatisticsFragment extends Fragment {
    /**
     * Assigned in onCreateView before the receiver is registered, so the receiver never sees it
     * unset.
     */
    GridAdapter adapter;

    private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);
        RecyclerView list = view.findViewById(R.id.statistics_list);
        // One column of statistics_item rows. Only the count and bind callbacks do work; the
        // creation, recycle, header and footer hooks are left empty.
        adapter = new GridAdapter(getActivity(), list, 1, R.layout.statistics_item, 0, 0, new GridAdapter.GridAdapterCallbacks() {
            @Override
            public void onViewHolderCreated(GridAdapter.GridViewHolder holder) {
            }

            @Override
            public int getItemCount() {
                // Re-read on every call, so the count follows the repository after a refresh.
                return sessions().size();
            }

            @Override
            public void onViewHolderRecycled(GridAdapter.GridViewHolder holder) {
            }

            @Override
            public void onHeaderViewAttached(View view) {
            }

            @Override
            public void onFooterViewAttached(View view) {
            }

            @Override
            public void onBindViewHolder(GridAdapter.GridViewHolder holder, int pos) {
                // The cast holds only if GridAdapter inflates statistics_item through data
                // binding, which produces a StatisticsItemBinding.
                bindSession((StatisticsItemBinding) holder.getBinding(), sessions().get(pos));
            }
        });
        // Registered on the application context's manager. onDestroyView removes the same
        // receiver, so a recreated view registers it again without a duplicate.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(sessionReceiver,
                new IntentFilter(GpsLocationTracker.sessionUpdateAction));
        return view;
    }

    private List<SessionRecord> sessions() {
        return TrackRepository.getInstance().getSessions();
    }

    void bindSession(StatisticsItemBinding binding, SessionRecord session) {
        AppPrefs.SpeedUnit unit = AppPrefs.getSpeedUnit(getActivity());
        // The distance label follows the speed unit: KPH gives km, KTS gives nm, and any other
        // unit gives mi.
        String distanceUnit = unit == AppPrefs.SpeedUnit.KPH ? "km" : unit == AppPrefs.SpeedUnit.KTS ? "nm" : "mi";
        // Divided by 1000 into whole seconds. For example, 3725000 becomes 3725, shown below as
        // 1:02:05 (3725/3600 = 1, 3725/60 % 60 = 2, 3725 % 60 = 5).
        long seconds = session.getDuration() / 1000;
        float distance = AppPrefs.convertMetersToUnit(session.getDistance(), unit);
        // Formatted in 24-hour form with US locale, in the device's default time zone.
        binding.dateText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(session.getSessionDate())));
        // One decimal by truncation, not rounding. The cast applies before %, so 12.37 gives 12
        // and (int) 123.7 % 10 = 3, which shows as "12.3 km".
        binding.distanceText.setText((int) distance + "." + (int) (distance * 10) % 10 + " " + distanceUnit);
        binding.durationText.setText(String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        // Average speed is truncated to a whole number and labelled with the enum name, such as
        // MPH.
        binding.avgSpeedText.setText((int) AppPrefs.convertMpsToUnit(session.getAvgSpeed(), unit) + " " + unit.name());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView. Without it, a destroyed view's adapter
        // would keep being refreshed.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(sessionReceiver);
    }
}
