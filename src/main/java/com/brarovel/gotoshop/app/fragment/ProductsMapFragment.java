/*
 * Shows shop addresses on a Google map and details one address at a time in a panel inherited from
 * BaseMapFragment. The arguments from newInstance are read in onCreate. onViewCreated then wires
 * the GPS button and starts a single address request for the city, the shop ids and, when it is 0
 * or more, the discount id. The response fills the base class's mAddresses and mTotal, starts one
 * icon load per address and shows the first one. Once the map is ready, the camera is placed on
 * the city and marker taps switch the panel to the tapped address.
 */
package com.brarovel.gotoshop.app.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.adress.Address;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.fragment.base.BaseMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Map of the addresses of one shop (or of the given shops), limited to one discount when its id is
 * 0 or more. The address panel shows the first address, then the one whose marker is tapped.
 */
public class ProductsMapFragment extends BaseMapFragment {

  private static final String EXTRA_CITY = "extra.city";
  private static final String EXTRA_SHOPS = "extra.shops";
  private static final String EXTRA_SHOP = "extra.shop";
  private static final String EXTRA_DISCOUNT_ID = "extra.discount.id";

  private City city;
  private List<Shop> shops;
  private Shop shop;
  /**
   * Holds -1 when no discount filter applies; any negative value leaves the discount out of the
   * request.
   */
  private int discountId;

  /**
   * @param page not used: the addresses come in one request (MapActivity passes -1)
   */
  public static Fragment newInstance(City city, List<Shop> shopList, Shop shop, int page, int discountId) {
    Fragment fragment = new ProductsMapFragment();
    Bundle args = new Bundle();
    args.putSerializable(EXTRA_CITY, city);
    // The list object itself must be Serializable (an ArrayList, for example); any other List
    // implementation fails at this cast with a ClassCastException.
    args.putSerializable(EXTRA_SHOPS, (Serializable) shopList);
    args.putSerializable(EXTRA_SHOP, shop);
    args.putInt(EXTRA_DISCOUNT_ID, discountId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    city = (City) args.getSerializable(EXTRA_CITY);
    shops = (List<Shop>) args.getSerializable(EXTRA_SHOPS);
    shop = (Shop) args.getSerializable(EXTRA_SHOP);
    // The default -1 is used only if the key is missing; newInstance always writes it.
    discountId = args.getInt(EXTRA_DISCOUNT_ID, -1);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_products_map, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ibGPSPosition.setOnClickListener(v -> requestGPSSettings(true, null));
    loadAddresses();
  }

  private void loadAddresses() {
    // A negative discountId becomes null, so the server gets no discount filter. For example, -1
    // sends null, while 0 sends 0.
    API.INSTANCE.getServiceApi()
        .getAddresses(city.getId(), shopIds(), discountId >= 0 ? discountId : null)
        .enqueue(new SnackBarNoInternetCallback<List<Address>>((BaseActivity) getActivity()) {
          @Override public void onResponse(Call<List<Address>> call, Response<List<Address>> response) {
            super.onResponse(call, response);
            // The reply can arrive after the fragment has been detached; updating views or calling
            // getString then would fail, so the response is dropped.
            if (!isAdded()) {
              return;
            }
            if (response.isSuccessful()) {
              // The previous addresses are replaced wholesale, and mTotal is kept equal to their
              // count.
              mAddresses.clear();
              mAddresses.addAll(response.body());
              mTotal = mAddresses.size();
              // Markers appear as their icons arrive (BaseMapFragment.LoadImageTask).
              for (Address address : mAddresses) {
                doLoadImage(address.getImagemap(), address.getId());
              }
              // With no addresses showAddress is never called, so this code leaves the panel as it
              // was.
              if (!mAddresses.isEmpty()) {
                showAddress(mAddresses.get(0));
              }
            } else {
              ErrorHandler.handleErrors(response);
            }
          }
        });
  }

  /**
   * The shop's id, or the ids of the given shops when no shop is set.
   */
  private String shopIds() {
    // A single shop takes precedence over the list. Otherwise ids are comma-joined: shops with ids
    // 4, 9 and 12 give "4,9,12". With neither set, null is returned and no shop filter is sent.
    if (shop != null) {
      return String.valueOf(shop.getId());
    }
    if (shops == null || shops.isEmpty()) {
      return null;
    }
    StringBuilder ids = new StringBuilder();
    for (Shop item : shops) {
      if (ids.length() > 0) {
        ids.append(',');
      }
      ids.append(item.getId());
    }
    return ids.toString();
  }

  private void showAddress(Address address) {
    textName.setText(address.getShopname());
    textActions.setText(address.getInfo());
    textAdress.setText(address.getAddress());
    textPhone.setText(address.getPhone());
    // With no start time the work-hours line is blank; otherwise map_work_time is formatted from
    // the start and end times.
    textClock.setText(address.getTimestart() == null ? ""
        : getString(R.string.map_work_time, address.getTimestart(), address.getTimeend()));
    icon.setImageURI(address.getImage100());
    showViews();
    // The map may not be ready yet; in that case only the panel is updated and the camera stays
    // put.
    if (mGoogleMap != null) {
      mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(address.getLatitude(), address.getLongitude())));
    }
  }

  @Override protected void onGoogleMapReady(GoogleMap googleMap) {
    // The camera centres on the city at zoom 12 only when both coordinates are present; otherwise
    // it keeps the map's default position.
    if (city != null && city.getLatitude() != null && city.getLongitude() != null) {
      googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(city.getLatitude(), city.getLongitude()), 12));
    }
    googleMap.setOnMarkerClickListener(marker -> {
      for (Address address : mAddresses) {
        // A marker matches an address only when it is the same marker that address holds.
        if (marker.equals(address.getMarker())) {
          showAddress(address);
        }
      }
      // Returning false keeps the map's default marker handling: it centres on the marker and
      // shows its info window.
      return false;
    });
    loadMap();
  }

  /**
   * One fix centres the map on the user; GPS is turned off after it.
   */
  @Override protected void locationUpdated(Location loc) {
    // The fix is stored in the base class's field even when it is null.
    location = loc;
    if (loc != null && mGoogleMap != null) {
      mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(loc.getLatitude(), loc.getLongitude())));
    }
    // GPS is turned off after any update, including a null one, so this screen takes a single fix.
    turnOffGPS();
  }
}
