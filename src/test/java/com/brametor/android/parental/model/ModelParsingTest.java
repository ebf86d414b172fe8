/*
 * Parses sample replies for each endpoint family with the Gson that HttpTask.getGson() returns,
 * then checks the getters and public fields the model classes expose. A change to that Gson set-up
 * or to a model's field names therefore fails here. Each sample is written with single quotes and
 * goes through the shared parse helper, and every date field uses DATE so it can be compared with
 * date(). The last test instead writes ParcelableOrderItem objects to an Android Parcel and reads
 * them back; Robolectric supplies the working Parcel that test needs.
 */
package com.brametor.android.parental.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.brametor.android.api.ParcelableCurfew;
import com.brametor.android.api.ParcelableOrderItem;
import com.brametor.android.api.UnlimitedPlanType;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.service.billings.AccountDetailData;
import com.brametor.android.core.service.billings.CustomerProfileDetails;
import com.brametor.android.core.service.billings.EditCreditCardResponData;
import com.brametor.android.core.service.billings.HistoryRecord;
import com.brametor.android.core.service.billings.HistoryRecordList;
import com.brametor.android.core.service.manage.Curfew;
import com.brametor.android.core.service.manage.ParentalControlList;
import com.brametor.android.parental.enums.CreditCardFailureType;
import com.brametor.android.parental.model.device.ApplicationInfo;
import com.brametor.android.parental.model.device.ApplicationListResult;
import com.brametor.android.parental.model.plan.Catalog;
import com.brametor.android.parental.model.plan.CatalogFingerprint;
import com.brametor.android.parental.model.plan.PlanCatalog;
import com.brametor.android.parental.model.redeem.CalculateTaxResponse;
import com.brametor.android.parental.model.redeem.OrderItem;
import com.brametor.android.parental.model.redeem.TaxCategoryEnum;
import com.brametor.android.parental.model.suspension.AccountSuspensionResumePreviewResponse;
import com.brametor.android.parental.model.suspension.Charge;
import com.brametor.android.parental.model.unlimited.FetchAccountSubscribersWithSubscriptionsResponse;
import com.brametor.android.parental.model.unlimited.SubscriberSubscription;
import com.brametor.android.parental.model.unlimited.SubscriberSubscriptionBundleItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Parses the server's replies with the Gson of HttpTask, one endpoint family at a time, and checks
 * the fields the helpers read.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelParsingTest {

    /**
     * Every date in the samples uses this text. It ends in a literal Z, which HttpTask's Gson and
     * date() must read the same way for the timestamp assertions to hold.
     */
    private static final String DATE = "2024-03-05T10:20:30.400Z";

    /**
     * Fetches the app's configured Gson on each call, so these tests use the same date and field
     * mapping as the HTTP layer.
     */
    private static <T> T parse(String json, Class<T> type) {
        Gson gson = HttpTask.getGson();
        // Every single quote becomes a double quote, so the samples can sit in Java strings
        // without escaping; as a result, no sample value may contain an apostrophe.
        return gson.fromJson(json.replace('\'', '"'), type);
    }

    /**
     * Gives the expected instant. The pattern quotes Z, so the text is read as local time in the
     * JVM's default zone, not as UTC.
     */
    private static Date date() throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(DATE);
    }

    @Test
    public void accountReplies() throws Exception {
        // An auth reply that carries only status and timestamp must leave failureType null.
        ResponseDataWithStatus auth = parse("{'status':'ok','timestamp':'" + DATE + "'}", ResponseDataWithStatus.class);
        assertEquals("ok", auth.getStatus());
        assertEquals(date(), auth.getTimestamp());
        assertNull(auth.getFailureType());

        AccountDetailData detail = parse("{'account':{'id':7,'emailAddress':'a@b.example','firstName':'Ann',"
                + "'lastName':'Lee','primaryPhoneNumber':'5550100','createDate':'" + DATE + "','balance':12.50,"
                + "'status':'SUSPENDED','master':true},'contactAddress':{'id':3,'streetAddress':'1 Main St',"
                + "'streetAddress2':'Apt 2','city':'Springfield','stateOrProvince':'IL','postalCode':'62701','country':'USA'}}",
                AccountDetailData.class);
        assertEquals(Long.valueOf(7), detail.getAccount().getId());
        assertEquals("a@b.example", detail.getAccount().getEmailAddress());
        assertEquals(date(), detail.getAccount().getCreateDate());
        // BigDecimal.equals also compares scale, so this holds only if 12.50 keeps two decimals; a
        // value parsed as 12.5 would fail.
        assertEquals(new BigDecimal("12.50"), detail.getAccount().getBalance());
        assertEquals("SUSPENDED", detail.getAccount().getStatus());
        assertTrue(detail.getAccount().isMaster());
        // The JSON key contactAddress is read through getContactAddressExtended, so this checks
        // the mapping between the two names.
        assertEquals(Long.valueOf(3), detail.getContactAddressExtended().getId());
        assertEquals("1 Main St", detail.getContactAddressExtended().getStreetAddress());
        assertEquals("Apt 2", detail.getContactAddressExtended().getStreetAddess2());
        assertEquals("62701", detail.getContactAddressExtended().getPostalCode());

        SubscriberList list = parse("{'subscribers':[{'identity':'s1','nickname':'Kid','permissions':['MANAGE_SUBSCRIBERS']}]}",
                SubscriberList.class);
        assertEquals("s1", list.getSubscribers().get(0).getIdentity());
        // permissions arrives as a JSON array of strings and must become a collection that
        // contains MANAGE_SUBSCRIBERS.
        assertTrue(list.getSubscribers().get(0).getPermissions().contains("MANAGE_SUBSCRIBERS"));
    }

    @Test
    public void catalogReplies() throws Exception {
        // The reply wraps the catalog in planCatalog, which is read here through the public field
        // of Catalog; plans is empty to show that an empty array parses.
        PlanCatalog catalog = parse("{'planCatalog':{'id':42,'fingerprint':'fp1','timestamp':'" + DATE + "','plans':[],"
                + "'tabs':[{'id':1,'name':'Data','displayOrder':2}],'planTabs':[{'planCatalogTabId':1,'planSku':'D1'}],"
                + "'featuredPlans':[{'id':5,'displayOrder':1,'planSku':'D1'}],"
                + "'basePlanSets':[{'voiceSKU':'V1','messagingSKU':'M1','dataSKU':'D1','label':'Basic'}],"
                + "'banners':[{'id':9,'imageHash':'h9','planSku':'D1'}]}}", Catalog.class).planCatalog;
        assertEquals(42L, catalog.getId());
        assertEquals("fp1", catalog.getFingerprint());
        assertEquals(date(), catalog.getTimestamp());
        // Tabs, plan tabs, featured plans, base plan sets and banners are read through public
        // fields, not getters.
        assertEquals("Data", catalog.getTabs().get(0).name);
        assertEquals(1L, catalog.getPlanTabs().get(0).planCatalogTabId);
        assertEquals("D1", catalog.getFeaturedPlans().get(0).planSku);
        assertEquals("M1", catalog.getBasePlanSets().get(0).messagingSKU);
        assertEquals("h9", catalog.getBanners().get(0).imageHash);

        // The fingerprint call has its own shape, with planCatalogFingerprint at the top level
        // next to the timestamp.
        CatalogFingerprint fingerprint = parse("{'planCatalogFingerprint':'fp2','timestamp':'" + DATE + "'}",
                CatalogFingerprint.class);
        assertEquals("fp2", fingerprint.getPlanCatalogFingerprint());
        assertEquals(date(), fingerprint.getTimestamp());
    }

    @Test
    public void purchaseAndSuspensionReplies() {
        // itsonTaxCategory holds an enum constant name, DATA_PLAN, which must map to
        // TaxCategoryEnum.DATA_PLAN.
        CalculateTaxResponse tax = parse("{'orderItems':[{'itemId':'D1','itemName':'Data','itemQuantity':1,"
                + "'itemPrice':9.99,'itsonTaxCategory':'DATA_PLAN'}]}", CalculateTaxResponse.class);
        // orderItems is only iterated, so the test takes its first element through an iterator
        // rather than by index.
        OrderItem item = tax.orderItems.iterator().next();
        assertEquals("D1", item.getItemId());
        // 9.99 already has two decimals, so this comparison passes only if parsing neither rounds
        // nor changes the scale.
        assertEquals(new BigDecimal("9.99"), item.getItemPrice());
        assertEquals(TaxCategoryEnum.DATA_PLAN, item.getItsonTaxCategory());

        AccountSuspensionResumePreviewResponse preview = parse("{'canResume':true,'reasonCode':0,"
                + "'charges':[{'title':'Fee','description':'Late fee','amount':5.25}]}",
                AccountSuspensionResumePreviewResponse.class);
        // reasonCode 0 comes with canResume true; only the flag and the first charge are asserted.
        assertTrue(preview.getCanResume());
        Charge charge = preview.getCharges().get(0);
        assertEquals("Fee", charge.getTitle());
        assertEquals(new BigDecimal("5.25"), charge.getAmount());

        // The sample nests four levels deep: bundle items hold a subscriber and a subscription
        // bundle, whose subscriptions each carry a plan with its own billing policy.
        FetchAccountSubscribersWithSubscriptionsResponse unlimited = parse("{'subscriberSubscriptionBundleItems':["
                + "{'subscriber':{'identity':'s1','nickname':'Kid'},'subscriptionBundle':{'subscriptions':[{'subscriptionId':11,"
                + "'currentBillingPeriodEndDate':'" + DATE + "','plan':{'sku':'UV','isUnlimitedPlan':true,"
                + "'unlimitedPlanType':'VOICE','billingPolicy':{'isRecurring':true}}}]}}]}",
                FetchAccountSubscribersWithSubscriptionsResponse.class);
        SubscriberSubscriptionBundleItem bundle = unlimited.getSubscriberSubscriptionBundleItems().iterator().next();
        assertEquals("Kid", bundle.getSubscriber().getNickname());
        SubscriberSubscription sub = bundle.getSubscriptionBundle().getSubscriptions().iterator().next();
        // unlimitedPlanType VOICE must map to the UnlimitedPlanType enum, and the plan's
        // billingPolicy.isRecurring must map to getIsRecurring.
        assertEquals(UnlimitedPlanType.VOICE, sub.getPlan().getUnlimitedPlanType());
        assertTrue(sub.getPlan().getBillingPolicy().getIsRecurring());
    }

    @Test
    public void paymentReplies() throws Exception {
        // The primary profile is p2, which is the second entry of paymentProfiles.
        CustomerProfileDetails profile = parse("{'customerProfile':{'id':'c1','primaryPaymentProfileId':'p2','paymentProfiles':["
                + "{'id':'p1','nameOnCard':'Ann Lee','creditCardMask':'XXXX1111','billingAddress':{'id':4,'city':'Springfield'}},"
                + "{'id':'p2','nameOnCard':'Ann Lee','creditCardMask':'XXXX2222'}]}}", CustomerProfileDetails.class);
        // findPrimaryCard is expected to return 1, because p2, the id that primaryPaymentProfileId
        // names, sits at index 1 after p1 at index 0.
        assertEquals(1, profile.findPrimaryCard());
        // Only the first profile carries a billingAddress; its id 4 must come back as a Long and
        // its city as given.
        assertEquals(Long.valueOf(4), profile.getCustomerProfile().getPaymentProfiles().get(0).getBillingAddress().getId());
        assertEquals("Springfield", profile.getCustomerProfile().getPaymentProfiles().get(0).getBillingAddress().getCity());

        // A refused card: success is false, failureType maps to CreditCardFailureType, and message
        // stays the string 51 rather than a number.
        EditCreditCardResponData failed = parse("{'success':false,'failureType':'INSUFFICIENT_FUNDS','message':'51'}",
                EditCreditCardResponData.class);
        assertFalse(failed.isSuccess());
        assertEquals(CreditCardFailureType.INSUFFICIENT_FUNDS, failed.getFailureType());
        assertEquals("51", failed.getMessage());
        // A successful add carries a paymentProfile instead of a failure type; only the returned
        // mask is checked.
        EditCreditCardResponData added = parse("{'success':true,'paymentProfile':{'id':'p3','creditCardMask':'XXXX3333'}}",
                EditCreditCardResponData.class);
        assertEquals("XXXX3333", added.getPaymentProfile().getCreditCardMask());

        // invoiceId 0 and a negative amount check that a zero id and the sign of a charge survive
        // parsing.
        HistoryRecordList history = parse("{'records':[{'invoiceId':0,'subscriberIdentity':'s1','transactionDate':'" + DATE
                + "','amount':-3.5,'description':'Top up','taxCategory':'TAX','transactionSource':'DEVICE'}]}",
                HistoryRecordList.class);
        HistoryRecord record = history.getRecords().get(0);
        assertEquals(0L, record.getInvoiceId());
        assertEquals(date(), record.getTransactionDate());
        // The amount is compared as a double with no tolerance; -3.5 is exact in binary, so a
        // delta of 0.0 is enough.
        assertEquals(-3.5, record.getAmount(), 0.0);
        assertEquals("TAX", record.getTaxCategory());
        assertEquals("DEVICE", record.getTransactionSource());
    }

    @Test
    public void parentalControlReplies() throws Exception {
        // A curfew with both restrictions switched on; restrictionType and type hold names of
        // enums nested in ParcelableCurfew.
        ParentalControlList control = parse("{'parentalControl':{'curfews':[{'id':'c1','name':'School','enabled':true,"
                + "'days':'MTWTF','startTime':'08:00','endTime':'15:00','telephonyRestriction':{'enabled':true,"
                + "'restrictionType':'ALLOW_LIST','allowedContacts':[]},'appRestriction':{'enabled':true,"
                + "'type':'RESTRICT_APP','allowAppList':[{'displayName':'Maps','packageName':'com.example.maps'}]}}]}}",
                ParentalControlList.class);
        Curfew curfew = control.getParentalControl().getCurfews().get(0);
        assertEquals("School", curfew.getName());
        assertTrue(curfew.isEnabled());
        assertEquals("15:00", curfew.getEndTime());
        assertEquals(ParcelableCurfew.TelephonyRestrictionType.ALLOW_LIST, curfew.getTelephonyRestriction().getRestrictionType());
        assertEquals(ParcelableCurfew.AppRestrictionType.RESTRICT_APP, curfew.getAppRestriction().getType());
        assertEquals("com.example.maps", curfew.getAppRestriction().getAllowAppList().get(0).getPackageName());

        // applicationList is a JSON text inside a string. The escaped quotes stay escaped after
        // parse swaps the outer single quotes, so the field arrives as a string that
        // getApplicationList must turn into a list.
        ApplicationListResult apps = parse("{'applicationLists':[{'subscriberIdentity':'s1','lastUpdateDate':'" + DATE
                + "','applicationList':'[{\\\"displayName\\\":\\\"Maps\\\",\\\"packageName\\\":\\\"com.example.maps\\\"}]'}]}",
                ApplicationListResult.class);
        // lastUpdateDate is a public Date field, read straight from the parsed list entry.
        assertEquals(date(), apps.applicationLists.get(0).lastUpdateDate);
        List<ApplicationInfo> installed = apps.applicationLists.get(0).getApplicationList();
        assertEquals("Maps", installed.get(0).getDisplayName());
        assertNotNull(installed.get(0).getPackageName());
    }

    @Test
    public void orderItemsCrossTheBinderForTaxCalculation() {
        // A fully set item is followed by one left at its defaults, so both the set fields and the
        // nulls must survive the round trip.
        ParcelableOrderItem item = new ParcelableOrderItem();
        item.setItemId("D1");
        item.setItemName("Data");
        item.setItemDescription("Data plan");
        item.setItemQuantity(BigDecimal.ONE);
        item.setItemPrice(new BigDecimal("9.99"));
        item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.C_TOP_UP_CCARD);
        List<ParcelableOrderItem> items = new ArrayList<ParcelableOrderItem>();
        items.add(item);
        items.add(new ParcelableOrderItem());

        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(items);
        // After writing, the parcel's position sits past the data; it must go back to 0, or the
        // read starts at the end and finds nothing.
        parcel.setDataPosition(0);
        // createTypedArrayList rebuilds each element through CREATOR, in the order writeTypedList
        // wrote them.
        List<ParcelableOrderItem> read = parcel.createTypedArrayList(ParcelableOrderItem.CREATOR);
        // The parcel is recycled once the list has been read; the assertions below use only that
        // list.
        parcel.recycle();

        assertEquals(2, read.size());
        assertEquals("D1", read.get(0).getItemId());
        assertEquals("Data", read.get(0).getItemName());
        assertEquals("Data plan", read.get(0).getItemDescription());
        // BigDecimal.ONE has scale 0, so equality also needs the scale to come back unchanged.
        assertEquals(BigDecimal.ONE, read.get(0).getItemQuantity());
        assertEquals(new BigDecimal("9.99"), read.get(0).getItemPrice());
        assertEquals(ParcelableOrderItem.ItsonTaxCategory.C_TOP_UP_CCARD, read.get(0).getItsonTaxCategory());
        // The default item had no price or tax category, and both must read back as null rather
        // than zero or a default constant.
        assertNull(read.get(1).getItemPrice());
        assertNull(read.get(1).getItsonTaxCategory());
    }
}
