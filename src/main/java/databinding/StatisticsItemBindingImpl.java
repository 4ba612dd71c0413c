/*
 * Creates the statistics row binding. It finds the date, distance, duration and average-speed text
 * views in the inflated row and hands them to StatisticsItemBinding with zero observed fields.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.galrifen.hud.R;

/**
 * statistics_item bound to its views; the layout has no variables.
 */
public class StatisticsItemBindingImpl extends StatisticsItemBinding {
    public StatisticsItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.date_text), root.findViewById(R.id.distance_text),
                root.findViewById(R.id.duration_text), root.findViewById(R.id.avg_speed_text));
        root.setTag(null);
        setRootTag(root);
    }
}
