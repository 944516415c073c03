package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis (v3.0.0-beta1).
 */
public class XAxis extends AxisBase {

    /** Where the labels go. */
    public enum XAxisPosition {
        /**
         * Only TOP and BOTTOM exist here; the library has more positions.
         */
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition pos) { position = pos; }
    public XAxisPosition getPosition() { return position; }
}
