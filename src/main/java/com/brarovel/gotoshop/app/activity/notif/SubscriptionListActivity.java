/*
 * Shows the signed-in user's notification subscriptions as a list, each item pairing a
 * subscription with its city and the full shop list. Loading is a chain of callbacks: cities come
 * from the repository, then subscriptions from the API, then shops if the global shop cache is
 * empty, and handleShops finally builds the items. A failure at any step hides the progress and
 * lets updateNotFound show the empty-state view. Items created or edited in
 * SubscriptionCreatorActivity come back through onActivityResult and are added to or replaced in
 * the same list the adapter shows.
 */
package com.brarovel.gotoshop.app.activity.notif;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.ShopsHandler;
import com.brarovel.gotoshop.api.model.cities.CitiesWrapper;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.cities.CityWrapper;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.subscr.Subscription;
import com.brarovel.gotoshop.api.model.subscr.SubscriptionItem;
import com.brarovel.gotoshop.api.model.subscr.Subscriptions;
import com.brarovel.gotoshop.app.activity.ProgressActivityDelegate;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.adapter.notif.SettingSubscriptionAdapter;
import com.brarovel.gotoshop.data.Step;
import com.brarovel.gotoshop.data.city.CitiesRequestData;
import com.brarovel.gotoshop.data.core.IBaseError;
import com.brarovel.gotoshop.data.core.IDataCallback;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SubscriptionListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private View notFound;

    /**
     * Handed to the adapter in onCreate; every later change mutates this list in place and is
     * followed by a notify call on the adapter and a call to updateNotFound.
     */
    private List<SubscriptionItem> subscriptionItems = new ArrayList<>();
    private Call<Subscriptions> subscriptionsCall;
    /**
     * Holds the most recent by-id city request; each subscription whose city is missing overwrites
     * it with a new call.
     */
    private Call<CityWrapper> cityCall;
    private ProgressActivityDelegate progressActivityDelegate;

    public static void start(Context context) {
        Intent starter = new Intent(context, SubscriptionListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list_setting);
        setupActionBar();
        recyclerView = findViewById(com.brarovel.skidkaonline.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SettingSubscriptionAdapter mAdapter = new SettingSubscriptionAdapter(this, subscriptionItems);
        recyclerView.setAdapter(mAdapter);
        notFound = findViewById(R.id.not_found);
        progressActivityDelegate = new ProgressActivityDelegate(this);
        progressActivityDelegate.initProgress();
        progressActivityDelegate.showProgress(true);
        // Cities are loaded before subscriptions so that handleShops can match each subscription's
        // city locally; only the success path continues the chain into updateSubscriptions.
        CitiesRequestData citiesRequestData = new CitiesRequestData(true, new Step(50, 0, -1), "");
        App.get().citiesRepository.get(citiesRequestData, new IDataCallback<CitiesWrapper, String>() {
            @Override
            public void onSuccess(CitiesWrapper citiesWrapper) {
                updateSubscriptions(citiesWrapper.getCities());
            }

            @Override
            public void onError(IBaseError<? extends String> error) {
                // A failed city load stops the chain here, so no subscriptions are requested and
                // the list stays empty.
                SubscriptionListActivity.this.progressActivityDelegate.showProgress(false);
                SubscriptionListActivity.this.updateNotFound();
            }
        });

    }

    private void setupActionBar() {
        Toolbar toolbar = findViewById(com.brarovel.skidkaonline.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.notification);
    }

    /**
     * Fetches the subscriptions with the stored auth token and, once shops are available, passes
     * the subscriptions, shops and the already loaded cities to handleShops. Each path that does
     * not reach handleShops ends the progress itself.
     */
    private void updateSubscriptions(List<City> cities) {

        subscriptionsCall = API.INSTANCE.getServiceApi().getSubscriptions(GlobalIntent.getAuthToken());

        subscriptionsCall.enqueue(new SnackBarNoInternetCallback<Subscriptions>(this) {
            @Override
            public void onResponse(Call<Subscriptions> call, final Response<Subscriptions> response) {
                // The base callback is invoked first so its shared response handling runs before
                // the list is rebuilt.
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    final List<Subscription> subscriptions = response.body().getSubscribersapp();
                    if (subscriptions != null) {
                        // Cleared only once a subscription list has arrived, so a failed request
                        // leaves earlier items in place.
                        subscriptionItems.clear();
                        // The shop list is kept globally; it is fetched and stored only when
                        // empty, so later loads reuse it.
                        if (GlobalShops.getAllShops().isEmpty()) {
                            ShopsHandler shopsHandler = new ShopsHandler(SubscriptionListActivity.this);
                            shopsHandler.updateShops(null, "", null, null, new BaseHandler.OnLoadListListener<Shop>() {
                                @Override
                                public void onLoaded(List<Shop> items, int totalCount) {
                                    // Stored first and then read back from GlobalShops, so
                                    // handleShops receives the same list the cache holds.
                                    GlobalShops.setAllShops(items);
                                    List<Shop> shops = GlobalShops.getAllShops();
                                    handleShops(shops, subscriptions, cities);
                                }

                                @Override
                                public void onError(String message) {
                                    SubscriptionListActivity.this.progressActivityDelegate.showProgress(false);
                                    SubscriptionListActivity.this.updateNotFound();
                                }
                            });
                        } else {
                            List<Shop> shops = GlobalShops.getAllShops();
                            handleShops(shops, subscriptions, cities);
                        }
                    } else {
                        // No list means no subscriptions: the progress ends on the empty state.
                        SubscriptionListActivity.this.progressActivityDelegate.showProgress(false);
                        SubscriptionListActivity.this.updateNotFound();
                    }
                } else {
                    // A non-successful HTTP response is passed to ErrorHandler and then ends on
                    // the empty-state view like the other failures.
                    ErrorHandler.handleErrors(response);
                    SubscriptionListActivity.this.progressActivityDelegate.showProgress(false);
                    SubscriptionListActivity.this.updateNotFound();
                }
            }
        });
    }

    /**
     * Sorts both lists in place, then finds each subscription's city by binary search with a probe
     * City built from the subscription's city id, which only works because cities was sorted by
     * the same natural ordering first. Example: cities sorted with ids 3, 7, 12; a subscription
     * for city 7 gets index 1 and is added at once, while one for city 20 gets -4 (insertion point
     * 3, negated, minus one) and its city is requested by id.
     */
    private void handleShops(List<Shop> shops, List<Subscription> subscriptions, List<City> cities) {
        Collections.sort(cities);
        Collections.sort(shops);

        for (int i = 0; i < subscriptions.size(); i++) {
            final Subscription subscription = subscriptions.get(i);
            int index = Collections.binarySearch(cities, City.create(subscription.getCitiesId()));
            // Any negative result means the id is not in the loaded cities.
            if (index >= 0 && index < cities.size()) {
                City city = cities.get(index);
                subscriptionItems.add(new SubscriptionItem(subscription, city, shops));
            } else {
                // City is not among the loaded ones, so it is requested by id
                cityCall = API.INSTANCE.getServiceApi().getCityById(subscription.getCitiesId());
                cityCall.enqueue(new SnackBarNoInternetCallback<CityWrapper>(SubscriptionListActivity.this) {
                    @Override
                    public void onResponse(Call<CityWrapper> call, Response<CityWrapper> response) {
                        super.onResponse(call, response);
                        if (response.isSuccessful()) {
                            CityWrapper cityWrapper = response.body();
                            // Appended after the items matched locally, so these items land at the
                            // end of the list.
                            subscriptionItems.add(new SubscriptionItem(subscription, cityWrapper.getCity(), shops));
                            recyclerView.getAdapter().notifyDataSetChanged();
                            updateNotFound();
                        }
                    }

                    // On failure only the base callback runs, so no item is added for that
                    // subscription.
                    @Override
                    public void onFailure(Call<CityWrapper> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
            }
        }
        // This runs as soon as the loop ends, before any by-id city request returns. Those items
        // are appended later by their own callbacks, in the order the responses arrive, and each
        // updates the placeholder again.
        recyclerView.getAdapter().notifyDataSetChanged();
        progressActivityDelegate.showProgress(false);
        updateNotFound();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending subscriptions request so its callback does not go on to update this
        // activity after it is destroyed.
        if (subscriptionsCall != null && !subscriptionsCall.isCanceled()) {
            subscriptionsCall.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow enabled in setupActionBar acts as back.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void createNew(View view) {
        SubscriptionCreatorActivity.start(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the creator screen is handled; its action string decides
        // between adding and replacing.
        if (SubscriptionCreatorActivity.REQUEST_ID == requestCode && resultCode == RESULT_OK) {
            SubscriptionItem subscriptionItem = (SubscriptionItem) data.getSerializableExtra(SubscriptionCreatorActivity.EXTRA_ITEM);
            if ("action.create".equals(data.getAction())) {
                // The returned item is wrapped in a new SubscriptionItem and appended, so
                // notifyItemInserted gets the last position, e.g. position 3 when the list grows
                // from 3 to 4 items.
                subscriptionItems.add(new SubscriptionItem(subscriptionItem));
                recyclerView.getAdapter().notifyItemInserted(subscriptionItems.size() - 1);
                updateNotFound();
            }
            if ("action.change".equals(data.getAction())) {
                // Finds the edited item through SubscriptionItem's equals; it must already be in
                // the list, since indexOf returns -1 otherwise and set would then throw
                // IndexOutOfBoundsException.
                int index = subscriptionItems.indexOf(subscriptionItem);
                subscriptionItems.set(index, new SubscriptionItem(subscriptionItem));
                recyclerView.getAdapter().notifyItemChanged(index);
                updateNotFound();
            }
        }
    }

    /**
     * Called after each change to the list and on every failure path, so the empty-state view is
     * visible exactly while the list has no items.
     */
    public void updateNotFound() {
        if (subscriptionItems.isEmpty()) {
            notFound.setVisibility(View.VISIBLE);
        } else {
            notFound.setVisibility(View.GONE);
        }
    }
}
