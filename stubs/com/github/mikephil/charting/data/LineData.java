package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineData (v3.0.0-beta1): the data sets a LineChart draws.
 */
public class LineData {

    private List<ILineDataSet> dataSets;
    private float valueTextSize = 10f;
    private boolean drawValues = true;

    public LineData(List<ILineDataSet> dataSets) { this.dataSets = dataSets; }
    public LineData(ILineDataSet... dataSets) { this(new ArrayList<>(Arrays.asList(dataSets))); }

    public int getDataSetCount() { return dataSets.size(); }
    /**
     * An index out of range throws here, unlike the library, which returns null for it.
     */
    public ILineDataSet getDataSetByIndex(int index) { return dataSets.get(index); }

    /** Returns the data set that holds this very entry, or null. */
    public ILineDataSet getDataSetForEntry(Entry e) {
        for (ILineDataSet set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (set.getEntryForIndex(i) == e)
                    return set;
            }
        }
        return null;
    }

    /** The chart reads the ranges from the entries each time it draws, so nothing is cached here. */
    public void notifyDataChanged() { }

    /** Stored only (also the one below): the stand-in chart draws no value texts. */
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
}
