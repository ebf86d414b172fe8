// Stand-in for the AChartEngine charting library (org.achartengine), which is not served: only the
// pie chart that the app builds, drawn from the series and the renderer it is given.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {

    private ChartFactory() {
    }

    /** Returns a view that draws one pie slice per series entry. */
    public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        // AChartEngine rejects nulls and unequal item and renderer counts; no check here.
        return new GraphicalView(context, dataset, renderer);
    }
}
