/*
 * Shows a dialog in which the user picks a start time and an end time on two tabs, and reports
 * both to a listener when OK is accepted. The constructor inflates the layout, ties the tabs to a
 * ViewPager and gives the pager a nested adapter that builds one TimePicker per page and keeps
 * references to them. Those references stay null until the pager creates the pages, so the dialog
 * reads the pickers only through the adapter's getters. show() replaces the OK handler so that,
 * from Android O, invalid input keeps the dialog open, and instance state saves and restores both
 * times plus the 24-hour mode.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brarovel.gotoshop.R;

/**
 * A dialog with two {@link android.widget.TimePicker}s in tabs for picking a time range.
 *
 * @see TimePicker
 */
public class TimeRangePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        TimePicker.OnTimeChangedListener {
    private static final String TAG = "TimeRangePickerDialog";
    /**
     * These fields hold the initial end time as given to the constructor and are final, so they
     * never change. The adapter keeps its own copies, and restore overwrites those copies.
     */
    private final int mInitialHourOfDayTo;
    private final int mInitialMinuteTo;

    /**
     * Bundle keys that onSaveInstanceState writes the picker values under and
     * onRestoreInstanceState reads them back from.
     */
    private static final String IS_24_HOUR = "is24hour";
    private static final String HOUR_FROM = "hour_from";
    private static final String MINUTE_FROM = "minute_from";
    private static final String HOUR_TO = "hour_to";
    private static final String MINUTE_TO = "minute_to";

    /**
     * May be null; onClick then skips the callback, but processDismiss still closes the dialog.
     */
    private final TimeRangePickerDialog.OnTimeSetListener mTimeSetListener;

    private final int mInitialHourOfDayFrom;
    private final int mInitialMinuteFrom;
    private final boolean mIs24HourView;
    /**
     * Created once in the constructor. It also holds the two TimePicker instances, so it is where
     * the dialog reads the chosen times from.
     */
    private TimeRangePickerViewPagerAdapter timeRangePickerAdapter;

    /**
     * The callback interface used to indicate the user is done filling in
     * the time (they clicked on the 'OK' button).
     */
    public interface OnTimeSetListener {
        /**
         * @param from       The picker for the time 'from'.
         * @param to         The picker for the time 'to'.
         * @param hourFrom   The hour that was set 'from'.
         * @param minuteFrom The minute that was set 'from'.
         * @param hourTo     The hour that was set 'to'.
         * @param minuteTo   The minute that was set 'to'.
         */
        void onTimeSet(TimePicker from, TimePicker to,
                       int hourFrom, int minuteFrom,
                       int hourTo, int minuteTo);
    }



    /**
     * @param context Parent.
     * @param callBack How parent is notified.
     * @param hourOfDayFrom The initial hour 'from'.
     * @param minuteFrom The initial minute 'from'.
     * @param hourOfDayTo The initial hour 'to'.
     * @param minuteTo The initial minute 'to'.
     * @param is24HourView Whether this is a 24 hour view, or AM/PM.
     */
    public TimeRangePickerDialog(Context context, TimeRangePickerDialog.OnTimeSetListener callBack,
                                 int hourOfDayFrom, int minuteFrom,
                                 int hourOfDayTo, int minuteTo,
                                 boolean is24HourView) {
        // Passing 0 as the theme makes resolveDialogTheme fall back to the context theme's
        // timePickerDialogTheme attribute.
        this(context, 0, callBack, hourOfDayFrom, minuteFrom, hourOfDayTo, minuteTo, is24HourView);
    }

