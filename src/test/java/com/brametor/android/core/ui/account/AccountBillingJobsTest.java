package com.brametor.android.core.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.billing.ConfirmOrderCreditCardSelectionActivity;
import com.brametor.android.core.ui.views.swipeytabs.SwipeyViewPager;
import com.brametor.android.core.util.ItsOnServiceConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The account and billing screens, opened signed in against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountBillingJobsTest {

    private BackendServer backend;
    private IItsOnService service;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        service = TestApp.signIn();
        ItsOnServiceConnector.getInstance(RuntimeEnvironment.getApplication()).bind();
        TestApp.idle(1500);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(IdRes.dialogMessage)).getText().toString();
    }

    @Test
    public void hubOpensOnPaymentMethodsWithFourTabs() {
        AccountBillingActivity activity = Robolectric.buildActivity(AccountBillingActivity.class).setup().get();
        SwipeyViewPager pager = (SwipeyViewPager) activity.findViewById(IdRes.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void editAccountRefusesAnEmptyNameAndSavesAValidForm() throws Exception {
        ActivityController<AccountInformationActivity> c = Robolectric.buildActivity(AccountInformationActivity.class).setup();
        AccountInformationActivity activity = c.get();
        ((EditText) activity.findViewById(IdRes.first_name)).setText("");
        activity.findViewById(IdRes.save_button).performClick();
        assertEquals(activity.getString(StringRes.first_name_required), dialogMessage());

        ((EditText) activity.findViewById(IdRes.first_name)).setText("Sam");
        ((EditText) activity.findViewById(IdRes.state)).setText("California");
        activity.findViewById(IdRes.save_button).performClick();
        assertEquals(activity.getString(StringRes.invalidState), dialogMessage());

        ((EditText) activity.findViewById(IdRes.state)).setText("CA");
        activity.findViewById(IdRes.save_button).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            TestApp.idle(50);
        }
        assertTrue(activity.isFinishing());
        assertEquals("Sam", service.getAccountInformation().getFirstName());
    }

    @Test
    public void topUpRefusesThreeAndPassesTwentyToThePaymentScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountBillingActivity.class);
        intent.putExtra("CREDIT_CARD_TOPUP_STATUS", true);
        intent.putExtra("CREDIT_CARD_TOPUP_AMOUNT", "0");
        AccountBillingActivity activity = Robolectric.buildActivity(AccountBillingActivity.class, intent).setup().get();
        assertEquals(0, ((SwipeyViewPager) activity.findViewById(IdRes.view_pager)).getCurrentItem());

        activity.findViewById(IdRes.creditRow).performClick();
        ((EditText) activity.findViewById(IdRes.creditCardInput)).setText("3");
        activity.findViewById(IdRes.submit_button).performClick();
        assertEquals(activity.getString(StringRes.amountRangeError),
                ((TextView) activity.findViewById(IdRes.status_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.statusLayout).getVisibility());

        ((EditText) activity.findViewById(IdRes.creditCardInput)).setText("20");
        activity.findViewById(IdRes.submit_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmOrderCreditCardSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20", next.getStringExtra("ADJUSTMENT_ENTRY_KEY"));
    }

    @Test
    public void addCardRefusesAMissingNameThenStoresTheCard() throws Exception {
        int before = service.getPaymentMethods() == null ? 0 : service.getPaymentMethods().size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCreditCardActivity.class).setAction("add");
        EditCreditCardActivity activity = Robolectric.buildActivity(EditCreditCardActivity.class, intent).setup().get();
        activity.findViewById(IdRes.fp).performClick();
        assertEquals(activity.getString(StringRes.error_name_on_card_missing), dialogMessage());

        int[] ids = {IdRes.name_on_card_field, IdRes.card_number_field, IdRes.expiry_month_field, IdRes.expiry_year_field,
                IdRes.security_code_field, IdRes.street_address_field, IdRes.city_field, IdRes.state_field,
                IdRes.postal_code_field, IdRes.country_field};
        String[] values = {"Alex Morgan", "4111111111111111", "12", "2031", "123", "1 Main St", "Springfield", "CA",
                "94105", "US"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
        activity.findViewById(IdRes.fp).performClick();
        for (int i = 0; i < 100 && service.getPaymentMethods().size() == before; i++) {
            TestApp.idle(50);
        }
        TestApp.idle(300);
        assertEquals(before + 1, service.getPaymentMethods().size());
        assertTrue(activity.isFinishing());
    }

}
