/*
 * Builds CurfewEditActivity directly from an intent holding a subscriber, with no backend, and
 * checks the editor's labels and its refusal to save without a day. When every day toggle is
 * cleared, the schedule label is empty, and a click on save shows an error dialog while the
 * progress bar stays hidden.
 */
package com.brametor.android.core.ui.curfew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A curfew is saved only with at least one day; with none the editor says so and sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class CurfewEditActivityTest {

    /**
     * The subscriber's arguments are passed as they stand, and the editor reads it from the
     * SUBSCRIBER extra.
     */
    private static CurfewEditActivity editor() {
        ParcelableSubscriber subscriber = new ParcelableSubscriber("310260000000002", "Sam", "4155550102", 3);
        // The intent targets the activity class through the application context, which is how the
        // editor would be started normally.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurfewEditActivity.class);
        intent.putExtra("SUBSCRIBER", subscriber);
        return Robolectric.buildActivity(CurfewEditActivity.class, intent).setup().get();
    }

    @Test
    public void withoutBrandingEveryControlHasItsLabel() {
        CurfewEditActivity activity = editor();
        ToggleButton monday = (ToggleButton) activity.findViewById(IdRes.curfew_day_2);
        // Toggling flips the button's state, so the label is checked in the state the button did
        // not start in.
        monday.toggle();
        assertEquals("Mon", monday.getText().toString());
        assertEquals("Block calls and texts", ((TextView) activity.findViewById(IdRes.curfew_restrict_telephony)).getText().toString());
        assertEquals("Block internet", ((TextView) activity.findViewById(IdRes.curfew_radio_internet)).getText().toString());
        assertEquals("Save", ((TextView) activity.findViewById(IdRes.curfew_save)).getText().toString());
    }

    @Test
    public void saveWithNoDayIsRefused() {
        CurfewEditActivity activity = editor();

        // Clears all seven toggles explicitly, so the test does not depend on which days the
        // editor checks by default.
        for (int id : new int[] {IdRes.curfew_day_1, IdRes.curfew_day_2, IdRes.curfew_day_3, IdRes.curfew_day_4,
                IdRes.curfew_day_5, IdRes.curfew_day_6, IdRes.curfew_day_7}) {
            ((ToggleButton) activity.findViewById(id)).setChecked(false);
        }
        // With no day checked, the schedule's label is empty, which shows that the toggles feed
        // the schedule.
        assertEquals("", activity.schedule.getLabel());
        activity.findViewById(IdRes.curfew_save).performClick();

        // The refusal is the latest dialog; a missing dialog would fail the assertNotNull below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(StringRes.curfew_error_no_days),
                ((TextView) dialog.findViewById(IdRes.dialogMessage)).getText().toString());
        // The hidden progress bar shows that save did not start sending anything.
        assertFalse(activity.progressBar.isShown());
    }
}
