/*
 * Shows tutorial pages as full-size images in a ViewFlipper that holds just two ImageViews.
 * pageIndex is the position in the images array, and displayedIndex is the flipper child on
 * screen. Each move loads the target image into the other child and flips to it, so two views
 * serve any number of pages. setup picks the image list from the app type and brand, inflates the
 * layout and preloads the first two images.
 */
package com.brametor.android.core.ui.oobe;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ViewFlipper;

import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.AppType;

import org.slf4j.Logger;

public class TutorialView extends FrameLayout {
    
    private static final Logger log = LoggerFactory.getLogger(TutorialView.class);

    private CustomUI customUi;
    private AppConfig appInfo;
    
    private ViewFlipper viewFlipper;
    /**
     * The two views alternate, and the one not displayed is refilled before each flip.
     */
    private ImageView[] pageViews = new ImageView[2];
    private int displayedIndex = 0;
    private int pageIndex;
    
    private int[] images;
    
    private boolean largeScreen = false;
    private boolean useDeviceTour = false;

    public TutorialView(Context context) {
        super(context);
        pageIndex = 0;
        setup(context);
    }
    
    public TutorialView(Context context, boolean useDeviceTour) {
        super(context);
        // The flag is set before setup, which reads it when it chooses the images.
        this.useDeviceTour = true;
        pageIndex = 0;
        setup(context); 
    }

    public TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageIndex = 0;
        setup(context);
    }

    public boolean isAtStart() {
        return (pageIndex == 0);
    }

    public boolean isAtEnd() {
        // With nine images, the end is at pageIndex 8.
        return (pageIndex == images.length - 1);
    }

    public void showNext() {
        if (!isAtEnd()) {
            // Example: with child 0 showing page 2, child 1 gets images[3] and is displayed, and
            // displayedIndex becomes 1.
            int newIndex = (displayedIndex + 1) % 2;
            pageViews[newIndex].setScaleType(ScaleType.FIT_XY);
            // The pre-increment advances pageIndex before indexing, so the new page's image is the
            // one loaded.
            pageViews[newIndex].setImageResource(images[++pageIndex]);
            viewFlipper.setDisplayedChild(newIndex);
            displayedIndex = newIndex;
        }

    }

    public void showPrevious() {
        if (!isAtStart()) {
            // This flips to the other child just as showNext does, because the direction does not
            // change which child is used.
            int newIndex = (displayedIndex + 1) % 2;
            pageViews[newIndex].setScaleType(ScaleType.FIT_XY);
            pageViews[newIndex].setImageResource(images[--pageIndex]);
            viewFlipper.setDisplayedChild(newIndex);
            displayedIndex = newIndex;
        }
    }

    private void setup(Context ctx) {
        
        // The application context must be a CustomUI, or this cast throws.
        customUi = (CustomUI) ctx.getApplicationContext();
        appInfo = AppConfig.getInstance(getContext());
        
        if (appInfo.getAppType() == AppType.CONTROL_APP) {
			// A control app whose brand differs from tutorial_brand_name gets the nine control
			// tour images. The matching brand uses IconIds.getIconIds().
			if (!customUi.getBrandName().equals(
					getResources().getString(StringRes.tutorial_brand_name))) {
				int ICONS[] = { CoreDrawables.control_tour_1, CoreDrawables.control_tour_2,
						CoreDrawables.control_tour_3, CoreDrawables.control_tour_4, CoreDrawables.control_tour_5,
						CoreDrawables.control_tour_6, CoreDrawables.control_tour_7, CoreDrawables.control_tour_8,
						CoreDrawables.control_tour_last };
				images = ICONS;
			} else
				images = IconIds.getIconIds();
		} else if (appInfo.getAppType() == AppType.DEVICE_APP) {
			
			// The device app uses the thirteen device tour images only when useDeviceTour is set,
			// and IconIds.getIconIds() otherwise.
			if(useDeviceTour) {
				int ICONS[] = { CoreDrawables.device_tour_1, CoreDrawables.device_tour_2,
						CoreDrawables.device_tour_3, CoreDrawables.device_tour_4, CoreDrawables.device_tour_5,
						CoreDrawables.device_tour_6, CoreDrawables.device_tour_7, CoreDrawables.device_tour_8,
						CoreDrawables.device_tour_9, CoreDrawables.device_tour_10, CoreDrawables.device_tour_11,
						CoreDrawables.device_tour_12, CoreDrawables.device_tour_13 };
				images = ICONS;
			}
			else {
				images = IconIds.getIconIds();	
			}
			
		}
        
        largeScreen = (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        LayoutInflater.from(ctx).inflate(LayoutRes.tutorial_view, this, true);
        viewFlipper = (ViewFlipper) findViewById(IdRes.tutorial_flipper);
        
        // Custom fades apply only for the control app on a large screen. Otherwise the flipper's
        // animations are left unchanged.
        if(largeScreen && appInfo.getAppType() == AppType.CONTROL_APP) {
        	Animation anim = AnimationUtils.loadAnimation(ctx, android.R.anim.fade_in);
            anim.setDuration(TutorialActivity.fadeDuration);
            
            Animation anim2 = AnimationUtils.loadAnimation(ctx, android.R.anim.fade_out);
            anim2.setDuration(TutorialActivity.fadeDuration);
            
            viewFlipper.setInAnimation(anim);
            viewFlipper.setOutAnimation(anim2);
		}
        
        pageViews[0] = (ImageView) findViewById(IdRes.tutorial_page_first);
        // Both children are preloaded with the first two images, so the list needs at least two
        // entries.
        pageViews[0].setImageResource(images[0]);
        pageViews[0].setScaleType(ScaleType.FIT_XY);
        pageViews[1] = (ImageView) findViewById(IdRes.tutorial_page_second);
        pageViews[1].setImageResource(images[1]);
        pageViews[1].setScaleType(ScaleType.FIT_XY);
    

    }
    
   	@Override
	public int getId() {
		return IdRes.tutorial_view;
	}
}
