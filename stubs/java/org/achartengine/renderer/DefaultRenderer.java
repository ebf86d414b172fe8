// Stand-in for the AChartEngine charting library (org.achartengine), which is not served: the look
// of the whole pie chart (slice renderers, margins, label typeface and size).
package org.achartengine.renderer;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    /** top, left, bottom, right, in pixels. */
    private int[] margins = new int[] { 20, 30, 10, 20 };
    private String textTypefaceName = Typeface.SANS_SERIF.toString();
    private int textTypefaceStyle = Typeface.NORMAL;
    private float labelsTextSize = 10;
    /**
     * Display switches the app sets by their short names a(boolean) to e(boolean); which display
     * option each one stands for is not known, so they are kept and not used for drawing.
     */
    private final boolean[] flags = new boolean[5];

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setTextTypeface(String typefaceName, int style) {
        this.textTypefaceName = typefaceName;
        this.textTypefaceStyle = style;
    }

    public String getTextTypefaceName() {
        return textTypefaceName;
    }

    public int getTextTypefaceStyle() {
        return textTypefaceStyle;
    }

    /** The text size of the slice labels, in pixels. */
    public void a(float textSize) {
        this.labelsTextSize = textSize;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void a(boolean flag) {
        flags[0] = flag;
    }

    public void b(boolean flag) {
        flags[1] = flag;
    }

    public void c(boolean flag) {
        flags[2] = flag;
    }

    public void d(boolean flag) {
        flags[3] = flag;
    }

    public void e(boolean flag) {
        flags[4] = flag;
    }
}
