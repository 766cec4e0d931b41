/*
 * Shared steps for tests of a discount's detail screen. open() sets the city to Kyiv and fetches
 * the product and its first shop synchronously from the backend. It then launches either the
 * shop's discount list or the favourites, and starts the detail from that list, which is kept in
 * the list field. It returns only when the comments have finished loading, shown either as rows or
 * as the empty notice. The text helpers read TextViews by id. get() reads a backend path with the
 * signed-in user's token, so a test can check what its actions sent.
 */
package com.brarovel.gotoshop.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.handler.ProductsHandler;
import com.brarovel.gotoshop.api.handler.ShopsHandler;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailActivity;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailActivityHelper;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailHelper;
import com.brarovel.gotoshop.app.activity.product.FavoriteProductActivity;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersActivity;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

/** Opens a discount's detail screen in Kyiv the way the discount lists open it (ProductViewAdapter's click). */
abstract class DetailSteps extends AppTestBase {
  /** The list the detail was opened from. */
  Activity list;

  ProductDetailActivity open(long productId, boolean fromFavourites) throws IOException {
    // A comment id of -1 selects the plain start below, since only a negative id skips the
    // comment-notice path.
    return open(productId, fromFavourites, -1);
  }

  /**
   * From the product's shop's discount list (the shop just chosen on the shops screen), or from the favourites, whose
   * presenter gives each product its shop; with a comment id, as the splash screen opens it for an answer notice.
   */
  ProductDetailActivity open(long productId, boolean fromFavourites, long commentId) throws IOException {
    City kyiv = City.create(1, "Kyiv", 50.45, 30.52);
    GlobalIntent.setCity(kyiv, getApplication());
    // Both calls run synchronously with execute(). The shop used is the first id in the product's
    // shop list.
    Product product = API.INSTANCE.getServiceApi()
        .getProductBy(productId, ProductsHandler.ALL_FIELDS, GlobalIntent.getAuthToken()).execute().body().getProduct();
    Shop shop = API.INSTANCE.getServiceApi()
        .getShopBy(product.getShopsIds().get(0), ShopsHandler.ALL_FIELDS).execute().body().getShop();
    // Makes the fetched shop the chosen one, as tapping it on the shops screen would.
    GlobalShops.setShop(shop);
    if (fromFavourites) {
      list = launch(FavoriteProductActivity.class,
          new Intent(getApplication(), FavoriteProductActivity.class).putExtra("extra.key.city", kyiv));
      // Only on the favourites path does the product get its single shop set here, standing in for
      // the favourites presenter.
      product.setShop(shop);
    } else {
      list = launch(ProductFiltersActivity.class, new Intent(getApplication(), ProductFiltersActivity.class)
          .putExtra("extra.key.type", 357)
          .putExtras(ProductListFragmentHelper.newBundle(357, -1, kyiv, shop, Collections.singletonList(shop))));
    }
    // Both paths give the product a one-element shop list before it is stored as the product to
    // show.
    product.setShops(new ArrayList<>(Collections.singletonList(shop)));
    GlobalIntent.setProductData(product);
    // A negative comment id starts the detail the way the list does. Otherwise it starts for a
    // result with the comment id, as the answer notice does.
    if (commentId < 0) ProductDetailHelper.start(list, GlobalShops.isCurrent(product));
    else ProductDetailActivityHelper.startForResult(list, product, shop, commentId, false);
    ProductDetailActivity detail = (ProductDetailActivity) follow(list);
    // Either outcome means the comment load has finished, so tests can check the comments right
    // away.
    waitUntil("comments", () -> comments(detail).getChildCount() > 0
        || detail.findViewById(R.id.commentsEmpty).getVisibility() == View.VISIBLE);
    return detail;
  }

  static LinearLayout comments(Activity detail) {
    return detail.findViewById(R.id.commentsContainer);
  }

  static String text(Activity a, int id) {
    return text(a.getWindow().getDecorView(), id);
  }

  static String text(View v, int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  /** A GET to the stand-in as the signed-in user, to see what reached it. */
  static String get(String path) {
    try {
      // The Authorization header carries the current auth token, so the backend answers for the
      // signed-in user.
      URLConnection c = new URL(backend.url() + path).openConnection();
      c.setRequestProperty("Authorization", GlobalIntent.getAuthToken());
      // The body is decoded with the platform's default charset.
      return new String(c.getInputStream().readAllBytes());
    } catch (IOException e) {
      // Wrapping the IOException as unchecked lets callers use get() without a throws clause or
      // inside lambdas.
      throw new UncheckedIOException(e);
    }
  }
}
