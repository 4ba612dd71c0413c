/*
 * Holds the four text views of one statistics row as final fields, so StatisticsFragment can fill
 * them without further lookups. As a NoVariableBinding, it observes nothing and has no variables
 * to set.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

/**
 * Binding of statistics_item: one recorded session's row.
 */
public abstract class StatisticsItemBinding extends NoVariableBinding {
    public final TextView dateText;
    public final TextView distanceText;
    public final TextView durationText;
    public final TextView avgSpeedText;

    protected StatisticsItemBinding(Object bindingComponent, View root, int localFieldCount, TextView dateText,
                                    TextView distanceText, TextView durationText, TextView avgSpeedText) {
        super(bindingComponent, root, localFieldCount);
        this.dateText = dateText;
        this.distanceText = distanceText;
        this.durationText = durationText;
        this.avgSpeedText = avgSpeedText;
    }
}
