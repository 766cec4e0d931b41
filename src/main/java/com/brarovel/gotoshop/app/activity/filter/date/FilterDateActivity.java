/*
 * Hosts the date-filter fragment and turns its outcome into an activity result for the caller:
 * saving yields RESULT_OK and closes the screen, while back or the toolbar home button yields
 * RESULT_CANCELED.
 */
package com.brarovel.gotoshop.app.activity.filter.date;

import android.os.Bundle;
import android.view.MenuItem;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;

public class FilterDateActivity extends BaseActivity implements OnSaveDateListener {

    public static final int REQUEST_ID = 8971;
    public static final String EXTRA_DATE_FILTER = "extra.date.filter";

    /**
     * Compares against REQUEST_ID so a caller's onActivityResult can tell this screen's result
     * apart from others.
     */
    public static boolean isValid(int requestCode) {
        return requestCode == REQUEST_ID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content);

        // On recreation the fragment manager restores the existing fragment, so adding again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, FilterDateFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed so it also reports RESULT_CANCELED; true is returned for
        // every item, so no item is passed on.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onSaved(DateFilter dateFilter) {
        // The result carries no data; the filter passed in is not put into an Intent.
        setResult(RESULT_OK);
        finish();
    }
}
