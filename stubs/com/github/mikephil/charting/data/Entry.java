package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's Entry (v3.0.0-beta1): one point (x, y) of a data set.
 */
public class Entry {

    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }
    public float getY() { return y; }

    @Override public String toString() { return "Entry, x: " + x + " y: " + y; }
}
