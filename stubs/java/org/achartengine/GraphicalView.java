// Stand-in for the AChartEngine charting library (org.achartengine), which is not served: the view
// that draws the pie chart, one slice per series value in its renderer's colour, each slice labelled
// with its category name beside the pie.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {

    private final CategorySeries dataset;
    private final DefaultRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public CategorySeries getDataset() {
        return dataset;
    }

    public DefaultRenderer getRenderer() {
        return renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] m = renderer.getMargins();
        float left = getPaddingLeft() + m[1];
        float top = getPaddingTop() + m[0];
        float right = getWidth() - getPaddingRight() - m[3];
        float bottom = getHeight() - getPaddingBottom() - m[2];
        float height = bottom - top;
        if (height <= 0 || right <= left) {
            return;
        }

        double total = 0;
        int count = dataset.getItemCount();
        for (int i = 0; i < count; i++) {
            total += dataset.getValue(i);
        }

        // The pie is a circle at the left of the area; the labels stand in a column on its right.
        RectF oval = new RectF(left, top, left + height, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.create(renderer.getTextTypefaceName(), renderer.getTextTypefaceStyle()));
        paint.setTextSize(renderer.getLabelsTextSize());
        float labelX = oval.right + renderer.getLabelsTextSize();
        float lineHeight = renderer.getLabelsTextSize() * 1.5f;
        float start = -90;
        for (int i = 0; i < count; i++) {
            // Colours repeat when there are fewer renderers than items, and grey is used when
            // there are none; AChartEngine refuses such a mismatch when the view is made.
            int color = renderer.getSeriesRendererCount() > 0
                    ? renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount()).getColor()
                    : 0xff888888;
            paint.setColor(color);
            float sweep = total > 0 ? (float) (360 * dataset.getValue(i) / total) : 0;
            if (sweep > 0) {
                canvas.drawArc(oval, start, sweep, true, paint);
            }
            start += sweep;

            float y = top + lineHeight * (i + 1);
            canvas.drawRect(labelX, y - renderer.getLabelsTextSize(), labelX + renderer.getLabelsTextSize(), y, paint);
            String category = dataset.getCategory(i);
            if (category != null) {
                canvas.drawText(category, labelX + renderer.getLabelsTextSize() * 1.5f, y, paint);
            }
        }
    }
}
