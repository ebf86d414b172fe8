/*
 * Robolectric tests that build usage views directly from hand-made usage records, with no backend
 * or service. ChargingAppView gets six app records and must chart the four largest plus one slice
 * for the rest, while still listing all six. CallLogView gets four messages sent to two numbers
 * and must total them per number, while still listing every message.
 */
package com.brametor.android.core.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametor.android.api.ParcelableApplicationSummaryRecord;
import com.brametor.android.api.ParcelableMessagingDetailRecord;
import com.brametor.android.api.ParcelableSubscriberUsageRecord;
import com.brametor.android.api.ServicePlanType;
import com.brametor.android.api.UsageDirection;
import com.brametor.android.core.IdRes;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The usage views: the app pie chart and the message log totals. */
@RunWith(RobolectricTestRunner.class)
public class UsageViewsTest {

    @Test
    public void pieChartHasTheFourBiggestAppsAndTheRest() {
        Application app = RuntimeEnvironment.getApplication();
        List<ParcelableApplicationSummaryRecord> apps = new ArrayList<>();
        // Sorted, these are 900, 700, 500, 300 for the four slices, and 100 + 50 = 150 for the
        // rest slice.
        long[] bytes = {500, 100, 900, 300, 50, 700};
        for (int i = 0; i < bytes.length; i++) {
            apps.add(new ParcelableApplicationSummaryRecord(bytes[i], "App " + i, 10));
        }
        ParcelableSubscriberUsageRecord record = new ParcelableSubscriberUsageRecord();
        record.setApplicationUsage(apps);

        ChargingAppView view = new ChargingAppView(app);
        view.showUsage(record);

        ViewGroup chart = (ViewGroup) view.findViewById(IdRes.appChart);
        GraphicalView pie = (GraphicalView) chart.getChildAt(0);
        // Five slices: the four biggest apps and one for the rest.
        assertEquals(5, pie.getDataset().getItemCount());
        assertEquals(900, pie.getDataset().getValue(0), 0);
        // The last slice is the rest: 100 + 50 = 150.
        assertEquals(150, pie.getDataset().getValue(4), 0);
        assertEquals(5, pie.getRenderer().getSeriesRendererCount());
        assertEquals(0xffbd0000, pie.getRenderer().getSeriesRendererAt(0).getColor());
        // The list below the chart still has a row for every app, six in all.
        assertEquals(6, ((ViewGroup) view.findViewById(IdRes.app_list)).getChildCount());

        // Lays out and draws the pie onto a 400 by 200 bitmap. The test passes as long as drawing
        // throws nothing; no pixel is checked.
        pie.layout(0, 0, 400, 200);
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        pie.draw(new Canvas(bitmap));
    }

    @Test
    public void messageLogCountsTheMessagesPerNumber() {
        Application app = RuntimeEnvironment.getApplication();
        List<ParcelableMessagingDetailRecord> messages = new ArrayList<>();
        // 5551234 appears three times and 5559876 once.
        String[] numbers = {"5551234", "5559876", "5551234", "5551234"};
        for (int i = 0; i < numbers.length; i++) {
            ParcelableMessagingDetailRecord m = new ParcelableMessagingDetailRecord();
            m.setDirectoryNumber(numbers[i]);
            // Distinct timestamps of 0, 1000, 2000 and 3000 ms.
            m.setTimestamp(new Date(1000L * i));
            m.setDirection(UsageDirection.MOBILE_TERMINATED);
            messages.add(m);
        }
        ParcelableSubscriberUsageRecord record = new ParcelableSubscriberUsageRecord();
        record.setPlanType(ServicePlanType.MESSAGING);
        record.setMessagingUsage(messages);

        CallLogView view = new CallLogView(app);
        view.showUsage(record);

        ViewGroup summary = (ViewGroup) view.findViewById(IdRes.callLogSummary);
        // One summary row per distinct number.
        assertEquals(2, summary.getChildCount());
        View first = summary.getChildAt(0);
        assertEquals("5551234", ((TextView) first.findViewById(IdRes.contactLabel)).getText().toString());
        // The first summary row is the number with three messages, and its count is shown in the
        // duration field.
        assertEquals("3", ((TextView) first.findViewById(IdRes.duration)).getText().toString());
        // The record list keeps every message, four in all.
        assertTrue(((ViewGroup) view.findViewById(IdRes.callLogRecords)).getChildCount() == 4);
    }
}
