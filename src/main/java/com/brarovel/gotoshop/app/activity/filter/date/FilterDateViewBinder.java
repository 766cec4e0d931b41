/*
 * Looks up each widget of the date-filter layout by id and writes it straight into the fragment's
 * package-private fields. It must run after the view is inflated and before the fragment touches
 * any of those fields; an id absent from the layout leaves its field null.
 */
package com.brarovel.gotoshop.app.activity.filter.date;

import android.view.View;

import com.brarovel.gotoshop.R;

public class FilterDateViewBinder {

    public static void bind(FilterDateFragment f, View view) {
        f.tvYersterday = view.findViewById(R.id.textYersterday);
        f.tvToday = view.findViewById(R.id.textToday);
        f.tvTomorow = view.findViewById(R.id.textTomorow);
        f.text_date = view.findViewById(R.id.text_date);
        f.filtrNow = view.findViewById(R.id.filtrNow);
        f.filtrYersterday = view.findViewById(R.id.filtrYersterday);
        f.filtrToday = view.findViewById(R.id.filtrToday);
        f.filtrTomorow = view.findViewById(R.id.filtrTomorow);
        f.filtrDay = view.findViewById(R.id.filtrDay);
        f.now_and_future = view.findViewById(R.id.now_and_future);
        f.yersterday = view.findViewById(R.id.yersterday);
        f.today = view.findViewById(R.id.today);
        f.tomorow = view.findViewById(R.id.tomorow);
        f.choose_date = view.findViewById(R.id.choose_date);
        f.btnSave = view.findViewById(com.brarovel.skidkaonline.R.id.saveButton);
    }
}
