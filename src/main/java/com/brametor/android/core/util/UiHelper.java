/*
 * Turns sizes, prices, durations, plan status, usage allowances, init states and card-number
 * prefixes into display text, and builds shortcut views, action rows and several dialogs for the
 * UI layer. Each formatter reads localized strings through the Context it is given, and all price
 * output passes through getCurrencyFormat. Static state is shared between calls: largeScreen
 * caches the isTablet answer, and dialogShowing is set by showMessageDialog's show listener and
 * cleared by the listeners buildMessageDialog installs. Several methods cast the Context to
 * Activity, or the application to CustomUI, so callers must pass a matching context.
 */
package com.brametor.android.core.util;

import org.slf4j.LoggerFactory;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.api.ParcelableCreditCard;
import com.brametor.android.api.ParcelableCreditCard.Type;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePlan;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelableShortcut;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.api.ServiceConstants.InitializationStatus;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.catalog.MainCatalogActivity;
import com.brametor.android.core.ui.oobe.OOBEActivity2;
import com.brametor.android.core.ui.oobe.TutorialActivity;
import com.brametor.android.core.ui.subscriber.SelectableItemAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;

/**
 * Static utility methods for common UI operations.
 */
public final class UiHelper {
    
    /**
     * The logger is registered under the fixed name "Utilities", so logging configuration must
     * target that name, not this class.
     */
    private static final Logger log = LoggerFactory.getLogger("Utilities");
    
    /**
     * Boxed so that null means not yet computed: isTablet fills it once from computeLargeScreen
     * and returns the cached value from then on, even after a configuration change. Being public,
     * it can be set back to null to force a new computation.
     */
    public static Boolean largeScreen;

    /**
     * Picks a unit by magnitude: MB holds size divided by 1024 once and largeMB divided twice.
     * Traces: 512 gives "512" bytes; 51,200 gives MB 50, so "50" in the kilobyte unit; 204,800
     * gives MB 200 and largeMB about 0.195, so "0.2" in the megabyte unit; 5,000,000 gives largeMB
     * about 4.77, so "4.8"; 2,147,483,648 gives largeMB 2048, so "2" in the gigabyte unit. The
     * sizeFormat string must take the number first and the unit second.
     */
    public static String formatSize(Context context, long size) {
        String bytesString = context.getString(StringRes.sizeUnitBytes);
        String kbString = context.getString(StringRes.sizeUnitKilobytes);
        String mbString = context.getString(StringRes.sizeUnitMegabytes);
        String gbString = context.getString(StringRes.sizeUnitGigabytes);
        String formatString = context.getString(StringRes.sizeFormat);

        // "0.#" keeps at most one decimal digit and drops a trailing zero. "0" rounds to a whole
        // number with DecimalFormat's default half-even rounding, so 2.5 becomes "2" and 3.5
        // becomes "4".
        DecimalFormat format = new DecimalFormat("0.#");
        DecimalFormat wholeNumber = new DecimalFormat("0");

        double largeMB = size / 1024.0 / 1024.0;
        double MB = size / 1024.0;

        if (MB < 1) {
            return String.format(formatString, wholeNumber.format(size), bytesString);
        }
        else if (MB <= 100) {
            return String.format(formatString, wholeNumber.format(MB), kbString);
        }
        else if (largeMB == 0) {
            return String.format(formatString, wholeNumber.format(0), mbString);
        }
        else if (largeMB <= 10) {
            return String.format(formatString, format.format(largeMB), mbString);
        }
        else if(largeMB >= 1024) {
            return String.format(formatString, format.format(largeMB/1024), gbString);
        }
        else {
            return String.format(formatString, wholeNumber.format(largeMB), mbString);
        }
    }

    /**
     * Has three outcomes: a null price logs a warning and returns the empty string, a zero price
     * returns the localized free text, and any other price is formatted in the plan's currency.
     * This path formats with getCurrencyFormat directly, so negative amounts keep the locale's
     * default negative pattern rather than the "-symbol" prefix that formatCurrency sets.
     */
    public static String formatPlanPrice(Context context, ParcelablePlanInformationRecord plan) {

        boolean isFree = false;
        BigDecimal numericPrice = plan.getDisplayPriceNumeric();
        if (numericPrice == null) {
            log.warn("Numeric price is null.");
            isFree = false;
        } else if (numericPrice != null && 
               numericPrice.compareTo(BigDecimal.ZERO) == 0) {
            isFree = true;
        }
         
        String priceString = "";
        
        if (isFree) {
            priceString = context.getString(StringRes.priceFree);
        } else {
            BigDecimal priceNumeric = plan.getDisplayPriceNumeric();          
            if (priceNumeric != null) {
                priceString = getCurrencyFormat(plan.getDisplayPriceCurrency()).format(priceNumeric);
            }
        }

        return priceString;
    }

    /**
     * Builds the format from the default locale and then swaps in the currency. Grouping, decimal
     * marks and symbol placement therefore follow the device locale, while the currency follows
     * the code. A null code falls back to the default locale's currency. An unrecognized code
     * makes Currency.getInstance throw IllegalArgumentException, which reaches the caller.
     */
    private static NumberFormat getCurrencyFormat(String currencyCode) {
        Currency currency = null;
        if(currencyCode == null){
            log.warn("currencyCode is null, using currency of default locale");
            currency = Currency.getInstance(Locale.getDefault());
        } else {
            currency = Currency.getInstance(currencyCode);
        }
        // The symbol is taken from the format after setCurrency, so it is the default locale's
        // rendering of the chosen currency.
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
        currencyFormat.setCurrency(currency);

        return currencyFormat;
    }

    /**
     * Classifies the price the same way formatPlanPrice does: null gives the empty string and zero
     * gives the free text. Any other price goes through formatCurrency, so a negative offer price
     * gets the "-symbol" prefix.
     */
    public static String formatOfferPrice(Context context, ParcelableOffer offer) {
        boolean isFree = false;
        BigDecimal numericPrice = offer.getDisplayPriceNumeric();
        if (numericPrice == null) {
            log.warn("Numeric price is null.");
            isFree = false;
        } else if (numericPrice != null && 
               numericPrice.compareTo(BigDecimal.ZERO) == 0) {
            isFree = true;
        }

        String priceString = "";

        if (isFree) {
            priceString = context.getString(StringRes.priceFree);
        } else {
            if (numericPrice != null) {
                priceString = formatCurrency(numericPrice, offer.getDisplayPriceCurrency());
            }
        }

        return priceString;
    }
    
