/*
 * Shows a paged list of catalogs for the current city in a staggered grid, with a counter of the
 * reading position and a back-to-top button. onCreate reads the shop list from the intent, builds
 * the views and requests the first page through CatalogsHandler, whose offset is the number of
 * catalogs already held. The listener either appends the page or shows the no-connection frame.
 * The scroll listener updates the position text through a LiveData and requests the next page once
 * the last fully visible item reaches the loaded count. The isLoading flag keeps a second request
 * from starting while one is pending.
 */
package com.brarovel.gotoshop.app.activity.catalog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.action.CatalogsAdapter;
import com.brarovel.gotoshop.api.handler.CatalogsHandler;
import com.brarovel.gotoshop.api.model.catalog.Catalog;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.ProgressActivityDelegate;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.FullScreenImageUtils;
import com.brarovel.gotoshop.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;

public class CatalogsActivity extends NavigationActivity {
    /**
     * Holds the position text shown in tvCatalogPosition; the scroll listener sets it and the
     * observer in setupViews displays it.
     */
    private MutableLiveData position;
    List<Shop> mSortedShopList;
    private CatalogsAdapter mAdapter;
    private RecyclerView recyclerView;
    private TextView noItemsText;
    private ArrayList<Catalog> mCatalogList = new ArrayList<>();
    private CatalogsHandler catalogsHandler;
    /**
     * Set from the total in each successful response and compared against the scroll position
     * before another page is requested.
     */
    private Integer totalCount;
    private City mCity;
    private CategoryShops categoryShops;
    private LinearLayout positionCatalogContainer;
    private ViewPager viewPager;
    private RelativeLayout noInternetFrame;
    private ProgressActivityDelegate progressActivityDelegate;
    /**
     * Starts true, so scrolling before the first response arrives requests nothing; setCatalogList
     * and a failed response clear it.
     */
    private Boolean isLoading = true;
    private TextView tvCatalogPosition;
    private TextView tvCatalogCount;
    private FloatingActionButton mCatalogFab;

    public CatalogsActivity() {
        position = new MutableLiveData();
    }

