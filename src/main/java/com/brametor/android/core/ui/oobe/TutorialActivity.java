/*
 * Runs a paged tutorial in which a header image covers the first page. The next and back buttons
 * move through a state made of showingImage and the TutorialView's page. The first Next fades out
 * the header without changing the page. Later presses advance the pages, and Next on the last page
 * finishes. Back steps to earlier pages, fades the header back in at the first page, and finishes
 * when the header is already showing. onRefresh relabels the buttons after each change.
 */
package com.brametor.android.core.ui.oobe;

import org.slf4j.LoggerFactory;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.AppType;

import org.slf4j.Logger;

public class TutorialActivity extends ItsOnActivity {
    private static final Logger log = LoggerFactory.getLogger(TutorialActivity.class);

    /**
     * This duration is used for fades on large screens, and TutorialView also reads it for its
     * page flips. With the value 0 the fade is immediate.
     */
    public static long fadeDuration = 0L;
    
    private Button nextButton;
    private Button backButton;
    private ViewGroup contentContainer;
    private TextView titleText;
    TutorialView tutorialView;
    ImageView imageView;
    /**
     * True while the header image is visible. It starts true, so the tutorial opens on the header.
     */
    boolean showingImage = true;
    boolean largeScreen = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Large means the size bits of screenLayout are at least SCREENLAYOUT_SIZE_LARGE, so an
        // xlarge screen also counts.
        largeScreen = (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        
        setContentView(LayoutRes.tutorial_activity);

        titleText = (TextView) findViewById(IdRes.tutorial_title);
        contentContainer = (ViewGroup) findViewById(IdRes.tutorial_content);
        imageView = (ImageView) findViewById(IdRes.tutorial_image);
        Drawable image = getResources().getDrawable(CoreDrawables.tutorial_header);
        
        // This sets the inherited appType field, which the onboarding steps also read through
        // ItsOnActivity for their broadcast permission.
        appType = AppConfig.getInstance(this);
        if (appType.getAppType() == AppType.CONTROL_APP) {

        	// For the control app the header depends on the brand. The brand matching
        	// tutorial_brand_name gets the first device tour image, and any other brand keeps the
        	// default header. The device app always gets the first device tour image. Other app
        	// types keep the default.
        	if (customUI.getBrandName().equals(getResources().getString(
					StringRes.tutorial_brand_name)))
        		image = getResources().getDrawable(CoreDrawables.device_tour_1);
        	else 
        		image = getResources().getDrawable(CoreDrawables.tutorial_header);
        	
		} else if (appType.getAppType() == AppType.DEVICE_APP) {
        	image = getResources().getDrawable(CoreDrawables.device_tour_1);
        }
        
        imageView.setImageDrawable(image);
        
        contentContainer.removeAllViews();
        tutorialView = new TutorialView(this);
        contentContainer.addView(tutorialView);
        titleText.setText(StringRes.tutorial_title);

        nextButton = (Button) findViewById(IdRes.tutorial_next_button);
        nextButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Next on the last page finishes even if the header is still showing.
                if (tutorialView.isAtEnd()) {
                    finish();
                }
                else {
                    if (showingImage) {
                        // The fade duration is changed only on large screens. Otherwise the
                        // duration from the fade resource applies.
                        Animation animOut = AnimationUtils.loadAnimation(TutorialActivity.this, android.R.anim.fade_out);
                        if (largeScreen) {
                            animOut.setDuration(fadeDuration);
                        }
                        imageView.startAnimation(animOut);
                        // The flag flips before the fade ends, so a quick second press already
                        // advances the page.
                        showingImage = false;
                        animOut.setAnimationListener(new AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The image is made invisible because a finished fade-out
                                // animation does not keep the view hidden by itself.
                                imageView.setVisibility(View.INVISIBLE);
                            }
                        });
                        onRefresh();
                    }
                    else {
                        tutorialView.showNext();
                        onRefresh();
                    }
                    
                }
            }
        });

        backButton = (Button) findViewById(IdRes.tutorial_back_button);
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Back first walks through the pages, and only at the first page does it deal with
                // the header.
                if (!tutorialView.isAtStart()) {
                    tutorialView.showPrevious();
                    onRefresh();
                }
                else {
                    if (showingImage) {
                        finish();
                    }
                    else {
                        Animation animIn = AnimationUtils.loadAnimation(TutorialActivity.this, android.R.anim.fade_in);
                        if (largeScreen) {
                            animIn.setDuration(fadeDuration);
                        }
                        imageView.startAnimation(animIn);
                        showingImage = true;
                        // The image is made visible before the fade-in runs, undoing the INVISIBLE
                        // set when it faded out.
                        imageView.setVisibility(View.VISIBLE);
                        animIn.setAnimationListener(new AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }
                        });
                        onRefresh();
                    }
                }
            }
        });
        onRefresh();
        
        int[] backgroundIds = {CoreDrawables.screen_background};
        int[] backgroundViewIds = {IdRes.tutorial_background};
        applyBackgroundDrawables(backgroundIds, backgroundViewIds);
    }

    /**
     * Called after each state change. Next reads Done on the last page, for example page 8 of nine
     * images. Back reads Exit with no icon while the header shows, and Back with the back arrow
     * otherwise.
     */
    final void onRefresh() {
        if (tutorialView.isAtEnd()) {
            nextButton.setText(StringRes.button_done);
        }
        else {
            nextButton.setText(StringRes.button_next);
        }
        nextButton.setEnabled(true);
        nextButton.setVisibility(View.VISIBLE);

        backButton.setVisibility(View.VISIBLE);
        backButton.setEnabled(true);
        if (showingImage) {
            backButton.setText(StringRes.tutorial_exit);
            backButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        else {
            backButton.setText(StringRes.button_back);

            backButton.setCompoundDrawablesWithIntrinsicBounds(CoreDrawables.back_arrow, 0, 0, 0);
        }
    }
}
