// Stand-in for the segmented control library's segment listener (not served here): told when a
// segment of a SegmentedControl is selected, by a tap or by setSelectedSegment.
package segmented_control.widget.custom.android.com.segmentedcontrol.listeners;

import android.view.View;

public interface OnSegmentSelectedListener {
    /**
     * @param segment      the segment (child view of the control) that was selected
     * @param isSelected   true: the segment is now the selected one
     * @param isReselected true when the segment was already the selected one
     */
    void onSegmentSelected(View segment, boolean isSelected, boolean isReselected);
}
