/*
 * Custom view for the setup initialization screen that inflates its own layout, shows status text
 * and a progress bar, and, when the device time is missing, swaps these for a date picker.
 * showStatus is the entry point. A missing-time status lets the user pick a date, which is
 * combined with the current hour and minute and passed as milliseconds to the listener's onTick.
 * Any other status updates the text and may start or stop a 20-second timer that fills the
 * progress bar. The date button and the initialize button both report to the listener given to
 * setListener.
 */
package com.brametor.android.core.ui.oobe;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.api.ServiceConstants;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.UiHelper;

import java.util.GregorianCalendar;

import org.slf4j.Logger;

/**
 * Initialization progress screen.
 *
 * <p/>
 * This screen presents the initialization status information to the user and shows a progress
 * bar while initialization is running. If the device time is missing, a date picker is shown
 * so the user can set the date.
 *
 */
public class InitializeView extends FrameLayout
{
    static final Logger log = LoggerFactory.getLogger("InitializeView");

    private TextView messageText;
    TextView statusText;
    ProgressBar progressBar;

    // Shown when the device time is missing.
    ViewGroup datePickerContainer;
    /**
     * Receives the chosen time from the date button and the finish signal from the initialize
     * button.
     */
    TimeoutListener listener;

    public InitializeView(Context context)
    {
        super(context);
        initViews(context);
    }

    public InitializeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    @Override
    public int getId()
    {
        // Always reports the same fixed id, whatever id the layout or a caller assigns.
        return IdRes.initialize_view;
    }

    public final void showStatus(ServiceConstants.InitializationStatus status)
    {
        if (status == ServiceConstants.InitializationStatus.INIT_TIME_MISSING)
        {
            // the month field is zero-based in the date picker;
            // the year starts at 2012, month and day come from the device calendar

            final DatePicker datePick = (DatePicker) findViewById(IdRes.date_picker);
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            int year = gregorianCalendar.get(GregorianCalendar.YEAR);
            int month = gregorianCalendar.get(GregorianCalendar.MONTH);
            int day = gregorianCalendar.get(GregorianCalendar.DATE);
            // Hour and minute are captured now and reused when the date button is pressed later.
            final int hour = gregorianCalendar.get(GregorianCalendar.HOUR_OF_DAY);
            final int minute = gregorianCalendar.get(GregorianCalendar.MINUTE);

            // Starts the picker in year 2012 with the calendar's current month and day; no change
            // listener is attached.
            datePick.init(2012, month, day, null);

            Button hr = (Button) findViewById(IdRes.date_set_button);
            hr.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    datePick.clearFocus();
                    progressBar.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    datePickerContainer.setVisibility(View.GONE);
                    // The picker month is zero-based like GregorianCalendar's, so it is passed
                    // straight through; picking March gives 2 in both.
                    int selectedMonth = datePick.getMonth();
                    int selectedDay = datePick.getDayOfMonth();
                    int selectedYear = datePick.getYear();
                    GregorianCalendar gregorianCalendar = new GregorianCalendar(
                            selectedYear, selectedMonth, selectedDay, hour, minute);
                    // Milliseconds in the device's default time zone, reported through onTick.
                    long millis = gregorianCalendar.getTimeInMillis();
                    listener.onTick(millis);
                }
            });
            // While the picker shows, the progress bar and status text are hidden; the date button
            // reverses this.
            datePickerContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);

        }
        else
        {
            // The local statusText shadows the field, hence this.statusText below; a null text
            // leaves the previous text in place.
            String statusText = UiHelper.getInitStatusText(getContext(), status);
            if (statusText != null)
            {
                this.statusText.setText(statusText.toString());
            }
            this.statusText.setVisibility(View.VISIBLE);
            datePickerContainer.setVisibility(View.GONE);
            // Starting resets the bar to 0 and to determinate mode before the timer begins filling
            // it.
            if ( status == ServiceConstants.InitializationStatus.INIT_STARTED ) {
                progressBar.setProgress(0);
                progressBar.setIndeterminate( false );
                timeoutTimer.start();
            } else if ( status == ServiceConstants.InitializationStatus.INIT_INITIALIZATION_COMPLETE ) {
                // We've received status indicating that initialization is complete.
                // Fill the progress bar and cancel the timeout timer.
                progressBar.setProgress( 100 );
                // Cancelling stops further ticks, so the bar stays at 100 and does not turn
                // indeterminate.
                timeoutTimer.cancel();
            }
        }
    }

    public final void setListener(TimeoutListener listener)
    {
        this.listener = listener;

    }

    public final void setBusy(boolean busy)
    {

        // Each call installs a new click listener that forwards to onFinished when a listener is
        // set.
        Button btn = (Button) findViewById(IdRes.initialize_button);
        if (btn != null)
        {
            btn.setOnClickListener(new OnClickListener()
            {

                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onFinished();
                    }

                }
            });
            btn.setVisibility(View.VISIBLE);

        }

        // Button and progress bar take opposite states: busy shows the bar and hides the button.
        btn.setVisibility(busy ? View.GONE : View.VISIBLE);

        progressBar.setVisibility((busy ? View.VISIBLE : View.GONE));
    }

    public final void hideProgress()
    {
        // INVISIBLE keeps the bar's layout space, unlike GONE.
        progressBar.setVisibility(View.INVISIBLE);
    }

    public final void setMessage(boolean isTimeout)
    {

        // Picks between the timeout message and the normal message.
        messageText.setText((isTimeout ? StringRes.initialize_timeout_message : StringRes.initialize_message));
    }

    /**
     * Timer that advances the progress bar during the initialization process.
     * It is cancelled once initialization completes.
     */
    private final CountDownTimer timeoutTimer = new CountDownTimer(20000L, 500L) {
        // l is the time left in milliseconds; for l = 15000 the bar shows (20000 - 15000) * 100 /
        // 20000 = 25 percent. With 500 ms ticks the bar moves in steps of about 2.5 percent.
        @Override
        public void onTick(long l) {
            long percentageComplete = (20000L - l) * 100 / 20000L;
            progressBar.setProgress((int) percentageComplete);
        }

        @Override
        public void onFinish() {
            // If the timer finishes, make the progress bar "spin" to indicate a waiting state
            progressBar.setProgress(100);
            // Indeterminate mode stays on until INIT_STARTED sets the bar back to determinate.
            progressBar.setIndeterminate( true );
        }

    };

    private void initViews(Context context)
    {

        LayoutInflater inflater = LayoutInflater.from(context);

        // Attaches the layout directly to this FrameLayout, so findViewById on this view finds its
        // children.
        inflater.inflate(LayoutRes.initialize_view, this, true);
        statusText = (TextView) findViewById(IdRes.status_text);
        messageText = (TextView) findViewById(IdRes.message_text);

        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        datePickerContainer = (ViewGroup) findViewById(IdRes.date_picker_container);
        // The bar starts hidden until setBusy or the date flow shows it.
        progressBar.setVisibility(View.INVISIBLE);

        final int[] textViewIds = {
                IdRes.message_text,
                IdRes.status_text,
                IdRes.initialize_label
        };

        // Ensure the colors are correct
        for (int current : textViewIds)
        {
            TextView label = (TextView) findViewById(current);
            if (label != null)
            {
                label.setTextColor(getResources().getColor(
                        ColorRes.oobe_text));
            }
        }
    }
}
