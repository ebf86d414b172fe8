/*
 * Keeps FAQ navigation inside the activity's WebView and, when a load fails, shows a bundled FAQ
 * asset instead. The asset is chosen by comparing the application's brand name with a string
 * resource. The client reads the parent activity's context, webView, searchBar and progressBar
 * fields directly and flags the error through FAQActivity.setErrorShown, so those fields need to
 * be set before any load error can arrive.
 */
package com.brametor.android.core.ui.help;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.util.LegalInfoHelper;

final class FaqWebViewClient extends WebViewClient
{

	/**
	 * Reference to the parent activity
	 */
	private final FAQActivity activity;
	
	/**
	 * Create the FaqWebViewClient
	 * @param activity the parent activity
	 */
	private FaqWebViewClient(FAQActivity activity) { this.activity = activity; }

	/**
	 * Package-visible constructor; the byte argument is unused
	 * @param activity the parent activity
	 * @param unused ignored
	 */
	FaqWebViewClient(FAQActivity activity, byte unused) { this(activity); }
	
	/**
	 * Override that causes urls to load inline
	 * @param view the WEBview the url is loading within
	 * @param url the url to load
	 * @return always true
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Loading the URL here and returning true tells the WebView the navigation was handled, so
		// every link, including external ones, opens in this same view.
		view.loadUrl(url);
		return true;
	}

	/**
	 * Probably something has gone wrong so load a local copy of the faq page in this case
	 * @param view the web view handling the page load
	 * @param url the url that failed to load
	 */
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String url)
	{
		// The flag is set on every failed load, not only on the first page.
		FAQActivity.setErrorShown(activity, true);
		
		// Load the brand-specific FAQ page when the brand matches
		if(((CustomUI)activity.context.getApplicationContext()).getBrandName().equals(activity.context.getResources().getString(StringRes.faq_brand_name)))
		{
			// The brand check casts the application context to CustomUI, so the application class
			// has to implement it or this throws ClassCastException.
			LegalInfoHelper.loadLocalizedAsset(activity.context, "faq_virgin.html", activity.webView);
		}
		else
		{
			// Any other brand name falls back to the generic bundled asset.
			LegalInfoHelper.loadLocalizedAsset(activity.context, "faq.html", activity.webView);			
		}
		
		// Display the search bar when showing the faq page
		activity.searchBar.setVisibility(View.VISIBLE);
		// The progress bar is hidden here because this handler takes over once the remote load has
		// failed.
		activity.progressBar.setVisibility(View.GONE);
	}

}
