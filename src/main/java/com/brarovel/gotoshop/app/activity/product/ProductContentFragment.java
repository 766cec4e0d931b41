/*
 * A fragment without a view that setRetainInstance keeps alive across configuration changes. It
 * holds Bundles keyed by string tag, so a host activity can store per-screen data and get it back
 * after rotation.
 */
package com.brarovel.gotoshop.app.activity.product;

import android.os.Bundle;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import java.util.Map;

public class ProductContentFragment extends Fragment {

  public static final String TAG = "DiscountContent";

  /**
   * get returns null for a tag that was never stored. put with an existing tag replaces the
   * earlier Bundle.
   */
  private Map<String, Bundle> content = new ArrayMap<>();

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
  }

  public Bundle get(String tag) {
    return content.get(tag);
  }

  public void put(String tag, Bundle data) {
    content.put(tag, data);
  }
}
