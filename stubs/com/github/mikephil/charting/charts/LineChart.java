/*
 * Unlike the library, every data set shares one x range and one y range whatever its axis
 * dependency. No value texts, circle holes or highlight lines are drawn. A chart without data
 * draws nothing, where the library writes its no-data text.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for MPAndroidChart's LineChart (v3.0.0-beta1): a View that draws the lines of its data
 * sets over the x/y range of their entries, with simple axes, grid lines and legend, and hands the
 * entry nearest a tap to its OnChartValueSelectedListener. No zoom, drag or animation.
 */
public class LineChart extends View {

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private String description = "Description";
    private boolean drawGridBackground = true;
    private boolean drawBorders = false;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private float maxHighlightDistance = 500f;
    private float[] offsets;
    private OnChartValueSelectedListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final RectF area = new RectF();
    private float xMin, xMax, yMin, yMax, paso;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
    }

    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }

    public void setDescription(String desc) { description = desc; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    /** Stored only (also the two below): the stand-in neither drags nor zooms. */
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    /** Farthest a tap may be from an entry to select it, in dp. */
    public void setMaxHighlightDistance(float distDp) { maxHighlightDistance = distDp; }

    /** Fixed space in pixels between the view's edges and the drawing area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsets = new float[]{left, top, right, bottom};
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }

    /** Nothing is kept between taps, so there is nothing to reset. */
    public void resetTracking() { }

    public void notifyDataSetChanged() { invalidate(); }

    /** Draws the final state at once: the stand-in does not animate. */
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    /** Works out the ranges of the entries and the drawing area; false when there is nothing to draw. */
    private boolean calcular() {
        if (data == null)
            return false;
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (int d = 0; d < data.getDataSetCount(); d++) {
            ILineDataSet set = data.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        // No entries in any set leaves xMin above xMax, so the chart stays blank; the library
        // would still draw its axes for empty sets.
        if (xMin > xMax)
            return false;
        if (xMin == xMax) { xMin -= 1; xMax += 1; }
        if (yMin == yMax) { yMin -= 1; yMax += 1; }
        float espacio = (yMax - yMin) * 0.1f;
        yMin -= espacio;
        yMax += espacio;
        if (offsets != null) {
            area.set(offsets[0], offsets[1], getWidth() - offsets[2], getHeight() - offsets[3]);
        } else {
            float alto = paint.getTextSize() * 1.5f;
            float l = 10 * density + anchoEtiquetas(axisLeft), t = 10 * density;
            float r = 10 * density + anchoEtiquetas(axisRight), b = 10 * density;
            if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
                if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM)
                    b += alto;
                else
                    t += alto;
            }
            if (legend.isEnabled())
                b += alto;
            area.set(l, t, getWidth() - r, getHeight() - b);
        }
        return true;
    }

    private float px(float x) { return area.left + (x - xMin) / (xMax - xMin) * area.width(); }
    private float py(float y) { return area.bottom - (y - yMin) / (yMax - yMin) * area.height(); }

    /** Evenly spaced label values in min..max, about count of them, at a round interval (kept in paso). */
    private float[] marcas(float min, float max, int count) {
        double intervalo = (max - min) / count;
        double magnitud = Math.pow(10, Math.floor(Math.log10(intervalo)));
        intervalo = Math.max(1, Math.round(intervalo / magnitud)) * magnitud;
        paso = (float) intervalo;
        double primero = Math.ceil(min / intervalo) * intervalo;
        int n = (int) Math.floor((max - primero) / intervalo + 1e-4) + 1;
        float[] valores = new float[Math.max(n, 0)];
        for (int i = 0; i < valores.length; i++)
            valores[i] = (float) (primero + i * intervalo);
        return valores;
    }

    /** The axis' formatter, or plain numbers with as many decimals as the interval needs. */
    private String etiqueta(AxisBase eje, float valor) {
        if (eje.getValueFormatter() != null)
            return eje.getValueFormatter().getFormattedValue(valor, eje);
        int decimales = paso < 1 ? (int) Math.ceil(-Math.log10(paso)) : 0;
        return String.format("%." + decimales + "f", valor);
    }

    private float anchoEtiquetas(YAxis eje) {
        if (!eje.isEnabled() || !eje.isDrawLabelsEnabled()
                || eje.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART)
            return 0;
        float ancho = 0;
        for (float v : marcas(yMin, yMax, eje.getLabelCount()))
            ancho = Math.max(ancho, paint.measureText(etiqueta(eje, v)));
        return ancho + 5 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!calcular())
            return;
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(area, paint);
        }
        dibujarEjeX(canvas);
        dibujarEjeY(canvas, axisLeft, true);
        dibujarEjeY(canvas, axisRight, false);

        for (int d = 0; d < data.getDataSetCount(); d++) {
            ILineDataSet set = data.getDataSetByIndex(d);
            int n = set.getEntryCount();
            float[] x = new float[n], y = new float[n];
            Path path = new Path();
            for (int i = 0; i < n; i++) {
                x[i] = px(set.getEntryForIndex(i).getX());
                y[i] = py(set.getEntryForIndex(i).getY());
                if (i == 0) {
                    path.moveTo(x[i], y[i]);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    // Control points as the library's cubic renderer places them.
                    int a = Math.max(i - 2, 0), s = Math.min(i + 1, n - 1);
                    float k = set.getCubicIntensity();
                    path.cubicTo(x[i - 1] + (x[i] - x[a]) * k, y[i - 1] + (y[i] - y[a]) * k,
                            x[i] - (px(set.getEntryForIndex(s).getX()) - x[i - 1]) * k,
                            y[i] - (py(set.getEntryForIndex(s).getY()) - y[i - 1]) * k, x[i], y[i]);
                } else {
                    path.lineTo(x[i], y[i]);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < n; i++) {
                    paint.setColor(set.getCircleColor(i));
                    canvas.drawCircle(x[i], y[i], set.getCircleRadius() * density, paint);
                }
            }
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        if (legend.isEnabled()) {
            float lx = 10 * density, ly = getHeight() - 5 * density, lado = paint.getTextSize();
            for (int d = 0; d < data.getDataSetCount(); d++) {
                ILineDataSet set = data.getDataSetByIndex(d);
                paint.setColor(set.getColor());
                canvas.drawRect(lx, ly - lado, lx + lado, ly, paint);
                paint.setColor(Color.BLACK);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(set.getLabel(), lx + lado * 1.5f, ly, paint);
                lx += lado * 3 + paint.measureText(set.getLabel());
            }
        }
        if (description != null && !description.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - 10 * density, getHeight() - 10 * density, paint);
        }
    }

    private void dibujarEjeX(Canvas canvas) {
        if (!xAxis.isEnabled())
            return;
        boolean abajo = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float borde = abajo ? area.bottom : area.top;
        paint.setStrokeWidth(density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (float v : marcas(xMin, xMax, xAxis.getLabelCount())) {
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(px(v), area.top, px(v), area.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(etiqueta(xAxis, v), px(v),
                        abajo ? borde + paint.getTextSize() * 1.2f : borde - paint.getTextSize() * 0.4f, paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(area.left, borde, area.right, borde, paint);
        }
    }

    private void dibujarEjeY(Canvas canvas, YAxis eje, boolean izquierda) {
        if (!eje.isEnabled())
            return;
        float borde = izquierda ? area.left : area.right;
        // Left-aligned text for a left axis inside the chart or a right axis outside it.
        boolean alinearIzquierda = izquierda == (eje.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART);
        paint.setStrokeWidth(density);
        paint.setTextAlign(alinearIzquierda ? Paint.Align.LEFT : Paint.Align.RIGHT);
        for (float v : marcas(yMin, yMax, eje.getLabelCount())) {
            if (eje.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(area.left, py(v), area.right, py(v), paint);
            }
            if (eje.isDrawLabelsEnabled()) {
                paint.setColor(eje.getTextColor());
                canvas.drawText(etiqueta(eje, v), borde + (alinearIzquierda ? 5 : -5) * density,
                        py(v) + paint.getTextSize() / 3, paint);
            }
        }
        if (eje.isDrawZeroLineEnabled() && yMin <= 0 && yMax >= 0) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(area.left, py(0), area.right, py(0), paint);
        }
        if (eje.isDrawAxisLineEnabled()) {
            paint.setColor(eje.getAxisLineColor());
            canvas.drawLine(borde, area.top, borde, area.bottom, paint);
        }
    }

    /** A tap (on release) selects the entry nearest to it, within the highlight distance. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled)
            return false;
        // The library first takes, in each set, the entries at the x nearest the tap and then
        // compares pixel distance, and a second tap on the highlighted entry clears it. Here every
        // entry is compared by straight-line distance, and a repeated tap selects the same entry
        // again.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && calcular()) {
            Entry elegida = null;
            int indice = -1;
            float mejor = maxHighlightDistance * density;
            for (int d = 0; d < data.getDataSetCount(); d++) {
                ILineDataSet set = data.getDataSetByIndex(d);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float dist = (float) Math.hypot(px(e.getX()) - event.getX(), py(e.getY()) - event.getY());
                    if (dist < mejor) {
                        mejor = dist;
                        elegida = e;
                        indice = d;
                    }
                }
            }
            if (elegida != null)
                listener.onValueSelected(elegida, new Highlight(elegida.getX(), elegida.getY(), indice));
            else
                listener.onNothingSelected();
        }
        return true;
    }
}
