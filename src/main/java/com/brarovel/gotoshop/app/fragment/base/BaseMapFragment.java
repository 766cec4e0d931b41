/*
 * Abstract map fragment built on the location base. onViewCreated finds the child map fragment and
 * requests the map asynchronously, and onMapReady stores the map and hands it to subclasses
 * through onGoogleMapReady. Subclasses fill mAddresses. doLoadImage downloads each address's pin
 * image on a thread pool, stores a scaled icon on the matching address and calls loadMap, which
 * adds a marker for each address that has an icon and is not yet shown. The address panel is
 * repositioned above the on-screen marker view on app-bar offset changes and layout passes, and
 * slides away or back through hideViews and showViews. The isShown flags on addresses are state
 * shared by loadMap, which sets them, and onDestroyView, which resets them after clearing the map.
 */
package com.brarovel.gotoshop.app.fragment.base;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.adress.Address;
import com.brarovel.gotoshop.app.fragment.location.LocationFragment;
import com.brarovel.gotoshop.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for map fragments
 *
 */
public abstract class BaseMapFragment extends LocationFragment implements OnMapReadyCallback {

    private static final String TAG = "BaseMapFragment_";

    /**
     * Addresses whose markers loadMap draws; each one holds its own icon, marker and shown flag,
     * and finished image loads find their target address here by id.
     */
    protected List<Address> mAddresses = new ArrayList<>();

    private SupportMapFragment mapFragment;

    protected int countInPage = 50;
    protected GoogleMap mGoogleMap = null;
    protected int mTotal = -1;

    /**
     * When true, loadMap adds no markers at all.
     */
    protected boolean displayMap = false;
    /**
     * Set by the first layout pass after a resume and cleared by onPause. Until it is set, app-bar
     * offset changes recompute newPosition but do not move the panel.
     */
    protected boolean isInitialized = false;

    protected View addressPanelMove;
    protected View addressPanel;
    protected AppBarLayout appBar;

    /**
     * Y coordinate for addressPanelMove, written by updateAddressPanelPosition and applied by both
     * the offset listener and the layout listener.
     */
    protected int newPosition;

    /**
     * Guards showViews and hideViews so that repeated calls do not restart the same animation.
     */
    protected boolean isAddressPanelShowed = true;

    protected TextView textName, textActions, textAdress, textPhone, textClock;
    protected SimpleDraweeView icon;
    protected ImageButton ibGPSPosition;

