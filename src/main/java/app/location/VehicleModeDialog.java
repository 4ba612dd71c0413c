/*
 * Dialog that lets the user pick one of eight vehicle modes from a grid and save the choice. The
 * current choice is read from AppPrefs when the dialog is built. Tapping a cell only changes
 * selectedMode and redraws the grid. The apply button writes the choice to AppPrefs, asks the
 * owning SpeedometerFragment to update its mode icon, and dismisses the dialog.
 */
package app.location;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.digihud.AppPrefs;
import com.galrifen.hud.R;

import app.holder.ModeItemViewHolder;
import app.widget.GridAdapter;
import ui.speedometer.SpeedometerFragment;

public class VehicleModeDialog extends Dialog implements View.OnClickListener {
    SpeedometerFragment owner;
    RecyclerView vehicleGrid;
    GridAdapter adapter;
    RelativeLayout applyButton;
    /**
     * Index into onIcons and offIcons; loaded from AppPrefs in the constructor and saved only by
     * the apply button.
     */
    int selectedMode = 0;
    /**
     * Same order as offIcons: index i is the same mode in both arrays, and the grid's item count
     * of 8 must match their length.
     */
    int[] onIcons = new int[] {
        R.drawable.mode_alert_bike_on,
        R.drawable.mode_alert_car_on,
        R.drawable.mode_alert_walk_on,
        R.drawable.mode_alert_truck_on,
        R.drawable.mode_alert_airplane_on,
        R.drawable.mode_alert_ship_on,
        R.drawable.mode_alert_train_on,
        R.drawable.mode_alert_motor_on
    };
    int[] offIcons = new int[] {
        R.drawable.mode_alert_bike_off,
        R.drawable.mode_alert_car_off,
        R.drawable.mode_alert_walk_off,
        R.drawable.mode_alert_truck_off,
        R.drawable.mode_alert_airplane_off,
        R.drawable.mode_alert_ship_off,
        R.drawable.mode_alert_train_off,
        R.drawable.mode_alert_motor_off
    };

    public VehicleModeDialog(SpeedometerFragment owner, int themeResId) {
        super(owner.getActivity(), themeResId);
        this.owner = owner;
        this.selectedMode = AppPrefs.getSelectedMode(getContext());
    }

    @Override
    public void onBackPressed() {
        // Leaving with back writes nothing, so any cell tapped since opening is discarded.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mode_alert);
        vehicleGrid = (RecyclerView) findViewById(R.id.vehicleGrid);
        adapter = new GridAdapter(owner.getActivity(), vehicleGrid, 3, R.layout.mode_alert_category_item, 0, 0, new GridAdapter.GridAdapterCallbacks() {
            @Override
            public void onViewHolderCreated(GridAdapter.GridViewHolder holder) {
            }

            @Override
            public int getItemCount() {
                // Equal to the icon array length; a larger count would index past the arrays in
                // onBindViewHolder.
                return 8;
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
                if (holder.getBinding() instanceof ModeItemViewHolder) {
                    ModeItemViewHolder b = (ModeItemViewHolder) holder.getBinding();
                    // Each bind resets to the off look first, because a recycled holder may still
                    // show another cell's selected look.
                    b.modeButton.setBackgroundResource(R.drawable.mode_choose_off);
                    b.modeImage.setImageResource(offIcons[pos]);
                    if (pos == selectedMode) {
                        b.modeButton.setBackgroundResource(R.drawable.mode_choose);
                        b.modeImage.setImageResource(onIcons[pos]);
                    }
                    b.modeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the in-memory choice changes; refresh rebinds the cells so the
                            // previous highlight clears.
                            selectedMode = pos;
                            adapter.refresh();
                        }
                    });
                }
            }
        });
        applyButton = (RelativeLayout) findViewById(R.id.apply);
        applyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the apply view triggers saving; other clicks routed here are ignored.
        if (v.getId() == R.id.apply) {
            AppPrefs.setSelectedMode(getContext(), selectedMode);
            owner.updateModeIcon();
            dismiss();
        }
    }
}
