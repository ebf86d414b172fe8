/*
 * Shows up to six promotional banner images in a self-advancing flipper that the user can also
 * swipe through. updateBanners pulls banners and their image bytes from the service connector,
 * then sorts and trims them. It rebuilds one ImageView per banner only when the list differs from
 * the last one applied, and bannerViews and banners carry that state between calls. Touches on the
 * flipper and on each banner image go through one GestureDetector, whose onDown arms touchDown and
 * whose onScroll steps one banner per swipe. Tapping a banner starts the purchase confirmation
 * screen for its offer.
 */
package com.brametor.android.core.ui.views;

import org.slf4j.LoggerFactory;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.brametor.android.api.ParcelablePromotionalBanner;
import com.brametor.android.api.ParcelablePurchaseCookie;
import com.brametor.android.core.ResourceIdsB;
import com.brametor.android.core.ui.catalog.ConfirmPurchaseActivity;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

@SuppressLint("NewApi")
public class PromoSliderView extends ViewFlipper implements OnGestureListener {

    static final Logger LOG = LoggerFactory.getLogger("PromoSliderView");

    Context context;
    private List<ParcelablePromotionalBanner> banners = null;
    private boolean attached = false;

    /**
     * Maps each banner to the view built for it, so lookups depend on the banner type's equals and
     * hashCode. The map is rebuilt from scratch on every list change.
     */
    Map<ParcelablePromotionalBanner, View> bannerViews = new HashMap<ParcelablePromotionalBanner, View>();
    private WindowManager windowManager;
    /**
     * Set by onDown and cleared once a swipe has moved the flipper, so one drag advances at most
     * one banner.
     */
    private boolean touchDown = false;
    GestureDetector gestureDetector;

    public PromoSliderView(Context context) {
        this(context, null);
    }


    @SuppressWarnings("deprecation")
    public PromoSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Resources r = getResources();

        setClickable(true);

        // animTwo and animThree are the forward-direction pair; every path that swaps in other
        // animations puts these back afterwards.
        setInAnimation(context, ResourceIdsB.animTwo);
        setOutAnimation(context, ResourceIdsB.animThree);

        windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        // Advances automatically every 5000 ms once startFlipping has been called, which
        // updateBanners does after each rebuild.
        setFlipInterval(5000);

