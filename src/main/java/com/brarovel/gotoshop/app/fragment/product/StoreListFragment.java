/*
 * Fragment that inflates the catalogs layout and exposes its list and pull-to-refresh views as
 * public fields. Other code fills those views with data.
 */
package com.brarovel.gotoshop.app.fragment.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarovel.gotoshop.R;

public class StoreListFragment extends Fragment {

  /**
   * Null until onViewCreated runs, and holds views from the old layout after the view is
   * destroyed.
   */
  public RecyclerView recyclerView;
  public SwipeRefreshLayout swipeRefreshLayout;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_catalogs, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The recycler id comes from com.brarovel.skidkaonline.R, as in
    // ProductListFragmentHelper.bind.
    recyclerView = view.findViewById(com.brarovel.skidkaonline.R.id.recyclerView);
    // This id comes from the app package's R, not the skidkaonline one used for the recycler.
    swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
  }
}
