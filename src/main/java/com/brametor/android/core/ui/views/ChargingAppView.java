/*
 * initViews, run by both constructors, inflates a layout with a chart container and an app list
 * container and records the inflater and display density for later calls. showUsage takes a
 * subscriber usage record, sorts its application records with TotalBytesComparator, and builds the
 * pie chart from buildSeries and buildRenderer over the same item list so values and colors line
 * up by index. It then fills the list with one row per record from createAppView. A record with no
 * application usage leaves the view untouched; any other call replaces both the chart and the
 * rows.
 */
package com.brametor.android.core.ui.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.api.ParcelableApplicationSummaryRecord;
import com.brametor.android.api.ParcelableSubscriberUsageRecord;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.TotalBytesComparator;
import com.brametor.android.core.util.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows application data usage as a chart of the first four records after sorting plus an
 * all-others entry, above one row per app.
 */
public class ChargingAppView extends LinearLayout {

  private static final Logger logger = LoggerFactory
      .getLogger(ChargingAppView.class);

  /**
   * Cleared and refilled with one row per record on each showUsage call that has data.
   */
  ViewGroup appListContainer;
  /**
   * Holds the single pie chart view, removed before each new one is added.
   */
  ViewGroup chartContainer;
  /**
   * Kept from initViews and reused by createAppView for every row.
   */
  LayoutInflater inflater;
  /**
   * Display density, used in buildRenderer to turn 16 dp into pixels.
   */
  float density;

  public ChargingAppView(Context context) {
    super(context);
    initViews(context);
  }

  public ChargingAppView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  /**
   * Shared by both constructors: the layout is inflated without a parent, added as the only child,
   * and both containers are found inside it.
   */
  private void initViews(Context context) {
    inflater = LayoutInflater.from(context);

    ViewGroup rootView = (ViewGroup) inflater.inflate(LayoutRes.chargingAppView, null);
    addView(rootView);

    appListContainer = (ViewGroup) rootView.findViewById(IdRes.app_list);
    chartContainer = (ViewGroup) rootView.findViewById(IdRes.appChart);
    density = context.getResources().getDisplayMetrics().density;
  }

  public final void showUsage(ParcelableSubscriberUsageRecord record) {
    List<ParcelableApplicationSummaryRecord> apps = record.getApplicationUsage();
    // A null or empty list returns before anything is cleared, so the previous chart and rows stay
    // on screen.
    if (apps == null || apps.size() == 0) {
      return;
    }

    chartContainer.removeAllViews();

    // Read a second time for sorting; Collections.sort reorders that list in place.
    List<ParcelableApplicationSummaryRecord> records = record.getApplicationUsage();
    List<ParcelableApplicationSummaryRecord> chartItems =
        new ArrayList<ParcelableApplicationSummaryRecord>();
    // Sorted before slicing, so the first four records become chart entries and the bytes of the
    // rest are summed into allOthers.
    Collections.sort(records, new TotalBytesComparator());

    // Only its label and byte total are set; other fields stay as the no-argument constructor
    // leaves them.
    ParcelableApplicationSummaryRecord allOthers = new ParcelableApplicationSummaryRecord();
    allOthers.setApplication(super.getContext().getString(
        StringRes.allOtherApps));

    // Stops at 4, so the chart never holds more than five slices.
    int count = 0;

    for (ParcelableApplicationSummaryRecord r : records) {
      // Example: seven apps give four entries plus allOthers holding the last three, five in all,
      // matching the five colors.
      if (count < 4) {
        chartItems.add(r);
        count++;
      }
      else {
        // Records after the fourth only add their bytes, so their names appear only in the row
        // list.
        allOthers.setTotalBytes(allOthers.getTotalBytes() + r.getTotalBytes());
      }
    }

    // One color per possible slice; buildRenderer picks them by slice position.
    int PIE_COLORS[] = {
        0xffbd0000, 0xffeb9700, 0xff005d05, 0xff007c92, 0xff5e2750
    };
    // allOthers is added even when no record was folded into it, so four or fewer apps still
    // produce an extra entry.
    chartItems.add(allOthers);
    // Renderer and series come from the same list, so the i-th color pairs with the i-th value.
    DefaultRenderer renderer = buildRenderer(chartItems, PIE_COLORS);
    CategorySeries dataSeries = buildSeries(chartItems);

    // The chart view is built from the series and renderer; the container holds it alone after the
    // removeAllViews above.
    View summaryView = ChartFactory.getPieChartView(super.getContext(), dataSeries, renderer);
    // setMinimumHeight takes pixels, so 200 is not scaled by density.
    summaryView.setMinimumHeight(200);
    summaryView.setScrollContainer(false);
    chartContainer.addView(summaryView);

    // Rows are cleared only after the chart is rebuilt, and only when the record had usage.
    appListContainer.removeAllViews();

    // The list shows every record, not only the four that were charted.
    for (ParcelableApplicationSummaryRecord usage : apps) {
      View view = createAppView(usage, appListContainer);
      appListContainer.addView(view);
    }

  }