        gestureDetector = new GestureDetector(this);
        // Returning false leaves each event unconsumed here, so it still reaches onTouchEvent and
        // the gesture detector.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String message = "touch listener: " + event;
                return false;
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String message = "onTouchEvent: " + event;
        return gestureDetector.onTouchEvent(event);
    }


    @Override
    public boolean onDown(MotionEvent e) {
        touchDown = true;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Consumes flings without acting on them; banner stepping happens in onScroll.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        
        boolean handledTouch = false;

        String message = "Scroll: " + distanceX;
        
        // distanceX is the previous x minus the current x, so a value below -20 means the finger
        // moved more than 20 pixels to the right. The previous banner then slides in with the
        // reverse animation pair, and automatic flipping is stopped and restarted around the
        // manual step.
        if (touchDown && distanceX < -20) {
            this.stopFlipping();
            setInAnimation(context, ResourceIdsB.anim);
            setOutAnimation(context, ResourceIdsB.animFour);
            showPrevious();
            touchDown = false;
            this.startFlipping();
            setInAnimation(context, ResourceIdsB.animTwo);
            setOutAnimation(context, ResourceIdsB.animThree);
            handledTouch = true;
        }
        else if (touchDown && distanceX > 20) {
            // A leftward drag of more than 20 pixels shows the next banner using the normal
            // forward animations.
            this.stopFlipping();
            setInAnimation(context, ResourceIdsB.animTwo);
            setOutAnimation(context, ResourceIdsB.animThree);
            showNext();
            touchDown = false;
            this.startFlipping();
            handledTouch = true;
        }
        
        return handledTouch;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Only the children present now are updated; views built later by updateBanners copy the
        // current flag themselves.
        for (int ix=0 ; ix < getChildCount() ; ix++ ) {
            View child = getChildAt(ix);
            child.setClickable(clickable);
        }
    }


    /**
     * Rebuilds the banners on the flipper when the banner list has changed
     */
    public final void updateBanners(ItsOnServiceConnector itsOnServiceConnector) {
        // A null connector or a null banner list leaves the flipper unchanged.
        List<ParcelablePromotionalBanner> newBanners = itsOnServiceConnector == null ? null : itsOnServiceConnector.getPromotionalBanners();
        
        if (newBanners != null) {

            // Sorts the connector's list in place, then drops items from the end until six remain.
            Collections.sort(newBanners, new PromoBannerComparator(this, (byte) 0));

            while (newBanners.size() > 6) {
                newBanners.remove(newBanners.size() - 1);
            }

            // List equality compares banners element by element in order, so an unchanged list
            // skips the rebuild even when it is a new list object. clearBanners forces the next
            // rebuild.
            if (banners == null || !banners.equals(newBanners)) {

                // keep track of whatever banner we were showing so we can try to set back to that one

                View currentView = getChildAt(getDisplayedChild());
                ParcelablePromotionalBanner currentBanner = null;

                // Finds the banner whose view is on screen by identity, so that banner can be
                // shown again after the rebuild.
                Set<ParcelablePromotionalBanner> currentViewElements = bannerViews.keySet();
                for (ParcelablePromotionalBanner banner : currentViewElements) {
                    if (bannerViews.get(banner) == currentView) {
                        currentBanner = banner;
                        break;
                    }
                }

                stopFlipping();

                bannerViews.clear();

                // Create view objects that correspond to each of the banners.

                for (final ParcelablePromotionalBanner banner : newBanners) {
                    ImageView view = new ImageView(context);
                    byte[] imageData = itsOnServiceConnector.getImage(banner.getImageHash());

                    // A banner whose image bytes are missing gets no view and so is left out of
                    // the flipper.
                    if (imageData == null) {
                        view = null;
                    }
                    else {
                        view.setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
                        view.setScaleType(ImageView.ScaleType.FIT_END);
                        view.setAdjustViewBounds(true);
                        // Set the banner width according to the device width and pre-determined aspect ratio
                        Display display = windowManager.getDefaultDisplay();
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        display.getMetrics(outMetrics);
                        float width = (float) outMetrics.widthPixels;
                        // The height is 0.4375 of the screen width, so a 720-pixel-wide display
                        // gives a 720 by 315 banner.
                        view.setLayoutParams(new FrameLayout.LayoutParams((int) width, (int) (0.4375f * width)));

                        view.setOnClickListener(new OnClickListener() {
                            @Override public void onClick(final View view) {
                                Intent intent = new Intent(context, ConfirmPurchaseActivity.class);
                                // The context need not be an Activity, and starting an activity
                                // from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("offer", banner.getOffer());
                                intent.putExtra("cookie",
                                        new ParcelablePurchaseCookie(ParcelablePurchaseCookie.ReferrerType.PromoBanner, Long.valueOf(banner.getPromotionalBannerId())));
                                context.startActivity(intent);
                            }
                        });
                        
                        // Forwards touches on the image to the flipper's gesture detector so
                        // swipes work while a finger is on a banner.
                        view.setOnTouchListener(new OnTouchListener() {
                            
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return gestureDetector.onTouchEvent(event);
                            }
                        });

                        view.setClickable(isClickable());
                    }

                    if (view != null) {
                        bannerViews.put(banner, view);
                    }
                }

                // Put the banners in the flipper one at a time, in the sort order in which we were called.

                removeAllViews();
                // Adds views in the sorted order, which is the order showNext and showPrevious
                // step through.
                for (final ParcelablePromotionalBanner banner : newBanners) {
                    View view = bannerViews.get(banner);
                    if (view != null) {
                        addView(view);
                    }
                }

                banners = newBanners;

                // Try to display the same banner we were showing before.

                if (currentBanner != null) {
                    View newCurrentView = bannerViews.get(currentBanner);
                    if (newCurrentView != null) {
                        int ix = indexOfChild(newCurrentView);
                        if (ix != -1) {
                            // Animations are cleared so the jump back to the previously shown
                            // banner is not animated; the forward pair is restored at the end of
                            // the rebuild.
                            setInAnimation(null);
                            setOutAnimation(null);
                            setDisplayedChild(ix);
                        }
                    }
                }

                invalidate();

                startFlipping();

                setInAnimation(context, ResourceIdsB.animTwo);
                setOutAnimation(context, ResourceIdsB.animThree);
            }
        }
    }

    /**
     * Forgets the current banner list so that the next update rebuilds the flipper
     */
    public final void clearBanners() {
        // Only clears the remembered list; the views stay until the next updateBanners call, which
        // then rebuilds even if the list is unchanged.
        banners = null;
    }


    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	attached = false;
    }

    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	attached = true;
    }

    public final void detachFromWindow() {
    	// onDetachedFromWindow clears the flag, so repeated calls run the detach handling only
    	// once while the view is not reattached.
    	if (attached) {
	    	onDetachedFromWindow();
    	}
    }
}
