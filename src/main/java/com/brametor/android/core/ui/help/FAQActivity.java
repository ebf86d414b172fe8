/*
 * Shows the FAQ web page in a WebView with in-page search. onCreate wires the find-next,
 * find-previous and search-field listeners and picks the default or secondary-brand URL. It loads
 * that URL only if it parses and a connection object can be created; otherwise it logs and returns
 * early, leaving the page blank and the progress client unset. A chrome client drives the progress
 * bar, and the back key walks the WebView history unless search is active.
 */
package com.brametor.android.core.ui.help;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.views.EnhancedEditText;
import com.markupartist.android.widget.ActionBar;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Display the FAQ web page
 */
public class FAQActivity extends ItsOnActivity  {

  static final Logger logger = LoggerFactory.getLogger("FAQActivity");


  private Button nextButton;
  private Button previousButton;
  WebView webView;
  LinearLayout searchBar;
  ProgressBar progressBar;
  EnhancedEditText searchField;
  /**
   * Read by onKeyDown: while true, the back key goes to the activity instead of the page history.
   */
  boolean searchActive = false;
  /**
   * Set once the remote page failed and the local copy is shown.
   */
  boolean errorShown = false;
  Context context;
  private String searchText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutRes.faq);
    ActionBar actionBar = (ActionBar) findViewById(IdRes.action_bar);
    String title = getString(StringRes.faqTitle);
    actionBar.setTitle(title);

    setupActionBar(actionBar);

    webView = (WebView) findViewById(IdRes.faqWebView);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webView.setWebViewClient(new FaqWebViewClient(this, (byte) 0));

    searchText = "";
    this.context = this;
    
    nextButton = (Button)findViewById(IdRes.findNextButton);
    nextButton.setOnClickListener(new SearchNextClickListener(this));
    previousButton = (Button)findViewById(IdRes.findPreviousButton);
    previousButton.setOnClickListener(new SearchPreviousClickListener(this));
    searchBar = (LinearLayout)findViewById(IdRes.searchBar);
    progressBar = (ProgressBar)findViewById(IdRes.progress_bar);
    searchField = (EnhancedEditText)findViewById(IdRes.searchText);
    searchField.setListener(new SearchToggleListener(this));
    searchField.setOnEditorActionListener(new SearchEditorActionListener(this));
    webView.requestFocus(View.FOCUS_DOWN);

    String url = getString(StringRes.faqUrl);
    if (((CustomUI) context.getApplicationContext()).getBrandName().equals(context.getResources().getString(StringRes.secondaryBrandName))) {
      // use the secondary brand's page
      url = getString(StringRes.secondaryFaqUrl);
    }

    // Creating the URL rejects malformed strings and unknown protocols. openConnection only builds
    // a connection object without contacting the server, so this check does not detect an
    // unreachable site.
    try {
        URL wUrl = new URL(url);
        try {
            wUrl.openConnection();
        } catch (Exception e) {
            logger.error("openConnection ",e);
            return;
        }

    } catch (Exception e) {
        logger.error("URL exception ",e);
        return;
    }

    webView.setWebChromeClient(new ProgressChromeClient(this));
    webView.loadUrl(url);
  }

  /**
   * Static access to errorShown for other classes in this package.
   */
  static void setErrorShown(FAQActivity activity, boolean shown) {
    activity.errorShown = shown;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event){
    // Back steps through the page history only when there is history and search is not active;
    // every other key, and back on the first page, goes to the activity.
    boolean result;
    // go back
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && !searchActive) {
      result = true;
      webView.goBack();
    } else {
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

}
