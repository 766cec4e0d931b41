/*
 * A screen for picking shops from a list that the host activity loads, with name search,
 * select-all and a save button that returns the checked shops as the activity result. The host
 * must implement IShopDataLoadManager: onViewCreated asks it to load through update(null, this),
 * and the result comes back to onLoaded or onError. onLoaded stores the full list in mShopList and
 * copies it into adapterShopList, the list the adapter displays. Search text then narrows
 * adapterShopList, while select-all and save always work on the full mShopList. Checkbox changes
 * in the adapter are passed back to the host.
 */
package com.brarovel.gotoshop.app.activity.filter.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.adapter.filter.FilterShopAdapter;
import com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener;
import com.brarovel.gotoshop.app.fragment.ProgressCompatFragmentDelegate;
import com.brarovel.gotoshop.app.view.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterShopFragment extends Fragment implements
    View.OnClickListener,
    TextWatcher,
    BaseHandler.OnLoadListListener<Shop>,
    OnShopCheckedChangedListener {

  /**
   * Key under which newInstance nests the caller's bundle inside the fragment arguments.
   */
  private static final String EXTRA_BUNDLE = "extra.bundle";
  public static final String EXTRA_SHOP_LIST = "extra.shop.list";
  public static final String EXTRA_CHECKED_SHOPS = "extra.checked.shops";
  /**
   * Passing this as the button title in the caller's bundle hides the save button.
   */
  public static final int NONE=-1;
  private static final String TAG = "FilterShopFragment";

  private EditText etSearch;
  private Button saveButton;
  private RecyclerView recyclerView;
  private List<Shop> adapterShopList = new ArrayList<>();
  /**
   * The full loaded list; it stays null until onLoaded runs.
   */
  private List<Shop> mShopList;
  private IShopDataLoadManager loadManager;
  private ProgressCompatFragmentDelegate progressDelegate;
  /**
   * Select-all toggle state; onLoaded recomputes it from the loaded data.
   */
  private Boolean isAllChecked = true;

  public FilterShopFragment() {
  }

  public static FilterShopFragment newInstance(Bundle bundle) {
    Bundle args = new Bundle();
    args.putBundle(EXTRA_BUNDLE, bundle);
    FilterShopFragment fragment = new FilterShopFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails at attach time with IllegalStateException if the host does not implement the loader
    // interface, rather than later at the update call.
    if (activity instanceof IShopDataLoadManager)
      loadManager = (IShopDataLoadManager) activity;
    else
      throw new IllegalStateException("Current activity " +
          activity.getClass().getSimpleName() + ", necessary implement IShopDataLoadManager");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Keeps the fragment instance, and with it the loaded lists and flags, across configuration
    // changes.
    setRetainInstance(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_filter_fav_shops, menu);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    return inflater.inflate(R.layout.fragment_filter_shop, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    progressDelegate = new ProgressCompatFragmentDelegate(this);
    progressDelegate.initProgress(view);
    // The spinner stays visible until onLoaded or onError hides it.
    progressDelegate.showProgress(true);

    Toolbar toolbar = view.findViewById(com.brarovel.skidkaonline.R.id.toolbar);
    toolbar.setTitle(R.string.shop_filtr);

    AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
    appCompatActivity.setSupportActionBar(toolbar);
    ActionBar actionBar = appCompatActivity.getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);

    etSearch = view.findViewById(com.brarovel.skidkaonline.R.id.etSearch);
    etSearch.addTextChangedListener(this);
    // Search stays disabled until onLoaded, because afterTextChanged iterates mShopList.
    etSearch.setEnabled(false);

    recyclerView = view.findViewById(com.brarovel.skidkaonline.R.id.recyclerView);
    saveButton = view.findViewById(com.brarovel.skidkaonline.R.id.saveButton);

    FilterShopAdapter adapter = new FilterShopAdapter(adapterShopList);
    adapter.setCheckedChangedListener(this);
    recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
    recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
    recyclerView.setAdapter(adapter);

    saveButton.setOnClickListener(this);

    // getInt returns 0 for a missing key, so 0 keeps the defaults, NONE hides the button, and any
    // other value is used as a string resource id.
    Bundle b = getArguments();
    if (b.containsKey(EXTRA_BUNDLE)) {
      b = b.getBundle(EXTRA_BUNDLE);
      int title = b.getInt(FilterShopActivity.EXTRA_TITLE);
      if (title != 0)
        actionBar.setTitle(title);
      int saveButtonText = b.getInt(FilterShopActivity.EXTRA_BUTTON_TITLE);
      if (saveButtonText == NONE)
        saveButton.setVisibility(View.GONE);
      else if (saveButtonText != 0)
        saveButton.setText(saveButtonText);
    }

    loadManager.update(null, this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaches the watcher from the EditText that belongs to the view being destroyed.
    etSearch.removeTextChangedListener(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      case android.R.id.home:
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
        break;

      case R.id.action_select_all:
        // Flips every shop in the full list, including ones hidden by the search; for example,
        // with isAllChecked true, all shops become unchecked, the flag becomes false and the
        // empty-checkbox icon is shown.
        for (Shop shop : mShopList) {
          shop.getChecked().set(!isAllChecked);
        }
        isAllChecked = !isAllChecked;
        item.setIcon(isAllChecked ? R.drawable.checkbox_full : R.drawable.checkbox_empty);
        recyclerView.getAdapter().notifyDataSetChanged();
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(EXTRA_SHOP_LIST, (Serializable) mShopList);
  }

  @Override
  public void onClick(View v) {
    // Collects checked shops from the full list, so checked shops hidden by the search are still
    // returned.
    if (v.getId() == com.brarovel.skidkaonline.R.id.saveButton) {
      List<Shop> result = new ArrayList<>();
      for (Shop shop : mShopList) {
        if (shop.getChecked().get())
          result.add(shop);
      }
      // With nothing checked, a toast is shown and the screen stays open.
      if (result.isEmpty()) {
        Toast.makeText(v.getContext(), R.string.shop_filter_empty_list_msg, Toast.LENGTH_SHORT).show();
      } else {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CHECKED_SHOPS, (Serializable) result);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
      }
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Filtering starts at three characters and ignores case; for example, "mil" keeps "Milk Shop",
    // and deleting back to "mi" restores the whole list.
    if (s.length() >= 3) {
      adapterShopList.clear();
      for (Shop shop : mShopList) {
        if (shop.getName().toLowerCase().contains(s.toString().toLowerCase()))
          adapterShopList.add(shop);
      }
      recyclerView.getAdapter().notifyDataSetChanged();
    } else {
      // List equals compares elements in order, so an unchanged full list is not rebuilt or
      // redrawn on every short edit.
      if (!(adapterShopList.equals(mShopList))) {
        adapterShopList.clear();
        adapterShopList.addAll(mShopList);
        recyclerView.getAdapter().notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onLoaded(List<Shop> shopList, int totalCount) {
    if (progressDelegate != null)
      progressDelegate.showProgress(false);
    mShopList = shopList;
    adapterShopList.clear();
    adapterShopList.addAll(mShopList);
    recyclerView.getAdapter().notifyDataSetChanged();
    etSearch.setEnabled(true);
    int checkedShops = 0;
    for (Shop shop : mShopList) {
      if (shop.getChecked().get())
        checkedShops++;
    }
    // For example, 3 of 5 checked gives false, so the first select-all checks everything; an empty
    // list gives 0 == 0 and so true.
    if (checkedShops == mShopList.size())
      isAllChecked = true;
    else
      isAllChecked = false;
  }

  @Override
  public void onError(String errorMsg) {
    if (progressDelegate != null)
      progressDelegate.showProgress(false);
    // Only the displayed list is cleared; mShopList keeps whatever it held before.
    adapterShopList.clear();
    recyclerView.getAdapter().notifyDataSetChanged();
  }

  @Override
  public void onCheckedChanged(View item, Shop shop, boolean checked) {
    // The host receives each change; the null check covers calls arriving while no host is
    // attached.
    if (loadManager != null) {
      loadManager.onShopCheckedChanged(shop, checked);
    }
  }
}
