package com.brametor.android.core.util;

import org.slf4j.LoggerFactory;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.CellLocation;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brametor.android.api.IItsOnService;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;

import java.io.IOException;

import org.slf4j.Logger;

public class LegalInfoHelper
{
    private final static Logger log = LoggerFactory.getLogger(LegalInfoHelper.class);

    private static String resolveAssetUrl(Context context, String baseFile) {
        Configuration configuration = context.getResources().getConfiguration();

        // Try and match language and variant: "en_US_licenses.html"
        String possibleFile = configuration.locale.toString() + "_" + baseFile;
        AssetManager am = context.getAssets();
        String url;
        try {
            // Only whether open succeeds matters here; an IOException means the asset is absent
            // and moves the lookup to the next candidate.
            am.open(possibleFile);
            url = "file:///android_asset/" + possibleFile;
        } catch (IOException e) {
            // Try and match just language: "en_licenses.html"
            possibleFile = configuration.locale.getLanguage() + "_" + baseFile;
            try {
                am.open(possibleFile);
                url = "file:///android_asset/" + possibleFile;
            } catch (IOException e1) {
                // Just use the default file with no change
                url = "file:///android_asset/" + baseFile;
            }
        }
        return url;
    }

    public static Dialog createLicensesDialog(Context context) {
        WebView view = new WebView(context);
        // An alpha of 00 makes the WebView fully transparent, so the dialog's own background shows
        // behind the page.
        view.setBackgroundColor(Color.parseColor("#00000000"));
        view.loadUrl(resolveAssetUrl(context, "licenses.html"));

        TitledDialogBuilder builder = new TitledDialogBuilder(context);
        // The OK button gets no listener of its own.
        builder.setView(view).setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    public static View createDefaultTosView(Context context) {
        // Same as createTosView with no suffix.
        return createTosView(context, null);
    }
    
    /**
     * Picks the partner or default terms file, then localizes it. A non-null dialogTOS is appended
     * straight after the partner file's .html name before the locale prefixes are added, and it is
     * ignored for the default brand.
     */
    public static View createTosView(Context context, String dialogTOS) {
        WebView view = new WebView(context);
        view.setBackgroundColor(Color.parseColor("#00000000"));
        
        // Casting the application context to CustomUI throws ClassCastException if the application
        // is not a CustomUI.
        if(((CustomUI)context.getApplicationContext()).getBrandName().equals(context.getResources().getString(StringRes.partner_brand_name))){
            
            if (dialogTOS != null) {
                view.loadUrl(resolveAssetUrl(context, "tos_virgin.html"+dialogTOS));
            }
            else {
                view.loadUrl(resolveAssetUrl(context, "tos_virgin.html"));
            }
        } else {
            view.loadUrl(resolveAssetUrl(context, "tos.html"));
        }
        
        return view; 
    }

    /**
     * Uses the same brand selection as createTosView, with no suffix.
     */
    public static Dialog createTosDialog(Context context) {
        View view = createTosView(context, null);
        TitledDialogBuilder builder = new TitledDialogBuilder(context);
        builder.setView(view).setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
    
    /**
     * Returns the page unwrapped, for callers that place it in their own layout.
     */
    public static View createEulaView(Context context) {
        WebView view = new WebView(context);
        view.setBackgroundColor(Color.parseColor("#00000000"));
        view.loadUrl(resolveAssetUrl(context, "eula.html"));
        return view; 
    }

    public static Dialog createEulaDialog(Context context) {
        WebView view = new WebView(context);
        view.setBackgroundColor(Color.parseColor("#00000000"));
        view.loadUrl(resolveAssetUrl(context, "eula.html"));

        TitledDialogBuilder builder = new TitledDialogBuilder(context);
        builder.setView(view).setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    public static Dialog createCopyrightDialog(Context context) {
        WebView view = new WebView(context);
        view.setBackgroundColor(Color.parseColor("#00000000"));
        view.loadUrl(resolveAssetUrl(context, "copyright.html"));
        
        TitledDialogBuilder builder = new TitledDialogBuilder(context);
        builder.setView(view).setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    public static Dialog createPatentsDialog(Context context) {
        WebView view = new WebView(context);
        view.setBackgroundColor(Color.parseColor("#00000000"));
                
        // Same brand check as the terms page, so a partner-brand app gets its own patents file.
        if(((CustomUI)context.getApplicationContext()).getBrandName().equals(context.getResources().getString(StringRes.partner_brand_name))){
            view.loadUrl(resolveAssetUrl(context, "patents_virgin.html"));
        } else {
            view.loadUrl(resolveAssetUrl(context, "patents.html"));
        }
        
        TitledDialogBuilder builder = new TitledDialogBuilder(context);
        builder.setView(view).setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

  
    /**
     * Shows device and subscription details in a dialog. If there is no TelephonyManager, a
     * title-only dialog reports that the info is unavailable and the inflated layout is dropped.
     * Each field is filled only when its view exists in the layout, so the layout may leave fields
     * out. A null service leaves the subscriber ID and bootstrap domain unset, and a
     * RemoteException from the service is logged while that field stays as inflated.
     */
    public static void showDeviceInfoDialog(Context context, IItsOnService service) {
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so it can become the dialog's content view.
        View layout = inflator.inflate(LayoutRes.device_info, null);
        
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm == null) {
            TitledDialogBuilder builder = new TitledDialogBuilder(context);
            builder.setTitleResource(StringRes.device_info_unavailable).setPositiveButton(android.R.string.ok, null);
            builder.show();
        } else {
            TextView view = (TextView) layout.findViewById(IdRes.device_info_subscriber_id);
            if (view != null && service != null) {
                try {
                    view.setText(service.getSubscriberId());
                } catch (RemoteException e) {
                    log.error("Could not retrieve subscriber ID", e);
                }
            }
            
            view = (TextView) layout.findViewById(IdRes.device_info_device_id);
            if (view != null) {
                view.setText(tm.getDeviceId());
            }
            
            view = (TextView) layout.findViewById(IdRes.device_info_model);
            if (view != null) {
                view.setText(Build.MODEL);
            }

            view = (TextView) layout.findViewById(IdRes.device_info_network_type);
            if (view != null) {
                // Network type codes not named in the switch, unknown included, show "Unknown".
                String networkType = "Unknown";
                switch(tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    networkType = "CDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    networkType = "EVDO 0";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    networkType = "EVDO A";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    networkType = "GPRS";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    networkType = "EDGE";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    networkType = "UMTS";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    networkType = "HSDPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    networkType = "HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    networkType = "HSUPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    networkType = "1xRTT";
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    break;
                }
                view.setText(networkType);
            }
            
            view = (TextView) layout.findViewById(IdRes.device_info_phone_type);
            if (view != null) {
                // Only GSM and CDMA get names; none and any other phone type show "Unknown".
                String phoneType = "Unknown";
                switch(tm.getPhoneType()) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    phoneType = "GSM";
                    break;
                case TelephonyManager.PHONE_TYPE_CDMA:
                    phoneType = "CDMA";
                    break;
                case TelephonyManager.PHONE_TYPE_NONE:
                default:
                    break;
                }
                view.setText(phoneType);
            }
            
            view = (TextView) layout.findViewById(IdRes.device_info_phone_number);
            if (view != null) {
                // When the line number is null the field keeps its inflated text.
                String phoneNumber = tm.getLine1Number();
                if (phoneNumber != null) {
                    view.setText(PhoneNumberUtils.formatNumber(phoneNumber));
                }
            }
            
            view = (TextView) layout.findViewById(IdRes.device_info_roaming);
            if (view != null) {
                view.setText(tm.isNetworkRoaming() ? "YES" : "NO");
            }

            view = (TextView) layout.findViewById(IdRes.device_info_sim_serial);
            if (view != null) {
                view.setText(tm.getSimSerialNumber());
            }
            
            view = (TextView) layout.findViewById(IdRes.device_info_sim_operator);
            if (view != null) {
                view.setText(tm.getSimOperatorName());
            }
            
            view = (TextView) layout.findViewById(IdRes.device_info_network_operator);
            if (view != null) {
                view.setText(tm.getNetworkOperatorName());
            }
            
            view = (TextView) layout.findViewById(IdRes.device_info_base_station_id);
            // Filled only on CDMA phones whose cell location is a CdmaCellLocation; the instanceof
            // test also rejects null, so other cases leave the field unset.
            if (view != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                CellLocation loc = tm.getCellLocation();
                if (loc != null && loc instanceof CdmaCellLocation) {
                    view.setText(Integer.toString(((CdmaCellLocation) loc).getBaseStationId()));
                }
            }
            
            view = (TextView)layout.findViewById(IdRes.device_info_bootstrap_domain);
            if (view != null && service != null) {
                try {
                    view.setText(service.getBootstrapDomain());
                } catch (RemoteException e) {
                    log.error("Could not retrieve bootstrap domain", e);
                }
            }
            
            // The layout has no title or button set here, unlike the unavailable case.
            TitledDialogBuilder builder = new TitledDialogBuilder(context);
            builder.setView(layout);
            builder.create().show();
        }
    }
    
    /**
     * Lets callers that own a WebView use the same locale fallback as the dialogs.
     */
    public static void loadLocalizedAsset(Context context, String baseFilename, WebView webView) {
        String assetUrl = resolveAssetUrl(context, baseFilename);
        webView.loadUrl(assetUrl);
    }
}
