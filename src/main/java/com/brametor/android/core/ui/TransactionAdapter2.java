/*
 * Builds expandable list rows for account transactions. Each row has a collapsed header showing
 * label, date, status and amount, plus a table listing each child item, each tax and a total row.
 * getView reuses a recycled ExpandableLayout or creates one, sets its collapsed height, and sums
 * child prices and taxes. It detects "Add Money to Custom Account" charges and refunds by their
 * description text, which changes the status label and the header amount. A negative sum marks the
 * transaction as a credit and flips the signs of the shown child amounts and totals. setListView
 * must be called before rows are created, since each new layout receives the list view only when
 * it is built.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountTransaction;
import com.brametor.android.api.ParcelableAccountTransactionChild;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.views.ExpandableLayout;
import com.brametor.android.core.util.UiHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Transaction Adapter class used to show transaction items in view transactions screen
 *
 */

public final class TransactionAdapter2 extends ArrayAdapter<ParcelableAccountTransaction> {

    Context context;

    private LayoutInflater inflater;
    
    private ListView listView;

    private CurrencyProvider currencyProvider;

    /**
     * Constructor
     *
     * @param context            the context
     * @param currencyProvider   the currency provider
     */
    public TransactionAdapter2(final Context context, CurrencyProvider currencyProvider) {
        // Resource 0 is passed because getView inflates its own rows; items come in through
        // ArrayAdapter's add methods.
        super(context, 0);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.currencyProvider = currencyProvider;
    }


    /**
     * Set the list view when creating.
     * @param listView  the list view to be used.
     */
    public final void setListView(final ListView listView) {
        // Only rows created after this call get the list view, because recycled layouts keep the
        // one they were given at creation.
        this.listView = listView;
    }