    /**
     * @param context Parent.
     * @param themeResId the resource ID of the theme to apply to this dialog
     * @param callBack How parent is notified.
     * @param hourOfDayFrom The initial hour 'from'.
     * @param minuteFrom The initial minute 'from'.
     * @param hourOfDayTo The initial hour 'to'.
     * @param minuteTo The initial minute 'to'.
     * @param is24HourView Whether this is a 24 hour view, or AM/PM.
     */
    public TimeRangePickerDialog(Context context, int themeResId, TimeRangePickerDialog.OnTimeSetListener callBack,
                                 int hourOfDayFrom, int minuteFrom,
                                 int hourOfDayTo, int minuteTo,
                                 boolean is24HourView) {
        // The theme has to be resolved before super runs, which is why resolveDialogTheme is a
        // static method.
        super(context, resolveDialogTheme(context, themeResId));
        mTimeSetListener = callBack;
        mInitialHourOfDayFrom = hourOfDayFrom;
        mInitialMinuteFrom = minuteFrom;
        mInitialHourOfDayTo = hourOfDayTo;
        mInitialMinuteTo = minuteTo;
        mIs24HourView = is24HourView;

        // getContext() returns the dialog's themed context, so the inflated layout and the button
        // labels use the resolved dialog theme.
        final Context themeContext = getContext();
        final LayoutInflater inflater = LayoutInflater.from(themeContext);
        final View view
                = inflater.inflate(R.layout.time_picker_dialog, null);
        setView(view);
        // Both buttons are routed to onClick in this class, but show() later replaces the positive
        // button's click listener.
        setButton(BUTTON_POSITIVE, themeContext.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, themeContext.getString(android.R.string.cancel), this);

        final TabLayout tab = view.findViewById(R.id.viewTabs);
        final ViewPager viewPager = view.findViewById(R.id.viewPager);
        // The tab titles come from the adapter's getPageTitle.
        tab.setupWithViewPager(viewPager);

        // The adapter gets the constructor's context argument, not the themed one, and it
        // registers this dialog as each picker's OnTimeChangedListener.
        timeRangePickerAdapter = new TimeRangePickerViewPagerAdapter(context, mIs24HourView, mInitialHourOfDayFrom,
                mInitialMinuteFrom, mInitialHourOfDayTo, mInitialMinuteTo, this);

        viewPager.setAdapter(timeRangePickerAdapter);
    }

