package com.brarovel.gotoshop.app.fragment.product;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.action.ProductViewAdapter;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.ads.AdsMode;
import com.brarovel.gotoshop.app.ads.data.AdsDataAdMob;
import com.brarovel.gotoshop.app.ads.data.AdsDataAdMobNative;
import com.brarovel.gotoshop.app.ads.data.AdsDataFacebook;
import com.brarovel.gotoshop.app.ads.delegate.AdsDataDelegate;
import com.brarovel.gotoshop.app.fragment.ProgressCompatFragmentDelegate;
import com.brarovel.gotoshop.app.fragment.action.DiscountItem;
import com.brarovel.gotoshop.app.mvp.presenter.product.BaseProductsListPresenter;
import com.brarovel.gotoshop.app.view.MyStaggeredGridLayoutManager;
import com.brarovel.gotoshop.utils.PrefUtils;
import com.brarovel.gotoshop.utils.ProductItemsList;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ProductListFragmentHelper implements ProductListFlags {

  /**
   * Call only after the fragment's view is inflated; it fills the fragment's view fields from that
   * view.
   */
  static void bind(ProductListFragment fragment, View view) {
    fragment.mProgressCompatFragmentDelegate = new ProgressCompatFragmentDelegate(fragment);
    fragment.mProgressCompatFragmentDelegate.initProgress(view);
    fragment.noInternetFrame = view.findViewById(R.id.noInternetFrame);
    fragment.mEmptyContainer = view.findViewById(R.id.empty);
    fragment.mEditTextSearch = view.findViewById(R.id.search_input);
    // This id and text_no_items come from com.brarovel.skidkaonline.R, not this package's R.
    fragment.mRecyclerView = view.findViewById(com.brarovel.skidkaonline.R.id.recyclerView);
    fragment.mCatalogsRV = view.findViewById(R.id.recyclerView_catalogs);
    fragment.mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    fragment.mFab = view.findViewById(R.id.fab);
    fragment.mCatalogFab = view.findViewById(R.id.fab_catalog);
    fragment.noItemsText = view.findViewById(com.brarovel.skidkaonline.R.id.text_no_items);

    fragment.tabs = view.findViewById(R.id.tabs);
    fragment.mBottomContainer = view.findViewById(R.id.bottom_container);
    fragment.tvPosition = view.findViewById(R.id.tv_position);
    fragment.tvCount = view.findViewById(R.id.tv_count);
    fragment.positionContainer = view.findViewById(R.id.position_container);

    fragment.mBottomCatalogContainer = view.findViewById(R.id.bottom_catalog_container);
    fragment.tvCatalogPosition = view.findViewById(R.id.tv_catalog_position);
    fragment.tvCatalogCount = view.findViewById(R.id.tv_catalog_count);
  }

  /**
   * Needs arguments built by newBundle; getArguments() returning null would throw here. Missing
   * keys give mode 357 and discount id -1.
   */
  static void bindData(ProductListFragment fragment) {
    // подготавливаем базовые данные
    Bundle data = fragment.getArguments();
    fragment.mMode = data.getInt("extra.mode", 357);
    fragment.mCity = (City) data.getSerializable("extra.city");
    fragment.mShop = (Shop) data.getSerializable("extra.shop");
    fragment.mSortedShopList = (List<Shop>) data.getSerializable("extra.shops");
    fragment.mDiscountId = data.getInt("extra.discount.id", -1);

    // сортируем список магазинов, чтобы сравнение работало верно
    if (fragment.mSortedShopList != null) {
      // Sorts the deserialized list in place, so Shop must be Comparable.
      Collections.sort(fragment.mSortedShopList);
    }
  }

  public static ProductListFragment newInstance(int mode, int discountId, City city, Shop shop, List<Shop> shopList) {
    // сформировали данные
    Bundle data = newBundle(mode, discountId, city, shop, shopList);

    // создали фрагмент и передали в него данные
    ProductListFragment fragment = new ProductListFragment();
    fragment.setArguments(data);

    return fragment;
  }

  public static Bundle newBundle(int mode, int discountId, City city, Shop shop, List<Shop> shopList) {
    // базовые данные
    Bundle data = new Bundle();
    data.putInt("extra.mode", mode);
    // Negative ids are not stored, so bindData reads any of them back as -1.
    if (discountId >= 0) {
      data.putInt("extra.discount.id", discountId);
    }
    data.putSerializable("extra.city", city);
    data.putSerializable("extra.shop", shop);
    // shopList must be a Serializable List implementation or this cast throws ClassCastException;
    // null is stored as is.
    data.putSerializable("extra.shops", (Serializable) shopList);

    return data;
  }

  static public boolean isViewSmall(Context context) {
    // Returns false when the preference has never been set.
    return PrefUtils.getBoolean(context, R.string.pref_category_user_setting, R.string.pref_key_view_action_type_small, false);
  }

  static boolean isLarge(Resources resources) {
    // Null resources count as not large.
    return resources != null && resources.getBoolean(R.bool.is_large);
  }

  // вставляем рекламу в список
  static void initListAds(Resources resources, ProductViewAdapter productViewAdapter, ProductItemsList mListItems, BaseProductsListPresenter presenter) {

    // если адаптер уже создан
    if (productViewAdapter != null) {
      // получаем позицию первого окна объявления в адаптере
      int firstPositionInAdapter = getFirstAdsPosition(productViewAdapter, mListItems);

      // создаем объект с нашими типами реклам
      AdsDataDelegate adsDataDelegate = new AdsDataDelegate();
      adsDataDelegate.add(new AdsDataAdMobNative(resources.getString(R.string.ads_admob_native_action_list_placement_id), 5));
      adsDataDelegate.add(new AdsDataAdMob(resources.getString(R.string.ads_admob_action_list_placement_id), 5));
      adsDataDelegate.add(new AdsDataFacebook(resources.getString(R.string.ads_facebook_action_list_placement_id)));

      // создаем объект рекламы, который сунем в наш список
      DiscountItem adsDiscountItem = new DiscountItem<>(455, adsDataDelegate);

      // получаем количество элементов типа 545 - именно они определяют позицию объявления
      final int size = mListItems.size(545);

      // firstPositionInAdapter is -1 when the list has no item past the first ad slot. Example:
      // first position 2, repeat 10, 4 items of type 545 gives first 3, and 3 <= 4 <= 10 appends
      // one ad at the end.
      if (firstPositionInAdapter > 0) { // если окно в списке есть
        int repeatPositionAfterIncome = productViewAdapter.getAdsMode().getRepeatPosition(); //значение с которым идет повторение окон
        if (firstPositionInAdapter <= size && size <= repeatPositionAfterIncome) { // первая позиция в списке подходит
          mListItems.add(adsDiscountItem);
        } else { // позиция не в начале
          // Example: first 3, repeat 10, 30 items of type 545, total 100. 20 >= 3, so the ad goes
          // in at index 3.
          if (size - repeatPositionAfterIncome >= firstPositionInAdapter) { // добавляем окно в первой позиции
            mListItems.add(firstPositionInAdapter, adsDiscountItem);
          }

          if (firstPositionInAdapter + repeatPositionAfterIncome < size) { // если есть еще размещения
            // вставляем еще объектов через repeatPositionAfterIncome
            // предварительно вычислив с какого значения мы добавляем (ориентируясь на первую загрузку через
            // фактическое количество загруженных данных)
            int total = presenter.getTotal();
            // Every insert shifts later items by one and the loop walks the growing list.
            // Continuing the example: ads go in at 13 (size 32) and 23 (size 33); i = 33 reaches
            // the size and breaks.
            for (int i = firstPositionInAdapter + repeatPositionAfterIncome; i <= mListItems.sizeNot(545) + total - repeatPositionAfterIncome; i += repeatPositionAfterIncome) {
              if (i >= mListItems.size()) break;
              // The same adsDiscountItem instance is inserted at every slot.
              mListItems.add(i, adsDiscountItem);
            }

            // 30 of 100 loaded, so no trailing ad yet. The trailing ad is added only once the
            // count of type 545 items equals the presenter total.
            if (mListItems.size(545) == total) { // если все загружено, то добавляем в конец
              mListItems.add(adsDiscountItem);
            }
          } else { // если размещений больше нет, просто в конце ставим
            mListItems.add(adsDiscountItem);
          }
        }
      } else { // если окна в списке нет
        // With no slot, a list holding any type 545 item still gets one ad at the end.
        if (size > 0) {
          mListItems.add(adsDiscountItem);
        }
      }
    }
  }

  // получаем стартовую позицию объявления по окну в адаптере
  private static int getFirstAdsPosition(ProductViewAdapter adapter, List<DiscountItem> mListItems) {
    int currentPosition;
    int adsPosition;
    if (!mListItems.isEmpty()) {
      int startPosition = adapter.getAdsMode().getFirstPosition();

      adsPosition = 0;
      currentPosition = 0;
      for (DiscountItem listItem : mListItems) {
        if (adsPosition <= startPosition) { // пока не набрали нужное количество элементов
          if (listItem.getType() == 545) {
            adsPosition++;
          }
          currentPosition++;
        } else {
          if (currentPosition >= startPosition && adsPosition > startPosition) {
            return currentPosition;
          }
        }
      }
    }

    return -1;
  }

  static StaggeredGridLayoutManager getTabletLayoutManager(Resources resources, boolean isViewSmall) {
    int spanCount;
    // если горизонтальная ориентация
    if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // Landscape adds a column: 3 or 2 in landscape, 2 or 1 in portrait.
      spanCount = isViewSmall ? 3 : 2;
    } else {
      spanCount = isViewSmall ? 2 : 1;
    }
    return new MyStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
  }

  static StaggeredGridLayoutManager getCurrentLayoutManager(ProductViewAdapter adapter, Resources resources, boolean isViewSmall) {
    StaggeredGridLayoutManager currentLayoutManager;

    if (isLarge(resources)) {
      // Large screens switch the adapter to single-item ads. isValidAdsType expects exactly this
      // pairing.
      adapter.getAdsMode().setMode(AdsMode.TYPE_SINGLE_ITEM);
      currentLayoutManager = getTabletLayoutManager(resources, isViewSmall);
    } else {
      int spanCount = isViewSmall ? 2 : 1;
      currentLayoutManager = new MyStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
    }
    currentLayoutManager.setItemPrefetchEnabled(false);

    return currentLayoutManager;
  }

  static boolean isValidAdsType(Resources resources, ProductViewAdapter productViewAdapter) {
    int currentAdsType = productViewAdapter.getAdsMode().getMode();
    // False when the adapter's ads mode does not fit the screen class: large needs any mode but
    // full-screen, others need full-screen.
    return isLarge(resources) ? currentAdsType != AdsMode.TYPE_FULL_SCREEN : currentAdsType == AdsMode.TYPE_FULL_SCREEN;
  }
}