    /**
     * Kept so that onDestroyView and onPause can take off what onViewCreated and onResume add.
     */
    private AppBarLayout.OnOffsetChangedListener appBarOffsetListener;
    private ViewTreeObserver.OnGlobalLayoutListener panelLayoutListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getMapAsync later calls onMapReady on this fragment.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);

        textName = view.findViewById(R.id.textName);
        textActions = view.findViewById(R.id.textAction);
        textAdress = view.findViewById(R.id.textAdress);
        textPhone = view.findViewById(R.id.textPhone);
        textClock = view.findViewById(R.id.textWork);
        icon = view.findViewById(R.id.icon);
        ibGPSPosition = view.findViewById(R.id.myMapLocationButton);

        addressPanelMove = view.findViewById(R.id.addressPanelMove);
        addressPanel = view.findViewById(R.id.addressPanel);
        appBar = getActivity().findViewById(R.id.appbar);
        // Each offset change recomputes the panel position; the panel only moves once a layout
        // pass has set isInitialized.
        appBar.addOnOffsetChangedListener(appBarOffsetListener = (appBarLayout, verticalOffset) -> {
            if (isAdded()) {
                updateAddressPanelPosition();
                if (isInitialized) {
                    addressPanelMove.setY(newPosition);
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        System.gc();
        Log.d(TAG, "onMapReady: ");
        // The map is stored before the hook runs, so subclass code called from onGoogleMapReady,
        // such as loadMap, already finds mGoogleMap set.
        onGoogleMapReady(googleMap);
    }

    /**
     * newPosition = marker top - panel height - app bar bottom, all taken from hit rects in the
     * views' parent coordinates. For example, a marker top of 900, a panel height of 300 and an
     * app bar bottom of 150 give 450.
     */
    private void updateAddressPanelPosition() {
        final View marker = getActivity().findViewById(R.id.view_marker);
        Rect markerRect = new Rect();
        marker.getHitRect(markerRect);
        Rect moveRect = new Rect();
        addressPanelMove.getHitRect(moveRect);
        Rect addressPanelRect = new Rect();
        addressPanel.getHitRect(addressPanelRect);
        Rect appBarRect = new Rect();
        appBar.getHitRect(appBarRect);
        newPosition = markerRect.top - moveRect.height() - appBarRect.bottom;
    }

    /**
     * Called from onMapReady with the same map once it is stored in mGoogleMap.
     */
    protected abstract void onGoogleMapReady(GoogleMap googleMap);


    @Override
    public void onResume() {
        super.onResume();
        if (mapFragment != null) {
            mapFragment.onResume();
        }
        // Runs on every layout pass until onPause removes it. The first pass after each resume
        // hides the address panel, because onPause clears isInitialized.
        addressPanelMove.getViewTreeObserver()
                .addOnGlobalLayoutListener(panelLayoutListener = () -> {
                    if (isAdded()) {
                        updateAddressPanelPosition();
                        addressPanelMove.setY(newPosition);
                        if (!isInitialized) {
                            hideViews();
                        }
                        isInitialized = true;
                    }
                });
    }

    @Override
    public void onPause() {
        this.isInitialized = false;
        addressPanelMove.getViewTreeObserver().removeOnGlobalLayoutListener(panelLayoutListener);
        // Disconnects the location client so that no location updates arrive while paused.
        turnOffGPS();
        if (mapFragment != null) {
            mapFragment.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The app bar belongs to the activity and outlives this view.
        appBar.removeOnOffsetChangedListener(appBarOffsetListener);
        System.gc();
        if (mGoogleMap != null) {
            mGoogleMap.clear();
            // The markers are gone, so loadMap adds them again on the next view's map.
            for (Address address : mAddresses) {
                address.setShown(false);
            }
        }
        if (mapFragment != null) {
            mapFragment.onDestroyView();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.onLowMemory();
        }
    }

    /**
     * Show views on screen with Google Map marker
     */
    public void showViews() {
        if (!isAddressPanelShowed) {
            isAddressPanelShowed = true;
            // Slides the panel back to its laid-out position on a decelerating curve and fades it
            // in; both calls go through the same view property animator.
            addressPanel.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
            addressPanel.animate().alpha(1f).start();
        }
    }

    /**
     * Hide views from screen with Google Map marker
     */
    public void hideViews() {

        if (isAddressPanelShowed) {
            isAddressPanelShowed = false;
            // Translating by the panel's own height moves it down by its full height while it
            // fades out. A height of zero before the first layout leaves it in place but
            // transparent.
            int height = addressPanel.getHeight();

            addressPanel.animate().translationY(height).setInterpolator(new DecelerateInterpolator(2));
            addressPanel.animate().alpha(0f).start();
        }
    }

    /**
     * Load the task asynchronously image from the Internet to pin drawn on the map
     *
     * @param params - image url, image id (можно использовать для идентификации)
     */
    public void doLoadImage(String... params) {
        // Uses the shared thread pool, so several downloads can run in parallel. params[0] is the
        // image URL and params[1] is the id of the address it belongs to.
        new LoadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Task loading images on the map with additional information (by image)
     */
    public class LoadImageTask extends AsyncTask<String, Void, Drawable> {
        /**
         * Address id captured in the background step and read in onPostExecute; it stays "0" when
         * no id argument was passed.
         */
        String id = "0";

        @Override
        protected Drawable doInBackground(String... param) {
            try {
                id = param[1];
                return ImageUtils.loadImageFromWebOperations(param[0]);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a missing id argument, yields null, which onPostExecute
                // ignores.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Drawable img) {
            // Skipped when the download failed or the fragment is detached, since getResources
            // needs an attached fragment.
            if (img != null && isAdded()) {
                for (Address address : mAddresses) {
                    // Every address with this non-empty id gets the icon, so duplicate ids share
                    // one image. Bounds are twice the intrinsic size, so a 24x24 image becomes
                    // 48x48, and resizeMapIcons gets the same factor of 2.
                    if (!address.getId().isEmpty() && address.getId().equals(id)) {
                        img.setBounds(0, 0, 2 * img.getIntrinsicWidth(), 2 * img.getIntrinsicHeight());
                        address.setIcon(ImageUtils.resizeMapIcons(getResources(), img, 2));
                        address.getIcon().setBounds(0, 0, 2 * img.getIntrinsicWidth(), 2 * img.getIntrinsicHeight());
                    }
                }
                // Redraws after each download. Addresses already shown are skipped, so only newly
                // iconed ones get markers.
                loadMap();
            }
        }
    }

    /**
     * Update of markers on the map
     */
    public void loadMap() {
        // The shown flag prevents duplicate markers across repeated calls. An address without an
        // icon, or whose icon does not convert to a bitmap, is skipped for now. Any exception ends
        // the whole pass; addresses not yet reached stay unshown and are tried again on the next
        // call.
        if (!displayMap) {
            try {
                for (Address item : mAddresses) {
                    if (item.isShown()) {
                        continue;
                    }
                    if (item.getIcon() != null) {
                        LatLng latLng = new LatLng(item.getLatitude(), item.getLongitude());

                        Bitmap bitmap = ImageUtils.drawableToBitmap(
                                item.getIcon());

                        if (bitmap == null) {
                            continue;
                        }
                        BitmapDescriptor bitmapMarker = BitmapDescriptorFactory.fromBitmap(bitmap);
                        if (bitmapMarker == null) {
                            continue;
                        }

                        item.setMarker(mGoogleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .icon(bitmapMarker)));

                        item.setShown(true);
                        onMarkerShowed(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hook called after each new marker is added and its address is marked shown; it does nothing
     * by default.
     */
    protected void onMarkerShowed(Address item) {

    }
}