  /**
   * Builds one usage row. The icon falls back to the system default app icon when the package name
   * is null or not installed.
   */
  private View createAppView(ParcelableApplicationSummaryRecord appUsage, ViewGroup rowContainer) {
    Context context = super.getContext();
    Resources resources = context.getResources();

    // Inflated with the list container as parent but not attached, so showUsage adds the row
    // itself.
    View rowView = inflater.inflate(LayoutRes.appUsageRow, rowContainer, false);

    rowView.setBackgroundColor(context.getResources()
        .getColor(ColorRes.appRowBackground));

    TextView title = (TextView) rowView.findViewById(IdRes.appTitle);
    title.setTextColor(resources.getColor(ColorRes.appRowText));

    ProgressBar p = (ProgressBar) rowView.findViewById(IdRes.appProgress);
    TextView value = (TextView) rowView.findViewById(IdRes.appUsageValue);
    value.setTextColor(resources.getColor(ColorRes.appRowText));

    TextView label = (TextView) rowView.findViewById(IdRes.appPackageLabel);
    label.setTextColor(resources.getColor(ColorRes.appRowPackageText));

    ImageView icon = (ImageView) rowView.findViewById(IdRes.appIcon);
    // Without an icon view no package lookup is made.
    if (icon != null) {
      Drawable iconDrawable = null;
      String packageName = appUsage.getPackageName();
      if (packageName != null) {
        try {
          // getApplicationIcon throws NameNotFoundException for a package that is not installed;
          // either catch leaves iconDrawable null for the fallback.
          iconDrawable = context.getPackageManager().getApplicationIcon(packageName);
        }
        catch (PackageManager.NameNotFoundException e) {
          // We'll just use the default icon;
        }
        catch (NullPointerException e) {
          // We'll just use the default icon;
        }
      }
      if (iconDrawable == null) {
        icon.setImageResource(android.R.drawable.sym_def_app_icon);
      }
      else {
        icon.setImageDrawable(iconDrawable);
      }
    }

    if (title != null) {
      title.setText(appUsage.getApplication());
    }
    if (label != null) {
      String packageName = appUsage.getPackageName();
      // A null package name or the literal "unknown" hides the label and frees its space.
      if ((packageName != null) && !packageName.equals("unknown")) {
        label.setVisibility(VISIBLE);
        label.setText(packageName);
      }
      else
        label.setVisibility(GONE);
    }
    if (value != null) {
      // formatSize turns the byte total into display text using the view's context.
      value.setText(UiHelper.formatSize(getContext(), appUsage.getTotalBytes()));
    }
    if (p != null) {
      // The percentage is scaled by ten: 37 becomes progress 370.
      p.setProgress(appUsage.getPercentage() * 10);
    }
    return rowView;
  }

  /**
   * One series entry per chart item, labelled with the application name and valued in total bytes.
   * A null list gives an empty series.
   */
  private static CategorySeries buildSeries(
      List<ParcelableApplicationSummaryRecord> chartItems) {

    CategorySeries series = new CategorySeries(
        "");
    if (chartItems != null) {
      for (ParcelableApplicationSummaryRecord usage : chartItems) {
        series.add(usage.getApplication(), usage
            .getTotalBytes());
      }
    }
    return series;
  }

  /**
   * One SimpleSeriesRenderer per chart item, colored from the given array by position; a null list
   * gives a renderer without series renderers.
   */
  private DefaultRenderer buildRenderer(
      List<ParcelableApplicationSummaryRecord> chartItems, int[] colors) {
    DefaultRenderer myRenderer = new DefaultRenderer();

    myRenderer.a(false);

    myRenderer.b(true);
    myRenderer.c(true);
    myRenderer.setMargins(new int[] {
        0, 0, 10, 0
    });
    myRenderer.e(false);
    myRenderer.d(true);
    // Keeps the renderer's current typeface name and changes only the style argument.
    myRenderer.setTextTypeface(myRenderer.getTextTypefaceName(),
        1);
    // 16 dp in pixels, rounded: density 1.5 gives 24.5, truncated to 24.
    myRenderer.a((float) (int) (16 * density + .5f));
    // one series renderer per chart item
    if (chartItems != null) {
      // Colors wrap by index, so a sixth item would reuse colors[0].
      for (int i = 0; i < chartItems.size(); i++) {
        SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
        // cycle through the given colors
        renderer.setColor(colors[i % colors.length]);

        myRenderer.addSeriesRenderer(renderer);

      }
    }
    return myRenderer;
  }

}