    /**
     * The bundle becomes the intent extras; onCreate reads a serializable shop list under "shops"
     * from them.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CatalogsActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_action_bar_catalogs, menu);

        MenuItem item = menu.findItem(R.id.action_view_type);
        if (item != null) {
            // The icon reflects the stored size preference, so it matches the layout that
            // setupViews installed.
            CatalogsMenu.updateMenuViewTypeIcon(item, CatalogsActivityHelper.isViewSmall(getApplicationContext()));
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setupViews, because the adapters built there receive this list.
        mSortedShopList = (List) getIntent().getSerializableExtra("shops");

        setContentView(R.layout.activity_catalog);

        setupViews();
        initMenuHeader();

        // Must be set before getCatalogList, which sends this city's id.
        mCity = GlobalIntent.getCity();

        progressActivityDelegate = new ProgressActivityDelegate(this);
        progressActivityDelegate.initProgress();
        catalogsHandler = new CatalogsHandler(this);

        // The first request has offset mCatalogList.size(), which is 0 here.
        getCatalogList();
    }

    private void setupViews() {

        mToolbar = findViewById(com.brarovel.skidkaonline.R.id.toolbar);
        setSupportActionBar(mToolbar);
        noInternetFrame = findViewById(R.id.noInternetFrame);
        positionCatalogContainer = findViewById(R.id.position_catalog_container);
        tvCatalogPosition = findViewById(R.id.tv_catalog_position);
        tvCatalogCount = findViewById(R.id.tv_catalog_count);
        mCatalogFab = findViewById(R.id.fab_catalog);
        recyclerView = findViewById(com.brarovel.skidkaonline.R.id.recyclerView);

        // changeLayoutManager installs the grid with its own new adapter and stores the size
        // preference again.
        mAdapter = new CatalogsAdapter(this, null, mSortedShopList);
        changeLayoutManager(CatalogsActivityHelper.isViewSmall(getApplicationContext()));

        viewPager = findViewById(R.id.viewPager_fullScreen);

        noItemsText = findViewById(com.brarovel.skidkaonline.R.id.text_no_items);

        mCatalogFab.setOnClickListener(view -> recyclerView.smoothScrollToPosition(0));

        // Bound to the activity lifecycle, so the text is updated only while the activity is
        // active.
        position.observe(this, o -> {
            if (o instanceof String)
                tvCatalogPosition.setText((String) o);
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because changeLayoutManager installs only managers from
                // CatalogsActivityHelper.getCurrentLayoutManager.
                StaggeredGridLayoutManager layoutManager = ((StaggeredGridLayoutManager)recyclerView.getLayoutManager());
                // The array from the first call is sized to the span count and is reused as the
                // output array of the second call. It ends up holding the last fully visible
                // position of each span.
                int[] lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPositions(layoutManager.findFirstCompletelyVisibleItemPositions(null));

                // After sorting, first() gives the smallest entry and last() the largest; for two
                // spans [7, 6] becomes [6, 7] and currentPosition is 7.
                ArraysKt.sort(lastCompletelyVisibleItem);

                int currentPosition = ArraysKt.last(lastCompletelyVisibleItem);
                // The button is hidden while position 0 is still the last fully visible item of
                // some span, which means the top of the list is on screen.
                if (ArraysKt.first(lastCompletelyVisibleItem) == 0)
                    mCatalogFab.setVisibility(View.GONE);
                else
                    mCatalogFab.setVisibility(View.VISIBLE);

                // The counter shows the zero-based index plus one while the index is inside the
                // loaded list: index 4 of 10 loaded shows "5". An index equal to the list size
                // shows that size. Index 1 in a pass with no vertical movement shows "1".
                if (currentPosition == 1 && dy == 0)
                    position.setValue(String.valueOf(currentPosition));
                else if (currentPosition >= 0 && currentPosition < mCatalogList.size())
                    position.setValue(String.valueOf(currentPosition + 1));
                else if (currentPosition >= 0 && currentPosition == mCatalogList.size())
                    position.setValue(String.valueOf(currentPosition));

                // A next page is requested only when nothing is loading, the list is moving down,
                // the last visible index equals the loaded count and the server total is larger.
                // For example, with 20 loaded and a total of 45, reaching index 20 requests offset
                // 20.
                if(!isLoading){
                    if(dy > 0){
                        if((currentPosition == mCatalogList.size()) && currentPosition < totalCount){
                            isLoading = true;
                            getCatalogList();
                        }
                    }
                }
            }
        });
    }

    private void getCatalogList() {
        // The offset is the number of catalogs held, so each call asks for the page that follows
        // them.
        catalogsHandler.getCatalogList(mCity.getId(), null, listener, mCatalogList.size() );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressActivityDelegate.showProgress(false);
    }

    @Override
    public void onBackPressed() {
        // While the full-screen image pager is open, back closes it instead of leaving the
        // activity.
        if (viewPager.getVisibility() == View.VISIBLE) {
            viewPager.setVisibility(View.GONE);
            FullScreenImageUtils.onBackPressed(CatalogsActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Keeps mCatalogList and the adapter in step, then clears isLoading so scrolling can request
     * the next page.
     */
    private void setCatalogList(List<Catalog> catalogList) {
        mCatalogList.addAll(catalogList);
        mAdapter.addItems(catalogList);
        isLoading = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_view_type:
                // Toggling inverts the stored preference; changeLayoutManager below saves the new
                // value.
                boolean small = !CatalogsActivityHelper.isViewSmall(getApplicationContext());
                // Emptying the list makes the reload start again at offset 0, in step with the new
                // empty adapter that changeLayoutManager installs.
                mCatalogList = new ArrayList<>();
                changeLayoutManager(small);
                getCatalogList();

                CatalogsMenu.updateMenuViewTypeIcon(item, small);
                break;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A small view gets two spans and a large view gets one. A fresh adapter replaces the shown
     * items, and the choice is saved so isViewSmall returns it later.
     */
    public void changeLayoutManager(boolean small) {
        StaggeredGridLayoutManager layoutManager = CatalogsActivityHelper.getCurrentLayoutManager(small);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new CatalogsAdapter(this, null, mSortedShopList);
        recyclerView.setAdapter(mAdapter);
        PrefUtils.saveBoolean(getApplicationContext(), R.string.pref_category_user_setting, R.string.pref_key_view_action_type_small, small);
    }

    /**
     * A null result marks a failed request: the list and counter are hidden, the no-connection
     * frame is shown, and isLoading is cleared.
     */
    private CatalogsHandler.OnActionsInCatalogListener listener = catalogs -> {

        if (catalogs == null) {
            isLoading = false;
            progressActivityDelegate.showProgress(false);
            recyclerView.setVisibility(View.GONE);
            positionCatalogContainer.setVisibility(View.GONE);
            noInternetFrame.setVisibility(View.VISIBLE);
        } else {
            noInternetFrame.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            positionCatalogContainer.setVisibility(View.VISIBLE);
            // The total arrives as a string; parseInt throws if it is not a number.
            totalCount = Integer.parseInt(catalogs.getTotalCount());
            List<Catalog> catalogList = catalogs.getCatalogs();

            // An empty page ends the list when catalogs are already shown; with nothing loaded,
            // the no-items text appears instead.
            if (catalogList.isEmpty()) {
                if (!mCatalogList.isEmpty()) {
                    mAdapter.endList();
                } else
                    noItemsText.setVisibility(View.VISIBLE);
            } else setCatalogList(catalogList);

            // A page with fewer than five catalogs, including an empty one, is taken as the last
            // one, and the adapter is told the list has ended.
            if (catalogList.size() < 5)
                mAdapter.endList();

            tvCatalogCount.setText(catalogs.getTotalCount());
        }
    };
}