    /**
     * Overrides only the negative pattern, to a minus sign plus the currency symbol with no
     * suffix. Under a US locale, for example, -5 with "USD" renders as "-$5.00" whatever negative
     * style the locale defines. If the platform returns a NumberFormat that is not a
     * DecimalFormat, its own negative pattern is used unchanged.
     */
    public static String formatCurrency(double amount, String currencyCode) {
        String priceString = "";
        NumberFormat currencyFormat = getCurrencyFormat(currencyCode);       

        if (currencyFormat instanceof DecimalFormat) {
            DecimalFormat currentDecFormat = (DecimalFormat) currencyFormat;
            // Prefix and suffix are set together, so a locale that wraps negatives (for example in
            // parentheses) loses the closing half as well.
            currentDecFormat.setNegativePrefix("-" + currentDecFormat.getCurrency().getSymbol());
            currentDecFormat.setNegativeSuffix("");
            priceString = currentDecFormat.format(amount);            
        } else {
            priceString = currencyFormat.format(amount);
        } 

        return priceString;
    }

    /**
     * Does the same as the double overload, but formats the BigDecimal directly, so the value is
     * not first rounded into a binary double.
     */
    public static String formatCurrency(BigDecimal amount, String currencyCode) {
        String priceString = "";
        NumberFormat currencyFormat = getCurrencyFormat(currencyCode);
        
        if (currencyFormat instanceof DecimalFormat) {
            DecimalFormat currentDecFormat = (DecimalFormat) currencyFormat;
            currentDecFormat.setNegativePrefix("-" + currentDecFormat.getCurrency().getSymbol());
            currentDecFormat.setNegativeSuffix("");
            priceString = currentDecFormat.format(amount);            
        } else {
            priceString = currencyFormat.format(amount);
        }
        return priceString;
    }

    /**
     * Formats a millisecond duration as hours:minutes:seconds.
     *
     * @param millis    The milliseconds to convert.
     * @return  A String representation of the elapsed duration.
     */

    public static String formatDuration(long millis) {
        // Hours have no upper bound; %02d only sets a minimum width, so 100 hours prints as "100".
        // The +500 rounds the leftover milliseconds to the nearest second, rounding halves up.
        // Trace for 3,725,600 ms: hours 1, remaining 125,600 gives minutes 2, remaining 5,600 plus
        // 500 is 6,100, giving 6 seconds, so "01:02:06".
        long hours = millis / (60 * 60 * 1000);
        long minutes = (millis - (hours * 60 * 60 * 1000)) / (60 * 1000);
        long seconds = (millis - (hours * 60 * 60 * 1000) - (minutes * 60 * 1000) + 500) / 1000;

        String s = String.format("%02d:%02d:%02d", hours, minutes, seconds);

        return s;
    }
    
