/*
 * Base screen for choosing a city from a searchable, paged list; subclasses decide what picking a
 * city does through onCityChanged. The search field and the endless scroll listener both go
 * through updateCities. It records lastSearch and lastOffset and asks the cities repository for a
 * page of 50. handleSuccess then replaces or appends to the bound model's list, depending on
 * lastOffset. The text watcher and scroll listener are attached in onCreate and removed in
 * onDestroy.
 */
package com.brarovel.gotoshop.app.activity.chooser;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.NoInternetSnackbarDataCallback;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.cities.CitiesWrapper;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.cities.CityKt;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.view.endless.EndlessRecyclerViewScrollListener;
import com.brarovel.gotoshop.app.view.text.TextWatcherAdapter;
import com.brarovel.gotoshop.data.Step;
import com.brarovel.gotoshop.data.city.CitiesRequestData;
import com.brarovel.gotoshop.data.core.IBaseError;
import com.brarovel.gotoshop.data.core.IDataCallback;
import com.brarovel.gotoshop.data.core.IDataCancelable;
import com.brarovel.gotoshop.data.core.NoCancelable;
import com.brarovel.gotoshop.databinding.ActivityChooseCityBinding;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.List;

public abstract class BaseChooseCityActivity extends BaseActivity {

    private static final String TAG = "ChooseCityActivity_";
    private static final String EXTRA_STATE_SEARCH = "extra.state.search";
    /**
     * Page size, and also the step between the offsets of successive pages.
     */
    private static final int BASE_LIMIT = 50;

    private ActivityChooseCityBinding binding;

    private CityChooserModel model;
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Describe the most recently sent request. lastSearch starts null so that the initial empty
     * search in onCreate differs from it and is sent.
     */
    private int lastOffset = 0;
    private String lastSearch = null;

    private TextWatcher textChangedListener = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable editable) {
            BaseChooseCityActivity.this.afterTextChanged(editable.toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_choose_city);
        setSupportActionBar(binding.toolbar);
        initActionBar(R.string.choose_city);

        model = new CityChooserModel("", true);

        recyclerView = binding.recyclerView;

        binding.setModel(model);
        // A tapped city is forwarded to the subclass's onCityChanged.
        binding.setController(this::onCityChanged);
        // Binds now, so the list has the layout manager that the scroll listener below reads.
        binding.executePendingBindings();

        binding.searchCityInput.addTextChangedListener(textChangedListener);

        scrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // More is loaded only while fewer cities are shown than the server total. The next
                // offset is lastOffset + 50, so after offsets 0 and 50 it is 100, and lastSearch
                // keeps paging within the current search.
                if (totalItemsCount < model.getTotalCount().get()) {
                    updateCities(getBaseRequestTask(lastSearch, lastOffset + BASE_LIMIT));
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // The first page is sent because lastSearch is still null.
        updateCities(getBaseRequestTask("", 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.searchCityInput.removeTextChangedListener(textChangedListener);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    private CitiesRequestData getBaseRequestTask(String search, int offset) {
        // A later page skips the stored list, which holds only the pages already shown.
        return new CitiesRequestData(offset > 0, new Step(BASE_LIMIT, offset, -1), search);
    }

    private void updateCities(CitiesRequestData data) {
        String search = data.getSearch();
        // A first page is sent only when the search differs from the last one sent, so the same
        // text twice in a row issues nothing; a later page always goes out.
        if (!search.equals(lastSearch) || data.getStep().getOffset() > 0) {
            lastSearch = search;
            lastOffset = data.getStep().getOffset();
            // The results of the request go to handleError or handleSuccess.
            NoInternetSnackbarDataCallback callback = new NoInternetSnackbarDataCallback<>(this, new IDataCallback<CitiesWrapper, String>() {
                @Override
                public void onError(IBaseError<? extends String> error) {
                    Log.d(TAG, "onError: ");
                    BaseChooseCityActivity.this.handleError(error);
                }

                @Override
                public void onSuccess(CitiesWrapper data) {
                    Log.d(TAG, "onSuccess: ");
                    BaseChooseCityActivity.this.handleSuccess(data);
                }
            });
            IDataCancelable cancelable = App.get().citiesRepository.get(data, callback);
            // A cancelable is attached to the callback only when the repository returned something
            // other than a NoCancelable.
            if (!(cancelable instanceof NoCancelable)) {
                callback.setCancelable(cancelable);
            }
        }
    }

    /**
     * Progress is hidden for every error, but a toast is shown only when the error carries data.
     */
    private void handleError(IBaseError<? extends String> error) {
        hideProgress();

        ErrorData<? extends String> errorData = error.getData();
        if (errorData != null) {
            Toast.makeText(BaseChooseCityActivity.this, errorData.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A first page replaces the whole list and a later page is appended to it. The city whose id
     * matches the current one is flagged, and each page is sorted by name.
     */
    private void handleSuccess(CitiesWrapper data) {
        Log.d(TAG, "handleSuccess: ");
        hideProgress();
        model.getTotalCount().set(data.getTotalCount());
        // lastOffset belongs to the most recently sent request, and it decides whether this page
        // replaces the list or is appended.
        if (lastOffset == 0) {
            model.getCities().clear();
        }
        List<City> cities = data.getCities();
        City current = GlobalIntent.getCity();
        // Without a current city, the cities keep the current flag they arrived with.
        if (current != null) {
            for (City city : cities) {
                city.setCurrent(current.getId() == city.getId());
            }
        }
        // Each page is sorted on its own and appended, so a later page is not merged into the
        // order of earlier pages.
        model.getCities().addAll(CityKt.sortByName(cities));
    }

    private void afterTextChanged(String text) {
        // Text under three characters counts as an empty search. For example, "Mo" becomes "" and
        // sends nothing if the last search was already "", while "Mos" sends a new search from
        // offset 0.
        updateCities(getBaseRequestTask(text.length() < 3 ? "" : text, 0));
    }

    protected abstract void onCityChanged(City city);

    protected void showProgress() {
        model.getProgress().set(true);
    }

    protected void hideProgress() {
        model.getProgress().set(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The search field's own view state is saved here and restored into the field in
        // onRestoreInstanceState.
        outState.putParcelable(EXTRA_STATE_SEARCH, binding.searchCityInput.onSaveInstanceState());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        binding.searchCityInput.onRestoreInstanceState(savedInstanceState.getParcelable(EXTRA_STATE_SEARCH));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