    /**
     * Measures one line of text with unspecified width and height, using placeholder text. This
     * overwrites the view's text, which is why getView measures before filling the row.
     */
    private static int measureHeight(final TextView tv) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tv.setText("AnyText");
        tv.measure(widthSpec, heightSpec);
        return tv.getMeasuredHeight();
    }

    /**
     * Returns true only for the add-money phrase without "Refund". For example, "Refund: Add Money
     * to Custom Account" returns false, and getView then handles it in its refund branch.
     */
    private static boolean isAddMoneyCharge(final String description) {
        return description.contains("Add Money to Custom Account") && !description.contains("Refund");
    }

    /**
     * The header texts and the label/detail texts get two different colour resources; missing
     * views are skipped.
     */
    private static void applyLabelColors(View v) {
        int[] ids = {IdRes.transaction_total, IdRes.transaction_date, IdRes.transaction_status, IdRes.transaction_secondary_label};
        for (int id : ids) {
            TextView tv = (TextView) v.findViewById(id);
            if (tv != null) {
                tv.setTextColor(v.getResources().getColor(ColorRes.transaction_text));
            }
        }
        int[] id2s = new int[] { IdRes.transaction_label, IdRes.transaction_detail };
        for (int id : id2s) {
            TextView tv = (TextView) v.findViewById(id);
            if (tv != null) {
                tv.setTextColor(v.getResources().getColor(ColorRes.transaction_label_text));
            }
        }
    }

    /**
     * Replaces the two known fee codes with localized labels and shows any other description as it
     * is. The value is already formatted currency text.
     */
    private TableRow createFeeRow(final String key, final String value) {
        String feeKey = key;
        if(acctSetupFeesKey.equals(key)) {
            feeKey = context.getString(StringRes.account_setup_fees);
        }
        else if(addlLineFeesKey.equals(key)) {
            feeKey = context.getString(StringRes.additional_line_fees);
        }
        TableRow tr = (TableRow) inflater.inflate(LayoutRes.transaction_fee_row, null, false);
        TableRow subTr = (TableRow) tr.findViewById(IdRes.transaction_row);
        TextView tvKey = (TextView) subTr.findViewById(IdRes.transaction_row_key);
        tvKey.setText(feeKey);
        TextView tvValue = (TextView) subTr.findViewById(IdRes.transaction_row_value);
        tvValue.setText(value);
        applyDetailColors(tr);

        return  subTr;
    }

    private static void applyDetailColors(final View v) {
        int[] ids = {IdRes.transaction_row_key, IdRes.transaction_row_value};
        for (int id : ids) {
            TextView tv = (TextView) v.findViewById(id);
            if (tv != null) {
                tv.setTextColor(v.getResources().getColor(ColorRes.transaction_text));
            }
        }
    }

    /**
     * These codes are compared against child descriptions in createFeeRow.
     */
    private final String acctSetupFeesKey = "ACCT_SETUP_FEES";
    private final String addlLineFeesKey = "ADDL_LINE_FEES";

    @Override
    public synchronized View getView(final int position, final View convertView, final ViewGroup parent)
    {
        ExpandableLayout v;

        // A new layout gets the list view, a 500 ms animation and a toggle, and holds the inflated
        // transaction_item. Recycled views keep all of that and are only refilled below.
        if (convertView == null) {
            v = new ExpandableLayout(this.context);
            v.setListView(this.listView);
            v.resetAnimationDuration(500);

            v.enableToggle();

            final View child = inflater.inflate(LayoutRes.transaction_item, null, false);
            v.addContent(child);

            v.setTag(v);
        } else {
            v = (ExpandableLayout) convertView;
        }

        final ParcelableAccountTransaction t = getItem(position);

        final TextView labelTextView = (TextView)v.findViewById(IdRes.transaction_label);
        final TextView totalTextView = (TextView)v.findViewById(IdRes.transaction_total);
        final TextView labelInvoiceType = (TextView)v.findViewById(IdRes.transaction_date);
        final TextView statusValue = (TextView) v.findViewById(IdRes.transaction_status);
        final TextView detailTextView = (TextView) v.findViewById(IdRes.transaction_detail);

        final Date transactionDate = t.getTransactionDate();

        // The compact height is the height of both labels plus a fixed extra of 25.
        final int compactHeight = measureHeight(labelInvoiceType) + measureHeight(labelTextView) + 25;
        v.setMinimumHeight(compactHeight);
        v.setCollapsedHeight(compactHeight);

        String currencyCode = null;
        if (this.currencyProvider != null) {
            currencyCode = this.currencyProvider.getCurrencyCode();
        }

        if (labelTextView != null) {
            if (t.getType() != null && t.getType().equals(ParcelableAccountTransaction.Type.INVOICE))
            {
                labelTextView.setText(this.context.getString(StringRes.transaction_invoice_prefix) + t.getInvoiceId());
            } else if (t.getType() != null && t.getType().equals(ParcelableAccountTransaction.Type.UNINVOICED_ITEMS)) {
                labelTextView.setText(this.context.getString(StringRes.transaction_uninvoiced_items));
            }
        }
        if (labelInvoiceType != null) {
            final String dateFormat = this.context.getString(StringRes.transaction_date_format);
            DateFormat dt = new SimpleDateFormat(dateFormat);
            labelInvoiceType.setText(dt.format(transactionDate));
        }
        String value;

        final TableLayout feesTable = (TableLayout) v.findViewById(IdRes.transaction_fees_table);
        // Clearing is needed because a recycled row still holds the previous transaction's fee
        // rows.
        feesTable.removeAllViews();

        double total = 0.0f;
        double addMoneyCharge = 0.0f;
        double addMoneyRefundTax = 0.0f;
        double addMoneyRefund = 0.0f;
        boolean hasAddMoneyRefund = false;
        boolean hasAddMoney = false;

        List<ParcelableAccountTransactionChild> transactions = t.getTransactions();
        if (transactions != null) {
            // Check for money added
            for (ParcelableAccountTransactionChild c : transactions) {
                if (isAddMoneyCharge(c.getDescription())) {
                    hasAddMoney = true;
                    addMoneyCharge = c.getUnitPrice();
                } else if (c.getDescription().contains("Refund: Add Money to Custom Account")) {
                    hasAddMoneyRefund = true;
                    addMoneyRefund = c.getUnitPrice();
                }
            }

            // Sum the transaction amounts.
            for (ParcelableAccountTransactionChild c : transactions) {
                // The total covers every child, including add-money ones; taxes are added below.
                total += c.getUnitPrice();
            }
        }

        // Sum taxes.
        List<ParcelableAccountTransactionChild> taxes = t.getTaxes();
        if (taxes != null){
            for (ParcelableAccountTransactionChild c : taxes) {
                // This variable accumulates all taxes, not only refund taxes, and that full sum is
                // used in the per-row adjustments below.
                addMoneyRefundTax += c.getUnitPrice();
            }
            total += addMoneyRefundTax;
        }

        // A zero total counts as a charge, so a credit requires a total strictly below zero.
        final boolean isCharge = total >= 0.0;
        final boolean isCredit = !isCharge;

        {
            final String accountName = t.getSourceName();
        }

        // Determine a label (base on the transaction-type).
        String transactionTypeLabel;
        // The header amount normally equals the summed total, but an add-money charge or refund
        // replaces it with that child's own unit price, which excludes taxes.
        double totalAmount = total;
        if (hasAddMoney) {
            transactionTypeLabel = context.getString(StringRes.transaction_add_money);
            totalAmount = addMoneyCharge;
        } else if (hasAddMoneyRefund) {
            transactionTypeLabel = context.getString(StringRes.transaction_add_money_refund);
            totalAmount = addMoneyRefund;
        } else {
            transactionTypeLabel = (isCharge) ? context.getString(StringRes.transaction_charge) : context.getString(StringRes.transaction_credit);
        }

        // Add all transactions to the list.
        if (transactions != null) {
            for(ParcelableAccountTransactionChild c : transactions) {
                double unitPrice = c.getUnitPrice();
                if (isAddMoneyCharge(c.getDescription())) {
                    // An add-money row shows its price with all taxes added, and a refund row
                    // shows its price minus them. For example, a charge of 20 with 1.5 tax shows
                    // 21.5.
                    unitPrice += addMoneyRefundTax;
                } else if (c.getDescription().contains("Refund: Add Money to Custom Account")) {
                    unitPrice -= addMoneyRefundTax;
                }
                // For credits, signs are flipped so that credit amounts display as positive.
                if (isCredit) {
                    unitPrice = -unitPrice;
                }
                value = UiHelper.formatCurrency(unitPrice, currencyCode);
                final TableRow tr = createFeeRow(c.getDescription(), value);
                feesTable.addView(tr);
            }
        }

        // Add taxes to the list.
        if (taxes != null) {
            // Tax rows are shown with their stored sign even for credits.
            for (ParcelableAccountTransactionChild c : taxes) {
                double unitPrice = c.getUnitPrice();
                value = UiHelper.formatCurrency(unitPrice, currencyCode);
                final TableRow tr = createFeeRow(c.getDescription(), value);
                feesTable.addView(tr);
            }
        }

        // Update amount.
        double amount = (hasAddMoneyRefund) ?
                (isCredit ? -total : total) :
                (isCredit ? -totalAmount : totalAmount);

        value = UiHelper.formatCurrency(amount, currencyCode);
        if (totalTextView != null){
            totalTextView.setText(value);
        }

        if (statusValue != null) {
            // Don't show any status when the amount is 0
            if (Math.abs(totalAmount) < 0.001)
            {
                statusValue.setText("");
            }
            else
            {
                statusValue.setText(transactionTypeLabel);
            }
        }

        // Add the total to the list.
        final String totalKey = context.getString(StringRes.transaction_total_format);
        {
            if (isCredit) {
                total = -total;
            }

            // If this is an add-money the total includes tax
            if (hasAddMoney) {
                total += addMoneyRefundTax;
            }

        }
        // An exact zero total leaves the status part of the total label empty; the format string
        // takes that status as its argument.
        String totalStatus = (total == 0.0) ? "" : transactionTypeLabel;
        value = UiHelper.formatCurrency(total, currencyCode);
        final String totalLabel = String.format(totalKey, totalStatus);

        // The total row uses its own layout and is always added last, after the fee and tax rows.
        final TableRow tr = (TableRow) inflater.inflate(LayoutRes.transaction_total_row, null,
                false);
        TableRow subTr = (TableRow) tr.findViewById(IdRes.transaction_row);
        TextView tvKey_ = (TextView) subTr.findViewById(IdRes.transaction_row_key);
        tvKey_.setText(totalLabel);
        TextView tvValue_ = (TextView) subTr.findViewById(IdRes.transaction_row_value);
        tvValue_.setText(value);
        applyDetailColors(tr);
        feesTable.addView(subTr);

        // The detail line joins the source name and the transaction date, using a format separate
        // from the header's date format.
        if (detailTextView != null){
            final String detail = t.getSourceName();
            final String dateFormat = this.context.getString(StringRes.transaction_detail_date_format);
            DateFormat dt = new SimpleDateFormat(dateFormat);
            detailTextView.setText(detail + ", " + dt.format(transactionDate));
        }

        // Label colours are applied last, so recycled rows are recoloured as well.
        applyLabelColors(v);
        return v;
    }

}
