package com.github.mikephil.charting.interfaces.dataprovider;

/**
 * Stand-in for MPAndroidChart's LineDataProvider (v3.0.0-beta1); the app uses it only as a
 * parameter type of FillFormatter.
 */
public interface LineDataProvider {
}
