package com.brarovel.gotoshop.app.activity.filter.date;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovel.gotoshop.R;

/**
 * Fills FilterDateFragment's package-private view fields from its inflated layout and must run
 * before any of them is used. An id absent from the layout leaves its field null, and a view of
 * another type fails the cast.
 */
public class FilterDateViewBinder {

    public static void bind(FilterDateFragment f, View view) {
        f.tvYersterday = (TextView) view.findViewById(R.id.textYersterday);
        f.tvToday = (TextView) view.findViewById(R.id.textToday);
        f.tvTomorow = (TextView) view.findViewById(R.id.textTomorow);
        f.text_date = (TextView) view.findViewById(R.id.text_date);
        f.filtrNow = view.findViewById(R.id.filtrNow);
        f.filtrYersterday = view.findViewById(R.id.filtrYersterday);
        f.filtrToday = view.findViewById(R.id.filtrToday);
        f.filtrTomorow = view.findViewById(R.id.filtrTomorow);
        f.filtrDay = view.findViewById(R.id.filtrDay);
        f.now_and_future = (ImageView) view.findViewById(R.id.now_and_future);
        f.yersterday = (ImageView) view.findViewById(R.id.yersterday);
        f.today = (ImageView) view.findViewById(R.id.today);
        f.tomorow = (ImageView) view.findViewById(R.id.tomorow);
        f.choose_date = (ImageView) view.findViewById(R.id.choose_date);
        f.btnSave = (Button) view.findViewById(com.brarovel.skidkaonline.R.id.saveButton);
    }
}