    /**
     * When resid is 0, it resolves android.R.attr.timePickerDialogTheme from the context's theme
     * and returns that resourceId, which stays 0 if the attribute gives no resource. Any non-zero
     * id is returned unchanged.
     */
    static int resolveDialogTheme(Context context, int resid) {
        if (resid == 0) {
            final TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.timePickerDialogTheme, outValue, true);
            return outValue.resourceId;
        } else {
            return resid;
        }
    }

    @Override
    public void show() {
        // super.show() must come first, because AlertDialog creates its buttons only then, and
        // getButton returns null before that.
        super.show();
        Button btnPositive = getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the click listener bypasses the dialog's own handling, which would dismiss it
        // on any press. The dialog then closes only through processDismiss.
        btnPositive.setOnClickListener(view -> {
            // validate input
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final TimePicker tpFrom = timeRangePickerAdapter.getTimePickerFrom();
                final TimePicker tpTo = timeRangePickerAdapter.getTimePickerTo();
                // Both pickers are validated before the results are combined, so each one can show
                // its own error instead of the check stopping at the first.
                final boolean fromValid = tpFrom.validateInput();
                final boolean toValid = tpTo.validateInput();
                if (fromValid && toValid) {
                    processDismiss();
                }
            } else {
                processDismiss();
            }
        });
    }

    /**
     * Runs the positive callback first, while the pickers still hold the chosen values, and then
     * closes the dialog.
     */
    private void processDismiss() {
        onClick(this, BUTTON_POSITIVE);
        dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final TimePicker tpFrom = timeRangePickerAdapter.getTimePickerFrom();
        final TimePicker tpTo = timeRangePickerAdapter.getTimePickerTo();
        switch (which) {
            case BUTTON_NEGATIVE:
                cancel();
                break;
            case BUTTON_POSITIVE:
                if (mTimeSetListener != null) {
                    // getCurrentHour returns 0 to 23 even in 12-hour mode, so the listener always
                    // receives 24-hour values.
                    mTimeSetListener.onTimeSet(tpFrom,tpTo, tpFrom.getCurrentHour(), tpFrom.getCurrentMinute(),
                            tpTo.getCurrentHour(), tpTo.getCurrentMinute());
                }
                break;
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    }

    @Override
    public Bundle onSaveInstanceState() {
        final TimePicker tpFrom = timeRangePickerAdapter.getTimePickerFrom();
        final TimePicker tpTo = timeRangePickerAdapter.getTimePickerTo();
        final Bundle state = super.onSaveInstanceState();
        state.putInt(HOUR_FROM, tpFrom.getCurrentHour());
        state.putInt(MINUTE_FROM, tpFrom.getCurrentMinute());
        state.putInt(HOUR_TO, tpTo.getCurrentHour());
        state.putInt(MINUTE_TO, tpTo.getCurrentMinute());
        state.putBoolean(IS_24_HOUR, tpFrom.is24HourView());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A missing key reads as 0 through getInt. The saved values also become the pages'
        // initial ones, since before the pager's first layout pass the pickers do not exist yet.
        super.onRestoreInstanceState(savedInstanceState);
        final TimePicker tpFrom = timeRangePickerAdapter.getTimePickerFrom();
        final TimePicker tpTo = timeRangePickerAdapter.getTimePickerTo();
        // The adapter fields are private, but this outer class can write them because the adapter
        // is nested inside it.
        timeRangePickerAdapter.mIs24HourView = savedInstanceState.getBoolean(IS_24_HOUR);
        timeRangePickerAdapter.mInitialHourOfDayFrom = savedInstanceState.getInt(HOUR_FROM);
        timeRangePickerAdapter.mInitialMinuteFrom = savedInstanceState.getInt(MINUTE_FROM);
        timeRangePickerAdapter.mInitialHourOfDayTo = savedInstanceState.getInt(HOUR_TO);
        timeRangePickerAdapter.mInitialMinuteTo = savedInstanceState.getInt(MINUTE_TO);
        if (tpFrom == null || tpTo == null) {
            return;
        }

        // Pickers that already exist are updated directly, because their pages read the initial
        // values when they were created.
        final int hourFrom = savedInstanceState.getInt(HOUR_FROM);
        final int minuteFrom = savedInstanceState.getInt(MINUTE_FROM);
        tpFrom.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR));
        tpFrom.setCurrentHour(hourFrom);
        tpFrom.setCurrentMinute(minuteFrom);

        final int hourTo = savedInstanceState.getInt(HOUR_TO);
        final int minuteTo = savedInstanceState.getInt(MINUTE_TO);
        tpTo.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR));
        tpTo.setCurrentHour(hourTo);
        tpTo.setCurrentMinute(minuteTo);
    }

    /**
     * Serves two pages, the start time at position 0 and the end time at position 1. It remembers
     * the picker created for each page so the dialog can read them.
     */
    public static class TimeRangePickerViewPagerAdapter extends PagerAdapter {


        private Context context;
        private TimePicker mTimePickerFrom;
        private TimePicker mTimePickerTo;
        /**
         * Not final, because onRestoreInstanceState rewrites these before the pages are built.
         */
        private boolean mIs24HourView;
        private int mInitialHourOfDayFrom;
        private int mInitialMinuteFrom;
        private int mInitialHourOfDayTo;
        private int mInitialMinuteTo;
        /**
         * The dialog itself, passed in so that each picker reports its changes to it.
         */
        private TimePicker.OnTimeChangedListener listener;

        public TimeRangePickerViewPagerAdapter(Context context,
                                        boolean is24HourView,
                                        int initialHourOfDayFrom,
                                        int initialMinuteFrom,
                                        int initialHourOfDayTo,
                                        int initialMinuteTo,
                                        TimePicker.OnTimeChangedListener listener) {
            this.context = context;
            this.mIs24HourView = is24HourView;
            this.mInitialHourOfDayFrom = initialHourOfDayFrom;
            this.mInitialMinuteFrom = initialMinuteFrom;
            this.mInitialHourOfDayTo = initialHourOfDayTo;
            this.mInitialMinuteTo = initialMinuteTo;
            this.listener = listener;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled with app_from, and every other position gets app_to.
            return position == 0 ? context.getString(R.string.app_from) : context.getString(R.string.app_to);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.time_picker, container, false);
            final TimePicker timePicker = view.findViewById(R.id.timePicker);
            timePicker.setIs24HourView(mIs24HourView);
            // Example: with initial times of 9:30 and 18:00, page 0 shows 9:30 and page 1 shows
            // 18:00.
            timePicker.setCurrentHour(position == 0 ? mInitialHourOfDayFrom : mInitialHourOfDayTo);
            timePicker.setCurrentMinute(position == 0 ? mInitialMinuteFrom : mInitialMinuteTo);

            timePicker.setOnTimeChangedListener(listener);
            container.addView(timePicker);

            // If a page is recreated, its stored reference is replaced, so the getters return the
            // latest picker for that position.
            if (position == 0) {
                mTimePickerFrom = timePicker;
            } else {
                mTimePickerTo = timePicker;
            }
            return timePicker;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeAllViews();
        }

        public TimePicker getTimePickerFrom() {
            return mTimePickerFrom;
        }

        public TimePicker getTimePickerTo() {
            return mTimePickerTo;
        }

        /**
         * Uses the same mapping as the getters: 0 gives the start picker, and any other position
         * gives the end picker.
         */
        public View getView(int position) {
            return position == 0 ? mTimePickerFrom : mTimePickerTo;
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the start and end positions used throughout the adapter.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the picker view itself as the key.
            return view == object;
        }
    }
}
