/*
 * A seek bar with a title and percentage label that snaps user drags to multiples of 5, clamps the
 * result to a range, and shows it as a percentage. The constructor inflates the layout into this
 * frame and registers itself as the bar's listener. onProgressChanged does the snapping and label
 * update. onStopTrackingTouch records where each drag ended, so the next drag can tell which way
 * it moved.
 */
package com.brametor.android.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;

/**
 * Class which allows for the attached parts (label, seekbar, etc.) to use the system layout services
 * to execute the appearance as intended.
 * 
 *
 */
public class PlanShareSeekbar extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    private int minProgress = 0;
    private int maxProgress = 100;
    /**
     * The value at the end of the last drag, used only to pick the rounding direction.
     */
    private int lastProgress = 0;

    private SeekBar seekBar;
    private TextView titleLabel;
    private TextView progressLabel;

    private SeekBar.OnSeekBarChangeListener externalListener;

    /**
     * @param context Context
     * @param attrs AttributeSet
     */
    public PlanShareSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater li =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this frame makes the returned root this view, so the lookups below search
        // its new children.
        View rootView = li.inflate(LayoutRes.plan_share_seekbar, this, true);

        this.seekBar = (SeekBar) rootView.findViewById(IdRes.seek_bar);
        this.titleLabel = (TextView) rootView.findViewById(IdRes.title_label);
        this.progressLabel = (TextView) rootView.findViewById(IdRes.progress_label);

        this.seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Compares against where the previous drag ended, not the previous callback. Moving up
            // from 30 to 37 gives +1, while equal values give -1.
            int direction = (progress > lastProgress ? 1 : -1);

            if (Math.abs(direction) != 1) {
                throw new IllegalArgumentException("Direction must be 1 or -1");
            }

            // Steps one unit in the drag direction until a multiple of 5 is reached: 37 rounds up
            // to 40, and 37 reached from 50 rounds down to 35.
            while ((progress % 5) != 0) {
                progress += direction;
            }

            if (minProgress > maxProgress) {
                progress = minProgress;
                // A clamped value is reported as not from the user, so listeners can tell it was
                // adjusted.
                fromUser = false;
            } else if (progress < minProgress) {
                progress = minProgress;
                fromUser = false;
            } else if (progress > maxProgress) {
                progress = maxProgress;
                fromUser = false;
            }
            // Pushing the snapped value back into the bar calls this listener again with fromUser
            // false when the value changes. That later call skips the snapping and refreshes the
            // label.
            seekBar.setProgress(progress);
        }

        // Runs for both user and programmatic changes, so the label always shows the last value
        // handled, for example "40%".
        this.progressLabel.setText(progress + "%");
        if (this.externalListener != null) {
            this.externalListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.lastProgress = seekBar.getProgress();
    }

}