    /**
     * Fills a shortcut tile. Its icon comes from the service image cache when the shortcut carries
     * an icon hash, and otherwise from the activity its intent resolves to. Its caption comes from
     * the launcher display name, falling back to that activity's label. A non-null view is reused
     * as given, without checking that its layout matches size. The service is only used when an
     * icon hash is present.
     */
    public static View bindShortcutView(final ParcelableShortcut shortcut, final Context context,
            boolean enabled, ItsOnServiceConnector service, IconSize size, View view) {
        
        int viewRes = LayoutRes.shortcutSmall;
        // The small layout is the starting value, so every enum constant not listed also gets it.
        // A null size throws NullPointerException at the switch.
        switch (size) {
            case BIG:
                viewRes = LayoutRes.shortcutBig; break;
            case SMALL:
                viewRes = LayoutRes.shortcutSmall; break;
        }

        if (view == null) {
            view = View.inflate(context, viewRes, null);
        }

        TextView caption = null;
        ImageView image = null;

        // Either view may be missing from the layout. Each part below is skipped when its view is
        // absent, so a layout may leave out the icon or the caption.
        caption = (TextView) view.findViewById(IdRes.shortcutCaption);
        image = (ImageView) view.findViewById(IdRes.shortcutIcon);

        // Set the icon image.
        if (image != null) {
            Bitmap icon = null;
            
            // Without a hash, the icon is the one PackageManager resolves for the shortcut's
            // intent. With a hash, the bytes come from the service, and missing or undecodable
            // bytes leave icon null.
            if (shortcut.getLauncherIconHash() == null) {
                icon = getActivityIcon(context, shortcut.getIntent());
            } else {
                byte[] iconBytes = service.getImage(shortcut.getLauncherIconHash());
            
                if (iconBytes != null) {
                    icon = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
                }
            }
            
            if (icon != null) {
                // If the shortcut is not enabled, convert the icon to a grayscale version.
                if (!enabled) {
                    // Draws into a new bitmap instead of filtering the source in place, because
                    // the source may be the bitmap the resolved activity's drawable holds. RGB_565
                    // stores no alpha channel.
                    Bitmap grayscaleIcon = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(grayscaleIcon);
                    Paint paint = new Paint();
                    ColorMatrix colorMatrix = new ColorMatrix();
                    // Saturation 0 maps every pixel to its luminance, producing the grayscale look
                    // for disabled shortcuts.
                    colorMatrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
                    paint.setColorFilter(filter);

                    canvas.drawBitmap(icon, 0, 0, paint);
                    
                    icon = grayscaleIcon;
                }
                
                image.setImageBitmap(icon);
            } else {
                // Falls back to the default drawable when no icon could be resolved or decoded.
                image.setImageResource(CoreDrawables.shortcutDefaultIcon);
            }
        }
        
        // Set the caption text.
        if (caption != null) {
            String displayName = shortcut.getLauncherDisplayName();
            
            // Without a launcher name, the label of the resolved activity is used. If nothing
            // resolves, the caption is set to null, which shows as empty text.
            if (displayName == null) {
                Intent intent = shortcut.getIntent();
                PackageManager packageManager = context.getPackageManager();
                ResolveInfo activity = packageManager.resolveActivity(intent, 0);
                if (activity == null) {
                    displayName = null;
                } else {
                    displayName = activity.loadLabel(packageManager).toString();
                }
            }
            caption.setText(displayName);
        }
        

        // Only enabled tiles get a click listener. The listener reads the intent when tapped, not
        // when the view is bound, and does nothing if the intent is null.
        if (enabled) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                Intent intent = shortcut.getIntent();
                    
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            });
        }
        
        return view;
    }
    
    /**
     * Returns null when no activity matches the intent. Otherwise it returns the bitmap inside the
     * resolved activity's icon, which must be a BitmapDrawable for the cast to succeed.
     */
    public static Bitmap getActivityIcon(Context context, Intent intent) {
    	PackageManager packageManager = context.getPackageManager();
    	ResolveInfo launchable = packageManager.resolveActivity(intent, 0);
    	
    	if (launchable == null) {
    		return null;
    	} else {
    		return ((BitmapDrawable)launchable.loadIcon(packageManager)).getBitmap();
    	}
    }

    /**
     * Sets default background.
     */
    @Deprecated
    public static void setDefaultBackground(View view) {
        // Does nothing on a null view.
        if (view != null) {
            view.setBackgroundResource(CoreDrawables.defaultBackground);
        }
    }
    
    /**
     * Create an {@link Intent} to show the App Catalog.
     */
    @Deprecated
    public static Intent catalogIntent (Context context) {
        Intent intent = new Intent(context, MainCatalogActivity.class);
        
        return intent;
    }
    
    /**
     * Get a drawable indicating a credit card type.
     */
    public static int getCardIcon(ParcelableCreditCard.Type type, boolean mini) {
        // Returns 0 for UNKNOWN and for any type without a case. Callers must test for 0 before
        // using the result, because 0 is never a valid Android resource id. A null type throws
        // NullPointerException at the switch.
        int resourceId = 0;
        switch (type) {
            case VISA:
                resourceId = mini ? CoreDrawables.cardVisaMini : CoreDrawables.cardVisa;
                break;
            case MASTERCARD:
                resourceId = mini ? CoreDrawables.cardMastercardMini : CoreDrawables.cardMastercard;
                break;
            case DISCOVER:
                resourceId = mini ? CoreDrawables.cardDiscoverMini : CoreDrawables.cardDiscover;
                break;
            case AMEX:
                resourceId = mini ? CoreDrawables.cardAmexMini : CoreDrawables.cardAmex;
                break;
            default:
                break;
        }
        return resourceId;
    }
    
    /**
     * Format an address for a single line.
     */
    public static String formatAddress(ParcelableAddress address) {
        // Produces "street, street2, city, state postal, country". The second street line and its
        // comma appear only when it is non-empty. A null address gives the empty string. Any other
        // null field is printed by %s as the text "null".
        String addressString = "";
        
        if (address != null) {
            String line1Address = address.getStreetAddress();
            String line2Address = address.getStreetAddress2();
            
            if (line2Address != null && line2Address.length() > 0) {
                line1Address = String.format("%s%s%s", line1Address, ", ", line2Address);
            }
            addressString = String.format("%s%s%s%s%s %s%s%s", line1Address, ", ", address.getCity(), ", ",
                    address.getStateOrProvince(), address.getPostalCode(), ", ", address.getCountry());
        }
        
        return addressString;
    }
    
    public static Handler handler = null;
    /**
     * context must be an Activity whose application context implements CustomUI. Tapping an item
     * only records it in choice.selectedIndex. onChoiceSelected fires only on OK, with the last recorded
     * index. Cancel reports nothing. Passing -1 as selectedIndex opens with OK disabled.
     */
    public static void showSingleChoiceDialog(final Context context, final ChoiceHolder choice, int titleResourceId, final CharSequence[] options, final int selectedIndex) {
    	
        // Preset the selected index in case they just hit "OK" without selecting.
        choice.selectedIndex = selectedIndex;

        // The preset above matters because OK reports choice.selectedIndex as it stands, so OK
        // pressed without a tap reports the index the dialog opened with.
        TitledDialogBuilder dialog = new TitledDialogBuilder(context);        
        dialog.setTitleResource(titleResourceId)
            .setSingleChoiceItems(options, selectedIndex, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Only records the tap. The choice reaches the caller only when OK is pressed.
                    choice.selectedIndex = which;
                }
            })
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    choice.onChoiceSelected(choice.selectedIndex);
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    
                }
            });

        // Restyles every row: a highlight background, the darkest font color, and a custom check
        // mark when the brand name from the CustomUI application equals the customCheckMarkBrand
        // string. The Activity casts require an Activity context, and getBrandName must not return
        // null, because equals is called on it.
        ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(context, android.R.layout.select_dialog_singlechoice, options) {
        	@Override
            public View getView(int position, View 
            convertView, ViewGroup parent) { 
        		View customView = super.getView(position, convertView, parent);
        		customView.setBackgroundColor( ((Activity) context).getResources().getColor(ColorRes.dialogHighlight));
        		CheckedTextView checkedTextView = (CheckedTextView)customView;
        		// The text is set from options again by position, so the row always shows the
        		// caller's entry for that index.
        		checkedTextView.setText(options[position]);
        		checkedTextView.setTextColor( ((Activity) context).getResources().getColor(ColorRes.darkestFont) );

	   				 String brandName = ((CustomUI) customView.getContext().getApplicationContext()).getBrandName();
                     if (brandName.equals(((Activity) context).getResources().getString(StringRes.customCheckMarkBrand))) {
	   			    	checkedTextView.setCheckMarkDrawable(CoreDrawables.customCheckMark);	
                     }
        		return customView;
            } 
        };
        
        // The adapter's click listener also records the tapped index, and then enables OK so that
        // a dialog opened with -1 can be confirmed once a row is picked.
        dialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                choice.selectedIndex = which;
                
                // disable button if nothing seleced
                AlertDialog dialogCast = (AlertDialog) dialog;
                Button okButton = dialogCast.getButton(DialogInterface.BUTTON_POSITIVE);
                okButton.setEnabled(which > -1);
            }
        });
    
        // The dialog is created before it is shown so that the show listener can be attached. The
        // positive button exists only once the dialog is shown, which is why disabling it waits
        // for onShow.
        AlertDialog dialogInstance = dialog.create();
        
        dialogInstance.setOnShowListener(new DialogInterface.OnShowListener() {
            
            public void onShow(DialogInterface dialog) {
                // disable button by default if nothing seleced
                if (selectedIndex == -1) {
                    AlertDialog dialogCast = (AlertDialog) dialog;
                    Button okButton = dialogCast.getButton(DialogInterface.BUTTON_POSITIVE);
                    okButton.setEnabled(false); 
                }
                             }
                          });
        
        dialogInstance.show();
        
    }

    /**
     * Unlike showSingleChoiceDialog, OK reports itemsAdapter.getSelectedIndex(), not
     * choice.selectedIndex. Selection state therefore lives in the adapter, and the preset above
     * is visible only to code that reads choice.selectedIndex directly. The adapter is given a
     * null click listener, so how taps change the selection is left to the adapter.
     */
    public static void showSubscriberDialog(Context context, final ChoiceHolder choice, int titleResourceId, final SelectableItemAdapter itemsAdapter, int selectedIndex) {

        // Preset the selected index in case they just hit "OK" without selecting.
        choice.selectedIndex = selectedIndex;

        TitledDialogBuilder dialog = new TitledDialogBuilder(context);
        dialog.setTitleResource(titleResourceId)
            .setAdapter(itemsAdapter, null)

            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    choice.onChoiceSelected(itemsAdapter.getSelectedIndex());
                }
            })

            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

        AlertDialog dialogInstance = dialog.create();

        dialogInstance.show();

    }

    /**
     * Has no OK or Cancel buttons: a tap reports its index at once and the platform dismisses the
     * list. Dismissing with back or an outside touch reports nothing.
     */
    public static void showListDialog(Context context, final ChoiceHolder choice, int titleResourceId, final CharSequence[] options) {
        
        
        TitledDialogBuilder dialog = new TitledDialogBuilder(context);        
        dialog.setTitleResource(titleResourceId)
        .setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                choice.onChoiceSelected(which);
            }
        });
        
        AlertDialog dialogInstance = dialog.create();   
        dialogInstance.show();
    }
    
    public static void showToast(Context context, int messageResId) {
        // getText is used instead of getString, so styled spans in the message resource are kept.
        Toast.makeText(context, context.getText(messageResId), Toast.LENGTH_SHORT).show();
    }
    
    /**
     * A plan that is not active and has a termination date different from its billing period end
     * is shown as terminated on that date. Every other plan is described by its billing period
     * end: "ends" when inactive, "last cycle" when active on its last cycle, and "renews"
     * otherwise. Every path reads getBillingPeriodEnd(), which must be non-null and is treated as
     * epoch milliseconds. Dates are formatted with planDatePattern in the default locale and time
     * zone.
     */
    public static String getPlanStatusText(Context context, ParcelablePlanInformationRecord plan) {
        String statusText;
        
        // Date.equals compares exact milliseconds. A termination date that differs from the period
        // end by even one millisecond therefore selects the terminated text.
        if (plan.isActive() || plan.getTerminationDate() == null || plan.getTerminationDate().equals(new Date(plan.getBillingPeriodEnd().longValue()))) {
            // Example: an inactive plan whose termination date equals its billing period end gets
            // the "ends" text with that date rather than the terminated text.
            if (!plan.isActive() && (plan.getTerminationDate() == null || plan.getTerminationDate().equals(new Date(plan.getBillingPeriodEnd().longValue())))) {
                String format = context.getResources().getString(StringRes.planEndsFormat);
                String pattern = context.getResources().getString(StringRes.planDatePattern);
                statusText = String.format(format, new SimpleDateFormat(pattern).format(new Date(plan.getBillingPeriodEnd().longValue())));
            }
            else if (plan.isActive() && plan.isOnLastCycle()) {
                String format = context.getResources().getString(StringRes.planLastCycleFormat);
                String pattern = context.getResources().getString(StringRes.planDatePattern);
                statusText = String.format(format, new SimpleDateFormat(pattern).format(new Date(plan.getBillingPeriodEnd().longValue())));
            }
            else if (plan.isActive() && !plan.isOnLastCycle()) {
                String format = context.getResources().getString(StringRes.planRenewsFormat);
                String pattern = context.getResources().getString(StringRes.planDatePattern);
                statusText = String.format(format, new SimpleDateFormat(pattern).format(new Date(plan.getBillingPeriodEnd().longValue())));
            }
            else {
                statusText = context.getResources().getString(StringRes.planStatusDefault);
            }
        } else {
            String format = context.getResources().getString(StringRes.planTerminatedFormat);
            String pattern = context.getResources().getString(StringRes.planDatePattern);
            // Only this branch shows the termination date itself; every other branch shows the
            // billing period end.
            statusText = String.format(format, new SimpleDateFormat(pattern).format(plan.getTerminationDate()));
        }
        
        return statusText;
    }
    
    /**
     * Returns null when the hash is null, when the service has no bytes for it, or when
     * BitmapFactory cannot decode them, since decodeByteArray returns null for data it cannot
     * read.
     */
    public static Bitmap loadBitmap(ItsOnServiceConnector connector, String hash) {
        Bitmap bitmap = null;
        
        if (hash != null) {
            byte[] iconBytes = connector.getImage(hash);
            
            if (iconBytes != null) {
                bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
            }
        }
        
        return bitmap;
    }
    
    /**
     * Shows the cached image when loadBitmap produces one, and the given default resource
     * otherwise, so the view is never left showing a previous image.
     */
    public static void setImageFromCache(ItsOnServiceConnector connector, ImageView imageView, String hash, int defaultResourceId) {
        Bitmap bitmap = loadBitmap(connector, hash);
        
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(defaultResourceId);
        }
    }
    
    public static void fadeView(View view, int duration) {
        
        // Starting the second animation on the same view replaces the first before it draws. What
        // plays is a fade-in from transparent to opaque lasting 500 ms.
        AlphaAnimation fade = new AlphaAnimation(1, 0);
        fade.setDuration(500);
        view.startAnimation(fade);

        fade = new AlphaAnimation(0, 1);
        fade.setDuration(500);
        view.startAnimation(fade);
    }
    
    /**
     * Disables the OOBE activity component, so the platform stops resolving intents and launcher
     * entries to it until enableOobe runs. On API level 10 and below the flags are 0, which lets
     * the platform kill the app process when the state changes. From API 11 on, DONT_KILL_APP
     * keeps the process running.
     */
    public static void disableOobe(Context context) {
        log.debug("Disabling OOBE");

        int flag;
        
        if (Build.VERSION.SDK_INT <= 10) {
            flag = 0;
        } else {        
            flag = PackageManager.DONT_KILL_APP;
        }

        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context.getApplicationContext(), OOBEActivity2.class);
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, flag);
    }
    
    /**
     * Restores the component to COMPONENT_ENABLED_STATE_DEFAULT, so it is enabled exactly as the
     * manifest declares, not forced on. Unlike disableOobe, it passes DONT_KILL_APP on every API
     * level.
     */
    public static void enableOobe(Context context) {
    	log.debug("enabling OOBE");
    	PackageManager pm = context.getPackageManager();
    	ComponentName componentName =  new ComponentName(context.getApplicationContext(), OOBEActivity2.class);
    	pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP );
    }
    
    /**
     * Maps a status name onto the enum with the exact, case-sensitive match valueOf uses. A null
     * or unrecognized name gives INIT_UNKNOWN instead of an exception, so "init_timeout" in lower
     * case yields INIT_UNKNOWN.
     */
    public static InitializationStatus parseInitStatus(String status) {
        InitializationStatus initStatus = InitializationStatus.INIT_UNKNOWN;
        
        if (status == null) {
            // Nothing to do here.
        } else {
            try {
                initStatus = InitializationStatus.valueOf(status);
            } catch (IllegalArgumentException e) {
                initStatus = InitializationStatus.INIT_UNKNOWN;
            }
        }
        
        return initStatus;
    }
    
    /**
     * Returns null for INIT_UNKNOWN and any other constant without a case, so callers must handle
     * a null text. A null status throws NullPointerException at the switch.
     */
    public static String getInitStatusText(Context context, InitializationStatus status) {
        String statusText = null;

        switch (status) {
            case INIT_WAITING_FOR_NETWORK:
                statusText = context.getString(StringRes.initWaitingForNetwork); break;
            case INIT_INITIALIZING_SYSTEM:
                statusText = context.getString(StringRes.initInitializingSystem); break;
            case INIT_ENROLLING_SERVICE:
                statusText = context.getString(StringRes.initEnrollingService); break;
            case INIT_LOADING_PLANS:
                statusText = context.getString(StringRes.initLoadingPlans); break;
            case INIT_ENROLLMENT_FAILED:
                statusText = context.getString(StringRes.initEnrollmentFailed); break;
            case INIT_INITIALIZATION_COMPLETE:
                statusText = context.getString(StringRes.initComplete); break;
            case INIT_PLANS_LOAD_FAILED:
                statusText = context.getString(StringRes.initPlansLoadFailed); break;
            case INIT_BOOTSTRAP_FAILED:
                statusText = context.getString(StringRes.initBootstrapFailed); break;
            case INIT_FETCHING_BOOTSTRAP:
                statusText = context.getString(StringRes.initFetchingBootstrap); break;
            case INIT_TIMEOUT:
                statusText = context.getString(StringRes.initTimeout); break;
            case INIT_NETWORK_TIMEOUT:
                statusText = context.getString(StringRes.initNetworkTimeout); break;
            case INIT_KERNEL_MISSING:
                statusText = context.getString(StringRes.initKernelMissing); break;
            case INIT_TIME_MISSING:
                statusText = context.getString(StringRes.initTimeMissing); break;
            case INIT_DEVINFO_MISSING:
                statusText = context.getString(StringRes.initDevinfoMissing); break;
            case INIT_LOW_DATA_CONNECTION:
                statusText = context.getString(StringRes.initLowDataConnection); break;
            case INIT_NO_DATA_CONNECTION:
                statusText = context.getString(StringRes.initNoDataConnection); break;
            case INIT_NOT_PROGRAMMED:
                statusText = context.getString(StringRes.initNotProgrammed); break;
            default:
                break;
        }
        
        return statusText;
    }
    
    /**
     * Chooses the text by the plan's usage display type. Both SHOW_BOTH and SHOW_DATA_ONLY
     * describe the allowance according to the plan type. SHOW_LABEL_ONLY uses the plan's label,
     * and SHOW_TIME_ONLY uses the offer's billing length. Display types or plan types without a
     * case return null, and a missing allowance returns the empty string and is logged.
     */
    public static String getUsageText(Context context, ParcelablePlan plan, ParcelableOffer offer) {
        String text = null;
        
        switch (plan.getUsageDisplayType()) {
            case SHOW_BOTH:
            case SHOW_DATA_ONLY:
                switch (plan.getPlanType()) {
                    case VOICE:
                        Long voiceUsageLimit = plan.getAllowanceInSeconds();
                        if (voiceUsageLimit != null) {
                            // The allowance arrives in seconds and is multiplied by 1000, since
                            // the Duration constructor takes milliseconds.
                            org.joda.time.Duration limit = new org.joda.time.Duration(voiceUsageLimit * 1000);
                            text = PlanUsageUtils.formatElapsed(context, limit, DurationUnit2.MINUTE);
                        } else {
                            text = "";
                            log.info("Plan {} has null voice usage limit.", plan.getDisplayName());
                        }
                        break;
                    case DATA:
                        Long dataUsageDuration = plan.getAllowanceInSeconds();
                        Long dataUsageLimit;
                        // A positive time allowance takes priority over a byte allowance. A time
                        // allowance of 0 or null falls through to the byte allowance.
                        if (dataUsageDuration != null && dataUsageDuration > 0) {
                            org.joda.time.Duration limit = new org.joda.time.Duration(dataUsageDuration * 1000);
                            text = PlanUsageUtils.formatDuration(context, PlanUsageUtils.toLargestDuration(limit));
                        } 
                        else if ((dataUsageLimit = plan.getAllowanceInBytes()) != null) {

                            // bytesString holds the megabyte unit and mbString the gigabyte unit;
                            // they are used that way below.
                            String bytesString = context.getString(StringRes.dataUnitMegabytes);
                            String mbString = context.getString(StringRes.dataUnitGigabytes);
                            String formatString = context.getString(StringRes.dataAllowanceFormat);

                            DecimalFormat format = new DecimalFormat("0.#");
                            DecimalFormat wholeNumber = new DecimalFormat("0");

                            long size = dataUsageLimit; 
                            double sizeInMB = (double)size/1024/1024;
                            double sizeInKB = (double)size/1024;

                            // sizeInKB is 0 only for a 0-byte allowance, which prints "0" with the
                            // megabyte unit. Up to 1024 KB the value is shown in megabytes with
                            // one decimal, so 524,288 bytes gives "0.5". Up to 10 MB one decimal
                            // is kept, so 5,242,880 gives "5". From 1024 MB upward it switches to
                            // gigabytes, so 2,147,483,648 gives "2". Values in between print whole
                            // megabytes, so 524,288,000 gives "500".
                            if(sizeInKB == 0) {
                                text = String.format(formatString, wholeNumber.format(sizeInMB), bytesString);
                            } else {
                                if (sizeInKB <= 1024) {
                                    text = String.format(formatString, format.format(sizeInMB), bytesString);
                                }
                                else if(sizeInMB == 0) {
                                    text = String.format(formatString, wholeNumber.format(sizeInMB), bytesString);
                                }
                                else if(sizeInMB <= 10) {
                                    text = String.format(formatString,format.format(sizeInMB), bytesString);
                                }
                                else if(sizeInMB >= 1024) {
                                    text = String.format(formatString, format.format(sizeInMB/1024), mbString);
                                }
                                else {
                                    text = String.format(formatString, wholeNumber.format(sizeInMB), bytesString);
                                }
                            }
                        } else {
                            text = "";
                            log.info("Service policy {} has null data usage limit.", plan.getDisplayName());
                        }

                        break;
                    case MESSAGING:
                        Long smsUsageLimit = plan.getAllowanceInMessages();
                        if (smsUsageLimit != null) {
                            String formatString;
                            
                            long usageLimit = smsUsageLimit.longValue();

                            // Only counts above 1 use the plural format, so both 0 and 1 use the
                            // singular one. The format receives the count as a long for its %d.
                            if (usageLimit > 1) {
                                formatString = context.getString(StringRes.messageAllowancePlural);
                            } else {
                                formatString = context.getString(StringRes.messageAllowanceSingle);
                            }
                            text = String.format(formatString, usageLimit);
                        } else {
                            text = "";
                            log.info("Service policy {} has null messaging usage limit.", plan.getDisplayName());
                        }
                        break;
                }
                break;
            case SHOW_LABEL_ONLY:
                text = plan.getUsageDisplayLabel();
                break;
            case SHOW_TIME_ONLY:
                text = offer.getBillingLength();
                break;
        }
        
        return text;        
    }
    
    /**
     * Get the usage text for the plan(s) in the offer.
     */
    public static List<String> getPlanUsageTexts(Context context, ParcelableOffer offer) {
        // The list keeps the order of offer.getPlans(), with one entry per plan, and an entry may
        // be null when getUsageText has no text for that plan.
        List<String> usageTexts = new ArrayList<String>();
        
        for (ParcelablePlan plan : offer.getPlans()) {
            usageTexts.add(getUsageText(context, plan, offer));
        }
        
        return usageTexts;
    }
    
    /**
     * Infers the credit card type from a card number starting prefix.
     * @param cardNumberPrefix The part card number to be examined.
     * @return The credit card type if it is known, UNKNOWN otherwise.
     */
    public static ParcelableCreditCard.Type getCardType(String cardNumberPrefix) {
        // A single leading "4" is enough for VISA, so the type can be shown after the first digit
        // is typed. A null prefix throws NullPointerException.
        if (cardNumberPrefix.length() > 0 && cardNumberPrefix.startsWith("4")) {
            return Type.VISA;
        }
        
        // Needs two digits: "5" alone stays UNKNOWN until the second digit arrives, and "51" to
        // "55" give MASTERCARD. A non-digit second character makes parseInt throw, which is
        // caught, and the checks continue.
        if (cardNumberPrefix.length() >= 2 && cardNumberPrefix.startsWith("5")) {
            String substringToTest = cardNumberPrefix.substring(0, 2);
            try {
                int subInt = Integer.parseInt(substringToTest);
                if (subInt >= 51 && subInt <= 55) {
                    return Type.MASTERCARD;
                }
            } catch (NumberFormatException e) {}
        }
        
        // && binds tighter than ||, so this reads as "6011" with at least four characters, or "65"
        // with at least two.
        if (cardNumberPrefix.length() >= 4 && cardNumberPrefix.startsWith("6011") || 
                cardNumberPrefix.length() >= 2 && cardNumberPrefix.startsWith("65")) {
            return Type.DISCOVER;
        }
        
        // This range needs all six digits. "6221" stays UNKNOWN until six are typed; then, for
        // example, "622200" falls inside 622126 to 622925 and gives DISCOVER.
        if (cardNumberPrefix.length() >= 6 && cardNumberPrefix.startsWith("622")) {
            String substringToTest = cardNumberPrefix.substring(0, 6);
            try {
                int subInt = Integer.parseInt(substringToTest);
                if (subInt >= 622126 && subInt <= 622925) {
                    return Type.DISCOVER;
                }
            } catch (NumberFormatException e) {}
        }
        
        // The first three digits must fall between 644 and 649, so "645" gives DISCOVER while
        // "640" falls through.
        if (cardNumberPrefix.length() >= 3 && cardNumberPrefix.startsWith("64")) {
            String substringToTest = cardNumberPrefix.substring(0, 3);
            try {
                int subInt = Integer.parseInt(substringToTest);
                if (subInt >= 644 && subInt <= 649) {
                    return Type.DISCOVER;
                }
            } catch (NumberFormatException e) {}
        }
        
        if (cardNumberPrefix.length() >= 2 && 
                (cardNumberPrefix.startsWith("34") || cardNumberPrefix.startsWith("37"))) {
            return Type.AMEX;
        }
        
        return Type.UNKNOWN;
    }
    
    /**
     * Inflates an action row without attaching it, so the caller adds it to parent. The caption
     * and the row's tag both carry identity, so code holding the row can look it up by identity.
     * NONE leaves the buttons area empty, CANCEL adds a cancel button, and any other action adds
     * one labelled action button with an icon on its right side. The context must be an Activity
     * whose Application implements CustomUI.
     */
    public static View createActionRow(Context context, ViewGroup parent, ActionType action, View.OnClickListener listener, final String identity) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(LayoutRes.actionRow, parent, false);

        TextView caption = (TextView) row.findViewById(IdRes.actionRowCaption);  
        
	   	 // The themed background replaces the layout's own only when the CustomUI application
	   	 // reports a nine-patch for it.
	   	 if (((CustomUI) ((Activity)context).getApplication()).hasNinePatch(CoreDrawables.actionRowBackground)){
	   		 row.setBackgroundDrawable(context.getResources().getDrawable(CoreDrawables.actionRowBackground));
	   	 }

        caption.setText(identity);
        row.setTag(identity);
        
        
        if (action != ActionType.NONE) {
            ViewGroup buttonsContainer = (ViewGroup) row.findViewById(IdRes.actionRowButtons);        

            if (action == ActionType.CANCEL) {
                View buttonsLayout = null;
                buttonsLayout = inflater.inflate(LayoutRes.actionRowCancel, buttonsContainer, false);
                if (buttonsLayout != null) { 
                    buttonsContainer.addView(buttonsLayout);
                    Button cancelButton = (Button) buttonsLayout.findViewById(IdRes.cancelButton);
                    if (cancelButton != null) {
                        // setText with a resource id resolves the string through the button's own
                        // context.
                        cancelButton.setText(StringRes.actionCancel);

                        if (listener != null) {
                                cancelButton.setOnClickListener(listener);
                        }
                    }
                }
            } else {
                View buttonsLayout = null;
                buttonsLayout = inflater.inflate(LayoutRes.actionRowButton, buttonsContainer, false);

                if (buttonsLayout != null) { 
                    buttonsContainer.addView(buttonsLayout);
                    
            		// For non-cancel actions the listener goes on both the container and the
            		// button. A tap on the button reaches it through the button, and a tap
            		// elsewhere in the container reaches it through the container, so the View
            		// passed to the listener differs between the two.
            		if (listener != null) {
            			buttonsContainer.setOnClickListener(listener);
            		}

                    Button actionButton = (Button) buttonsLayout.findViewById(IdRes.actionButton);

                    if (actionButton != null) {
                        // BUY_MORE reuses the add icon and ADJUST reuses the change icon. Actions
                        // without a case keep the text and icon the inflated layout defines. The
                        // third argument of setCompoundDrawablesWithIntrinsicBounds places the
                        // icon to the right of the text.
                        switch (action) {
                            case ADD: 
                                actionButton.setText(StringRes.actionAdd);
                    		    actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(CoreDrawables.iconAdd), null);
                                break;
                            case CHANGE: 
                                actionButton.setText(StringRes.actionChange);
                    		    actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(CoreDrawables.iconChange), null);
                                break;
                            case BUY_MORE: 
                                actionButton.setText(StringRes.actionBuyMore);
                    		    actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(CoreDrawables.iconAdd), null);
                                break;
                            case ADJUST: 
                                actionButton.setText(context.getResources().getString(StringRes.actionAdjust));
                    		    actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(CoreDrawables.iconChange), null);
                                break;
                            case RENEW:
                                actionButton.setText(StringRes.actionRenew);
                                actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(CoreDrawables.iconRenew), null);
                                break;
                        }

                        
                        if (listener != null) {
                        	actionButton.setOnClickListener(listener);
                        }
                    }
                }
                
            }
        }

        return row;
    }
    
    /**
     * Builds the same row as createActionRow and then lets the CustomUI application context apply
     * its alternate gradient background to it, so the same context rules apply.
     */
    public static View createStyledRow(Context context, ViewGroup parent, ActionType action, View.OnClickListener listener, final String identity) {
        View view = createActionRow(context, parent, action, listener, identity);
        if (view != null) {
            ((CustomUI) context.getApplicationContext()).applyAltGradientBackground(view);
        }
        
        return view;
    }
    
    /**
     * Joins with ", ", so ["a", "b", "c"] becomes "a, b, c", a single element is returned
     * unchanged, and an empty list gives the empty string. A null list throws
     * NullPointerException.
     */
    public static String joinStrings(List<String> strings) {
        String joined = "";
        
        if (strings.size() == 0) {
            return joined;
        }
        
        StringBuffer buffer = new StringBuffer(strings.get(0));
        
        for (int i = 1; i < strings.size(); i++) {
            buffer.append(", " + strings.get(i));
        }
        
        joined = buffer.toString();
        
        return joined;
    }
    
    /**
     * The dialog cannot be cancelled with back, so it closes only through OK, which asks the
     * service to send logs to the server, or through No, which does nothing else.
     */
    public static void showReloadDialog(Context context, final ItsOnServiceConnector itsOnService) {
        new TitledDialogBuilder(context)
        .setTitleResource(StringRes.reloadDialogTitle)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                itsOnService.sendLogsToServer();
            }
        })
        .setNegativeButton(android.R.string.no, null)
        .setCancelable(false)
        .show();
    }
    
    /**
     * Returns true as soon as one network reports both available and connected. A network that is
     * merely available, or still connecting, does not count.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean availableNetwork = false;
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        // tests for connection. 
        NetworkInfo[] nwInfo = conMan.getAllNetworkInfo();
        
        for( NetworkInfo ni: nwInfo) {
            if(ni.isAvailable() && ni.isConnected()){
                availableNetwork = true;    
                break;
            }
        }
        
        return availableNetwork;
    }
    
    public static boolean isAirplaneModeOn(Context context) {
        // A missing setting reads as the default 0, which counts as off.
        return Settings.System.getInt(context.getContentResolver(), 
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;

    }
    
    /**
     * Shared by every showMessageDialog call: it is set when a dialog actually appears and cleared
     * by the OK, Cancel and cancel listeners added in buildMessageDialog. While it is true,
     * further calls show nothing.
     */
    static boolean dialogShowing = false;
    public static void showMessageDialog(final Context context, int titleId, int messageId, final String action) {
        if (! dialogShowing) {
            final AlertDialog dialog = buildMessageDialog(context, titleId, messageId, action);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
    
                public void onShow(DialogInterface dialog) {
                    dialogShowing = true;
                }
                
            });
            dialog.show();
        }
    }
    
    /**
     * Returns an unshown dialog; the caller decides when to show it. OK starts an activity from an
     * implicit intent with the given action, which must resolve to an activity or startActivity
     * throws ActivityNotFoundException. Every exit path clears dialogShowing, so a dialog built
     * here and shown without showMessageDialog still resets the flag.
     */
    public static AlertDialog buildMessageDialog(final Context context, int titleId, int messageId, final String action) {
        TitledDialogBuilder dialog =
            new TitledDialogBuilder(context);
        dialog.setTitleResource(titleId)
        .setMessage(messageId)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialogShowing = false;
                context.startActivity(new Intent(action));
            }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialogShowing = false;
            }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialogShowing = false;
            } 
        });
        return dialog.create();
    }
    
    public static void hideKeyboard(Context context, View v)
    {
        InputMethodManager imm = (InputMethodManager)context.getSystemService
                            (Context.INPUT_METHOD_SERVICE);
        // The window token is taken from v, so v must be attached to the window whose keyboard
        // should close.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    
    public static void toggleKeyboard(Context context){
        InputMethodManager imm = (InputMethodManager)context.getSystemService
                (Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
            // SHOW_FORCED keeps a keyboard shown this way open until it is hidden explicitly.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
    
    /**
     * Only the first call computes the answer. Later calls return the cached largeScreen value,
     * even if they pass a different context.
     */
    public static boolean isTablet(Context context) {
		 if (largeScreen == null) {
			 largeScreen = computeLargeScreen(context);
		 }
		 return largeScreen;
	 }
    
    private static boolean computeLargeScreen(Context context)
	{
		// Only the LARGE size bucket matches, so XLARGE and smaller screens return false. For a
		// large screen the density must also be medium, high or extra-high; tvdpi, xxhdpi and any
		// other density return false.
		boolean isLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ;
		boolean isDevicePass = false;
 	   if (isLargeScreen) {
		    DisplayMetrics metrics = new DisplayMetrics();
	        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    		switch(metrics.densityDpi) {
	    			case DisplayMetrics.DENSITY_MEDIUM:
	    			case DisplayMetrics.DENSITY_HIGH:
	    			case DisplayMetrics.DENSITY_XHIGH:
 	    				isDevicePass = true;
	    				break;
 	 				default:
 	 					isDevicePass = false; 
	    		}
 	    	} 
 	   return isLargeScreen && isDevicePass;
	}
    public static boolean isNormalScreen(Context context) {
        // Compares only the size bucket, without the density check used for tablets.
        boolean isNormalScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL ;
        return isNormalScreen;
    }
    
    /**
     * Calls computeLargeScreen directly instead of isTablet, so the answer is recomputed on every
     * call. widthPixels is measured in the current orientation, so the same device can answer
     * differently in portrait and landscape.
     */
    public static boolean isLargeTablet(Context context) {
        boolean largeTablet = false;
        boolean isTablet = computeLargeScreen(context);
        
        if (isTablet) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            
            if (metrics.widthPixels > 1500) {
                largeTablet = true;
            }
        }
        
        return largeTablet;
    }

   public static boolean isHighResTablet(Context context) {
       boolean highResTablet = false;
       // The pixel check runs only when computeLargeScreen returns false. The result is true only
       // for screens outside that test whose width or height exceeds 1500 pixels, and in that case
       // the context must be an Activity.
       boolean isTablet = computeLargeScreen(context);
       if (! isTablet) {
           DisplayMetrics metrics = new DisplayMetrics();
           ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
           if (metrics.widthPixels > 1500 || metrics.heightPixels > 1500) {
               highResTablet = true;
           }
       }
       return highResTablet;
   }
    /**
     * Only the presence of the key is checked, not its value. commit writes synchronously, so a
     * second call made right afterwards already finds the key and starts nothing. The flag is
     * stored in a private preferences file.
     */
    public static void showTutorialOnce(Context context) {
        SharedPreferences itsonPrefs = context.getSharedPreferences("ITSON", Context.MODE_PRIVATE);

        if (!itsonPrefs.contains("started_tutorial")) {
            context.startActivity(new Intent(context, TutorialActivity.class));
            SharedPreferences.Editor prefsEditor = itsonPrefs.edit();
            prefsEditor.putBoolean("started_tutorial", true);
            prefsEditor.commit();
        }
    }
    
    
    public static void showInfoDialog(final Activity activity, String title, String message) {
		 final Dialog dialog = new Dialog(activity);
	    // The no-title feature must be requested before setContentView, or the platform throws.
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(LayoutRes.infoDialog);
	    
	   	 ImageView icon = (ImageView) dialog.findViewById(IdRes.infoDialogIcon);
	   	 icon.setImageResource(CoreDrawables.infoDialogIconImage);
	    		   	
	    		   	TextView text = (TextView) dialog.findViewById(IdRes.infoDialogTitle);
	    		   	TextView messageText = ((TextView) dialog.findViewById(IdRes.infoDialogMessage));
	    		   	text.setText(title);
	    		   	messageText.setText(message);
	    		   	
	    		        Button declineButton = (Button) dialog.findViewById(IdRes.infoDialogDeclineButton);
	    		       declineButton.setText(StringRes.infoDialogDecline);
	    		       
	    		       ((Button) dialog.findViewById(IdRes.infoDialogSecondButton)).setVisibility(View.GONE);
	    		   
	    		       // With cancel and outside-touch dismissal both off, the decline button is
	    		       // the only way out of the dialog, and its handler finishes the passed
	    		       // activity.
	    		       dialog.setCanceledOnTouchOutside(false);
	    		       dialog.setCancelable(false);
	    		       
	    		       // if decline button is clicked, finish the activity    
	    		       declineButton.setOnClickListener(new View.OnClickListener()
	    		       {
	    		           public void onClick(View v)
	    		           {
	    		              activity.finish();
	    		           }
	    		       });
	    		       dialog.show();
	}
    
    
    /**
     * Returns false for a null or empty list. Otherwise it stops at the first subscriber whose
     * identity equals the given one. getIdentity() must be non-null for every subscriber checked,
     * because equals is called on it. A null identity never matches.
     */
    public static boolean containsIdentity(List<ParcelableSubscriber> subscriberContext, String identity) {
    	boolean result = false;
     	if (subscriberContext != null && subscriberContext.size() > 0) {
        	for (ParcelableSubscriber user : subscriberContext) {
        		if (user.getIdentity().equals(identity)) {
        			result = true;
        			break;
        		}
        	}				
        }
    	return result;
    }
}
