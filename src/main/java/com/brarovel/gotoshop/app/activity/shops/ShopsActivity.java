/*
 * Shows the city's shops either grouped by category (CategoryShopFragment) or, in category mode,
 * as a flat list of one category's shops inside a StoreListFragment. onCreate reads every setting
 * from the intent extras and adds the fragment only on first creation. In category mode a fragment
 * lifecycle callback binds the list each time the fragment's view is created, so the binding also
 * happens after recreation. A pull on that list reloads the shops through a ShopsHandler that is
 * created on the first pull and cleared on destroy. A tap on a row opens that shop's discounts.
 */
package com.brarovel.gotoshop.app.activity.shops;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.ShopsAdapter;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.ShopsHandler;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.BackPressedExitManager;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersHelper;
import com.brarovel.gotoshop.app.fragment.CategoryShopFragment;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.app.fragment.product.StoreListFragment;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the city's shops grouped by category (CategoryShopFragment). In category mode
 * it lists the shops of the tapped category. Tapping a shop opens its discounts.
 */
public class ShopsActivity extends NavigationActivity {

  /**
   * Set only when EXTRA_EXIT_ON_BACK is true; while it is null, back behaves as in any other
   * activity.
   */
  private BackPressedExitManager exitManager;
  private CategoryShops category;
  /**
   * The search text from the intent, possibly null, passed unchanged to ShopsHandler.updateShops
   * on each pull.
   */
  private String search;
  /**
   * Replaced on every bindCategoryList call; the click and refresh code reads this field, so it
   * always uses the adapter of the latest binding.
   */
  private ShopsAdapter adapter;
  /**
   * Stays null until the first pull, then is reused for every later pull.
   */
  private ShopsHandler shopsHandler;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shops);
    mToolbar = findViewById(com.brarovel.skidkaonline.R.id.toolbar);
    setSupportActionBar(mToolbar);
    initMenuHeader();

    if (getIntent().getBooleanExtra(ShopsActivityHelper.EXTRA_EXIT_ON_BACK, false)) {
      exitManager = new BackPressedExitManager(this);
    }
    search = getIntent().getStringExtra(ShopsActivityHelper.EXTRA_SEARCH);
    category = (CategoryShops) getIntent().getSerializableExtra(ShopsActivityHelper.EXTRA_CATEGORY);
    // Category mode needs both the flag and a category: a true flag with a null category falls
    // back to the grouped screen, so category.getName() below cannot see null.
    boolean categoryMode = getIntent().getBooleanExtra(ShopsActivityHelper.EXTRA_CATEGORY_MODE, false)
        && category != null;

    if (categoryMode) {
      setTitle(category.getName());
      // The list views exist only once the fragment's view is created, also after recreation.
      getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle state) {
          if (f instanceof StoreListFragment) {
            bindCategoryList((StoreListFragment) f);
          }
        }
      }, false);
    } else {
      setTitle(R.string.title_shops);
    }
    // After recreation the FragmentManager restores the fragment in R.id.container by itself;
    // replacing it here would swap the restored fragment for a fresh one.
    if (savedInstanceState == null) {
      Fragment fragment = categoryMode ? new StoreListFragment()
          : CategoryShopFragment.newInstance(GlobalIntent.getCity(), null);
      getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
  }

  /**
   * Shows the shops the category already holds; a real category (id above 0) reloads them from
   * the server on a pull.
   */
  private void bindCategoryList(StoreListFragment fragment) {
    RecyclerView recyclerView = fragment.recyclerView;
    // The adapter gets its own copy, so setData on refresh never touches the list held by the
    // category object.
    adapter = new ShopsAdapter(new ArrayList<>(category.getShopsAll()));
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    // Click listeners are attached per child view rather than in ShopsAdapter: set on attach,
    // removed on detach. The adapter position is resolved at click time, so it follows later data
    // changes; NO_POSITION (a row being removed, or data changed before the next layout) is
    // ignored.
    recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
      @Override public void onChildViewAttachedToWindow(@NonNull View view) {
        view.setOnClickListener(v -> {
          int position = recyclerView.getChildAdapterPosition(v);
          if (position != RecyclerView.NO_POSITION) {
            openShop(adapter.getItem(position));
          }
        });
      }

      @Override public void onChildViewDetachedFromWindow(@NonNull View view) {
        view.setOnClickListener(null);
      }
    });
    // Pull-to-refresh works only for a category id above 0; with id 0, for example, the list keeps
    // exactly the shops the category object carried.
    fragment.swipeRefreshLayout.setEnabled(category.getId() > 0);
    fragment.swipeRefreshLayout.setOnRefreshListener(() -> {
      if (shopsHandler == null) {
        shopsHandler = new ShopsHandler(this);
      }
      shopsHandler.clear();
      // Reloads the current city's shops with the search text and this category's id. On success
      // the rows are replaced by a copy of the result and the spinner stops. On error only the
      // spinner stops, so the old rows stay.
      shopsHandler.updateShops(GlobalIntent.getCity(), search, category.getId(), null,
          new BaseHandler.OnLoadListListener<Shop>() {
            @Override public void onLoaded(List<Shop> shops, int totalCount) {
              adapter.setData(new ArrayList<>(shops));
              adapter.notifyDataSetChanged();
              fragment.swipeRefreshLayout.setRefreshing(false);
            }

            @Override public void onError(String msg) {
              fragment.swipeRefreshLayout.setRefreshing(false);
            }
          });
    });
  }

  /**
   * The same target CategoryShopFragment opens for a shop: its discounts (mode 357).
   */
  private void openShop(Shop shop) {
    NavigationActivity.resetLastSelected();
    Bundle arguments = ProductListFragmentHelper.newBundle(357, -1, GlobalIntent.getCity(), shop, GlobalShops.getShops());
    ProductFiltersHelper.start(this, 357, arguments);
  }

  @Override public void onBackPressed() {
    DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
    // With the drawer open the default back handling runs, so the double-press rule applies only
    // to the screen itself.
    if (exitManager != null && !drawerLayout.isDrawerOpen(GravityCompat.START)) {
      // The default back is handed to the manager as the action to run when it decides the screen
      // should close.
      exitManager.onBackPressed(super::onBackPressed);
    } else {
      super.onBackPressed();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The handler exists only if the user pulled at least once.
    if (shopsHandler != null) {
      shopsHandler.clear();
    }
  }
}
