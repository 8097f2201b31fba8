// Stand-in for the RangeSeekBar widget library (not served by any registry here): a two-thumb range
// bar with the members this app calls. A touch moves the nearer thumb and reports isFromUser=true.
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
