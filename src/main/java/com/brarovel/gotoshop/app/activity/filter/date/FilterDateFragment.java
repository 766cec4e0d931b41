/*
 * Shows a date filter (now and future, yesterday, today, tomorrow, or a day from a picker) and
 * hands it to the hosting activity when saved. onViewCreated binds views through
 * FilterDateViewBinder, restores or creates the DateFilter, builds labels and dd-MM-yyyy strings
 * for the three fixed days, and wires the click handlers. Each handler changes the DateFilter's
 * flags and date string and then calls update, which shows the check mark for each set flag. The
 * save button calls DateFilter.save and then onSaved on the host, which onAttach requires to
 * implement OnSaveDateListener. The filter survives recreation through onSaveInstanceState.
 */
package com.brarovel.gotoshop.app.activity.filter.date;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.Config;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.user.UserSettingManager;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FilterDateFragment extends Fragment {

    public static final String TAG = "FilterDateFr_";
    /**
     * The view fields are package-private so FilterDateViewBinder can assign them; all stay null
     * until onViewCreated runs the binder.
     */
    TextView tvYersterday;
    TextView tvToday;
    TextView tvTomorow;
    View filtrNow;
    View filtrYersterday;
    View filtrToday;
    View filtrTomorow;
    View filtrDay;
    TextView text_date;
    ImageView now_and_future;
    ImageView yersterday;
    ImageView today;
    ImageView tomorow;
    ImageView choose_date;
    Button btnSave;
    /**
     * The host activity itself, set in onAttach.
     */
    private OnSaveDateListener mSaveListener;
    /**
     * Keeps the last day picked, so the picker reopens on it; it starts at the moment the view is
     * created.
     */
    Calendar myCalendar;
    /**
     * The filter being edited: restored or newly made in onViewCreated and written out in
     * onSaveInstanceState.
     */
    DateFilter dateFilter;

    /**
     * The arguments bundle is empty; nothing is read from it.
     */
    public static Fragment newInstance() {
        Fragment fragment = new FilterDateFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is the activity, so a host that does not implement OnSaveDateListener fails
        // here at attach rather than later at save.
        if (!(activity instanceof OnSaveDateListener)) {
            throw new IllegalStateException("Activity must implement OnSaveListener");
        }
        mSaveListener = (OnSaveDateListener) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_date, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because every later step here reads the fields the binder fills.
        FilterDateViewBinder.bind(this, view);

        // This sets the process-wide default Locale, not just this fragment's formatters.
        updateLocale();

        if (savedInstanceState != null) {
            dateFilter = (DateFilter) savedInstanceState.getSerializable(FilterDateActivity.EXTRA_DATE_FILTER);
        }

        // Covers a first start and a saved state without the key; a filter still held from an
        // earlier view of the same fragment instance is kept.
        if (dateFilter == null) {
            dateFilter = new DateFilter();
        }

        // The host must be an AppCompatActivity with a support action bar, otherwise the cast or
        // these calls fail.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        getActivity().setTitle(R.string.date_filtr);

        // One Calendar walks across three days: today is formatted first, add(-1) gives yesterday,
        // then add(2) steps past today to tomorrow; add rolls over month and year ends.
        final Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat labelFormat = new SimpleDateFormat("d MMMM", getCurrentLocale());
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", getCurrentLocale());
        final String todayDateStr = dateFormat.format(calendar.getTime());

        tvToday.setText(getString(R.string.action_to_today, labelFormat.format(calendar.getTime())));

        calendar.add(Calendar.DAY_OF_MONTH, -1);
        final String yesterdayDateStr = dateFormat.format(calendar.getTime());
        tvYersterday.setText(getString(R.string.action_yerstarday, labelFormat.format(calendar.getTime())));

        calendar.add(Calendar.DAY_OF_MONTH, 2);
        final String tomorrowDateStr = dateFormat.format(calendar.getTime());
        tvTomorow.setText(getString(R.string.action_to_tomorrow, labelFormat.format(calendar.getTime())));

        filtrNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row handler sets its own flag and clears the other four, so only one check
                // mark shows; this option stores an empty date string.
                dateFilter.setFiltrNowAndFuture(true);
                dateFilter.setFiltrYersterday(false);
                dateFilter.setFiltrToday(false);
                dateFilter.setFiltrTomorow(false);
                dateFilter.setFiltrDate(false);
                dateFilter.setFiltrDateStr("");
                update();
            }
        });
        filtrYersterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateFilter.setFiltrYersterday(true);
                dateFilter.setFiltrNowAndFuture(false);
                dateFilter.setFiltrToday(false);
                dateFilter.setFiltrTomorow(false);
                dateFilter.setFiltrDate(false);
                // The date strings were fixed when the view was built, not when the row is tapped.
                dateFilter.setFiltrDateStr(yesterdayDateStr);
                update();
            }
        });
        filtrToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateFilter.setFiltrToday(true);
                dateFilter.setFiltrYersterday(false);
                dateFilter.setFiltrNowAndFuture(false);
                dateFilter.setFiltrTomorow(false);
                dateFilter.setFiltrDate(false);
                dateFilter.setFiltrDateStr(todayDateStr);
                update();
            }
        });
        filtrTomorow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateFilter.setFiltrTomorow(true);
                dateFilter.setFiltrToday(false);
                dateFilter.setFiltrYersterday(false);
                dateFilter.setFiltrNowAndFuture(false);
                dateFilter.setFiltrDate(false);
                dateFilter.setFiltrDateStr(tomorrowDateStr);
                update();
            }
        });
        myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker and Calendar both count months from zero, so monthOfYear is stored as
                // given.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };


        filtrDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateFilter.setFiltrDate(true);
                dateFilter.setFiltrTomorow(false);
                dateFilter.setFiltrToday(false);
                dateFilter.setFiltrYersterday(false);
                dateFilter.setFiltrNowAndFuture(false);
                // The flags and the date string change as soon as the row is tapped, to the day
                // the picker opens on; a day the user confirms replaces it through updateLabel.
                new DatePickerDialog(getActivity(), date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                updateLabel();
            }
        });

        // Until a day is picked, the label shows the shared GlobalIntent value, not anything from
        // the restored filter.
        text_date.setText(GlobalIntent.filtrDateStr);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveButtonClicked(view);
            }
        });
        // Syncs the check marks with the restored or new filter before any tap.
        update();
    }

    /**
     * Formats myCalendar as dd-MM-yyyy, shows it and stores the same text in the filter, then sets
     * the picked-day flag and refreshes; it runs both when the picker row is tapped and when a day
     * is confirmed.
     */
    private void updateLabel() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", getCurrentLocale());
        text_date.setText(dateFormat.format(myCalendar.getTime()));
        dateFilter.setFiltrDateStr(dateFormat.format(myCalendar.getTime()));
        dateFilter.setFiltrDate(true);
        update();
    }

    private void updateLocale() {
        Locale.setDefault(getCurrentLocale());
    }

    /**
     * Ukrainian only when the Config flag is on and the stored language equals exactly "UK"; any
     * other value, null included, falls back to Russian.
     */
    private Locale getCurrentLocale() {
        if (Config.isDifferentLangSupported) {
            if ("UK".equals(UserSettingManager.getInstance(App.get()).getUserSetting().getLang())) {
                return new Locale("uk", "UA");
            } else {
                return new Locale("ru");
            }
        } else {
            return new Locale("ru");
        }
    }

    /**
     * Saving comes before the callback because the activity finishes inside onSaved.
     */
    public void saveButtonClicked(View v) {
        dateFilter.save();
        mSaveListener.onSaved(dateFilter);
    }

    /**
     * Maps each of the five flags to its check mark; INVISIBLE rather than GONE keeps the space,
     * so rows do not shift.
     */
    public void update(){
        if(dateFilter.isFiltrNowAndFuture()) {
            now_and_future.setVisibility(View.VISIBLE);
        }else {
            now_and_future.setVisibility(View.INVISIBLE);
        }
        if(dateFilter.isFiltrYersterday()) {
            yersterday.setVisibility(View.VISIBLE);
        }else {
            yersterday.setVisibility(View.INVISIBLE);
        }
        if(dateFilter.isFiltrToday()) {
            today.setVisibility(View.VISIBLE);
        }else {
            today.setVisibility(View.INVISIBLE);
        }
        if(dateFilter.isFiltrTomorow()) {
            tomorow.setVisibility(View.VISIBLE);
        }else {
            tomorow.setVisibility(View.INVISIBLE);
        }
        if(dateFilter.isFiltrDate()) {
            choose_date.setVisibility(View.VISIBLE);
        }else {
            choose_date.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onViewCreated reads back.
        outState.putSerializable(FilterDateActivity.EXTRA_DATE_FILTER, dateFilter);
    }

}
