/*
 * Pages products for a provider's shops in a city and keeps two lists: products in those shops
 * and, when tags are set, products from other shops, which are loaded once the in-shop ones run
 * out. updateProducts resets the in-shop list when the date or sort changes and then hands off to
 * updateProductsCall. That method compares the offset with the stored totals and either stops,
 * asks for in-shop products or asks for products from other shops. In-shop results go through
 * handleProducts, which loads discounts once through a ProductInShopHandler and reports via
 * setDiscounts. Results from other shops go through handleProductsFromAnotherShops and are
 * reported via refresh.
 */
package com.brarovel.gotoshop.api.handler;

import android.util.Log;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.products.ProductsWrapper;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.fragment.product.Sort;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.data.provider.ShopProvider;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ProductsHandler extends BaseHandler {

    private static final String TAG = "ProductsInShopHandler";
    public static final String FIELDS = "id,name,image336,imagefull,countPlus,countMinus,discounts_id,shops_ids,comments,daystitle," +
            "noted,date,discount_name,color,url,notalladdr,liked,priceafter,pricebefore,units,externalurl";
    public static final String ALL_FIELDS = null;
    /**
     * Page size sent with every product request.
     */
    private static final int COUNT_IN_PAGE = 20;

    private List<Product> actionShopDataList = new ArrayList<>();
    private List<Product> actionsInAnotherShopsDataList = new ArrayList<>();

    private String date = "";
    private Sort order = Sort.NONE;
    private ProductInShopHandler productInShopHandler;
    /**
     * -1 while unknown: until the first in-shop response and after clear().
     * The offset checks below apply once it is known, 0 included.
     */
    private int productsInShopTotal = -1;
    /**
     * Zero means either no products from other shops or none loaded yet. The cutoff checks below
     * are skipped while it is zero, and clear() leaves it unchanged.
     */
    private int productsInAnotherShopTotal = 0;
    /**
     * True only while the latest request targets other shops. It is reset at the start of each
     * call.
     */
    private boolean loadToAnotherShopForce;

    public ProductsHandler(BaseActivity activity) {
        super(activity);
    }

    public boolean isLoadToAnotherShopForce() {
        return loadToAnotherShopForce;
    }

    private void updateProductsCall(final String discountId, int offset, final int mode, final List<Tag> tags, final City city,
                                    final ShopProvider provider, String date, Sort order,
                                    final OnActionsInShopListener onActionsInShopListener) {

        loadToAnotherShopForce = false;

        //Фильтрация по тагам в мапме
        boolean taggable = tags != null && !tags.isEmpty();

        // 357 is the default mode
        if (mode == 357) {
            // Applies once the in-shop total is known and the offset is past it. For example, a
            // total of 45 and an offset of 45 or more means every in-shop product has been loaded.
            if (productsInShopTotal >= 0 && offset >= productsInShopTotal) {
                if (taggable) {
                    loadToAnotherShopForce = true;
                    // Converts the overall offset into an offset among other shops. For example,
                    // an in-shop total of 45 and an offset of 60 give 15, or 14 if products from
                    // other shops are already held.
                    offset -= productsInShopTotal;
                    if (actionsInAnotherShopsDataList.size() > 0) {
                        --offset;
                    }
                    // Stops when the other-shops total is known and the converted offset is past
                    // it.
                    if (productsInAnotherShopTotal > 0 && offset >= productsInAnotherShopTotal) {
                        Log.i(TAG, "updateProducts: default mode nothing to load in another offset(" +
                                offset +
                                ")>=productsInShopTotal(" +
                                productsInAnotherShopTotal +
                                ")");
                        return;
                    } else Log.i(TAG, "updateProductsCall: load another");
                } else {
                    Log.i(TAG, "updateProducts: default mode nothing to load offset(" +
                            offset +
                            ")>=productsInShopTotal(" +
                            productsInShopTotal +
                            ")");
                    return;
                }
            }
        } else {
            // Modes other than 357 go straight to the request and are only cut off by the
            // other-shops total. With that total still 0, the request is always sent.
            if (productsInAnotherShopTotal > 0 && offset >= productsInAnotherShopTotal) {
                Log.i(TAG, "updateProducts: non default mode nothing to load offset(" +
                        offset +
                        ")>=productsInShopTotal(" +
                        productsInShopTotal +
                        ")");
                return;
            }
        }
        ///Фильтрация по тагам в мапме

        date = !date.isEmpty() ? date : null;
        String categories = null;
        if (taggable) {
            categories = AppUtils.categoriesToString(tags, AppUtils.CATEGORY_IDS);
        }
        // Copied so the callback routes by this request's target even if a later call changes the
        // field before the reply arrives.
        final boolean finalLoadToAnotherShopForce = loadToAnotherShopForce;
        // A null or empty discountId is sent as null. Mode 158 sends the value 1 in the following
        // argument, and any other mode sends null.
        API.INSTANCE.getServiceApi().getProducts(COUNT_IN_PAGE, offset, order.getName(),
                date, categories, city.getId(), provider.getShopIds(), (discountId == null || discountId.equals("")) ? null : discountId,
                FIELDS, (mode == 158) ? Integer.valueOf(1) : null, GlobalIntent.getAuthToken())
                .enqueue(new SnackBarNoInternetCallback<ProductsWrapper>(getActivity()) {

                    @Override
                    public void onFailure(Call<ProductsWrapper> call, Throwable e) {
                        super.onFailure(call, e);
                        // A failed request passes a new, empty wrapper to the same handler a
                        // success would use, so the lists held so far are still reported.
                        if (mode == 357 && !finalLoadToAnotherShopForce) {
                            handleProducts(new ProductsWrapper(), discountId, tags, city, provider, onActionsInShopListener);
                        } else {
                            handleProductsFromAnotherShops(new ProductsWrapper(), discountId, onActionsInShopListener);
                        }
                    }

                    @Override
                    public void onResponse(Call<ProductsWrapper> call, Response<ProductsWrapper> response) {
                        super.onResponse(call, response);

                        if (response.isSuccessful()) {
                            ProductsWrapper productsWrapper = response.body();
                            if (mode == 357 && !finalLoadToAnotherShopForce) {
                                handleProducts(productsWrapper, discountId, tags, city, provider, onActionsInShopListener);
                            } else {
                                handleProductsFromAnotherShops(productsWrapper, discountId, onActionsInShopListener);
                            }
                        } else ErrorHandler.handleErrors(response);
                    }
                });
    }

    private void handleProductsFromAnotherShops(ProductsWrapper productsWrapper, String discountId, OnActionsInShopListener onActionsInShopListener) {
        if (productsWrapper.getProducts() != null) {
            // The total from other shops is taken from whatever page arrives last.
            productsInAnotherShopTotal = productsWrapper.getTotalCount();
            for (final Product product : productsWrapper.getProducts()) {
                // A product already listed in the shop is not repeated in the list from other
                // shops.
                if (!isDuplicate(actionsInAnotherShopsDataList, product) && !isDuplicate(actionShopDataList, product)) {
                    actionsInAnotherShopsDataList.add(product);
                }
            }
            onActionsInShopListener.refresh(actionShopDataList, productsInShopTotal, actionsInAnotherShopsDataList, productsInAnotherShopTotal);
        } else {
            onActionsInShopListener.refresh(actionShopDataList, productsInShopTotal, actionsInAnotherShopsDataList, productsInAnotherShopTotal);
        }
    }

    /**
     * Очистка массивов
     */
    public void clear() {
        // The in-shop total is unknown again, so the next load asks the shop first. The
        // other-shops total and the discounts handler are not reset here.
        productsInShopTotal = -1;
        actionShopDataList.clear();
        actionsInAnotherShopsDataList.clear();
    }


    /**
     * Records the in-shop total, adds the new products, and then reports through setDiscounts. It
     * does this either after a one-time discount load or at once with the discounts already held.
     * With a null city or provider the listener is not called.
     */
    private void handleProducts(ProductsWrapper productsWrapper, final String discountId, final List<Tag> tags,
                                final City city, final ShopProvider provider, final OnActionsInShopListener onActionsInShopListener) {
        if (productsWrapper.getProducts() != null) {
            productsInShopTotal = productsWrapper.getTotalCount();
            for (final Product product : productsWrapper.getProducts()) {
                if (!isDuplicate(actionShopDataList, product)) {
                    actionShopDataList.add(product);
                }
            }

            // Creates a new discounts handler when none is held, for example after updateProducts
            // with offset 0, or when the held one belongs to a different activity.
            if (productInShopHandler == null || !productInShopHandler.isCurrentActivity(getActivity())) {
                productInShopHandler = new ProductInShopHandler(getActivity());
            }
            if (productInShopHandler != null) {
                List<Discount> discountsList = productInShopHandler.getDiscountsList();

                if (discountsList != null && city != null && provider != null) {
                    // Discounts are fetched only while the handler's list is empty. Later pages
                    // reuse the cached list and skip the network call.
                    if (productInShopHandler.getDiscountsList().size() == 0) {
                        productInShopHandler.update(city.getId(), provider, tags, new BaseHandler.OnSuccessLoadListListener<Discount>() {
                            @Override
                            public void onLoaded(List<Discount> data, int total) {
                                if (onActionsInShopListener != null && productInShopHandler != null && actionShopDataList != null &&
                                        actionsInAnotherShopsDataList != null) {
                                    onActionsInShopListener.setDiscounts(data, actionShopDataList,
                                            productsInShopTotal, actionsInAnotherShopsDataList, productsInAnotherShopTotal);
                                }
                            }
                        });
                    } else {
                        onActionsInShopListener.setDiscounts(productInShopHandler.getDiscountsList(), actionShopDataList,
                                productsInShopTotal, actionsInAnotherShopsDataList, productsInAnotherShopTotal);
                    }
                }
            }
        } else {
            // No product list counts as zero in-shop products, so the next offset goes on to
            // other shops with tags, or ends the list without them.
            productsInShopTotal = 0;
            if (productInShopHandler == null || !productInShopHandler.isCurrentActivity(getActivity())) {
                productInShopHandler = new ProductInShopHandler(getActivity());
            }
            if (productInShopHandler != null) {
                List<Discount> discountsList = productInShopHandler.getDiscountsList();

                if (discountsList != null && city != null && provider != null) {
                    if (productInShopHandler.getDiscountsList().size() == 0) {
                        productInShopHandler.update(city.getId(), provider, tags, new BaseHandler.OnSuccessLoadListListener<Discount>() {
                            @Override
                            public void onLoaded(List<Discount> data, int total) {
                                if (onActionsInShopListener != null && productInShopHandler != null && actionShopDataList != null &&
                                        actionsInAnotherShopsDataList != null) {
                                    onActionsInShopListener.setDiscounts(data, actionShopDataList,
                                            productsInShopTotal, actionsInAnotherShopsDataList, productsInAnotherShopTotal);
                                }
                            }
                        });
                    } else {
                        onActionsInShopListener.setDiscounts(productInShopHandler.getDiscountsList(), actionShopDataList,
                                productsInShopTotal, actionsInAnotherShopsDataList, productsInAnotherShopTotal);
                    }
                }
            }
        }
    }

    /**
     * Compares products by id with a linear scan of the given list.
     */
    private boolean isDuplicate(List<Product> data, Product item) {
        for (Product product : data) {
            if (product.getId() == item.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Public entry point. It records date and order before the request, so the next call can
     * detect a change and drop stale in-shop products.
     */
    public void updateProducts(String discountId, int offset, int mode, List<Tag> tags, City city, ShopProvider provider, String date, Sort order, OnActionsInShopListener onActionsInShopListener) {
        // A new date or sort clears only the in-shop list. Products from other shops and both
        // totals are kept.
        if (!this.date.equals(date) || !this.order.equals(order)) {
            actionShopDataList.clear();
        }
        // Starting from the first page drops the discounts handler, so handleProducts creates a
        // new one and loads the discounts again.
        if (offset == 0) productInShopHandler = null;
        this.date = date;
        this.order = order;
        updateProductsCall(discountId, offset, mode, tags, city, provider, date, order, onActionsInShopListener);
    }

    public int getTotal() {
        // An unknown in-shop total (-1) counts as none.
        return Math.max(productsInShopTotal, 0) + productsInAnotherShopTotal;
    }

    /**
     * shopProducts and shopTotal describe in-shop products; otherShopsProducts and otherShopsTotal
     * describe other shops.
     */
    public interface OnActionsInShopListener {
        /**
         * Called after a page of products from other shops, or after a failed request for them.
         */
        void refresh(List<Product> shopProducts, int shopTotal, List<Product> otherShopsProducts, int otherShopsTotal);

        /**
         * Called after an in-shop page once discounts are available.
         */
        void setDiscounts(List<Discount> discounts, List<Product> shopProducts, int shopTotal, List<Product> otherShopsProducts, int otherShopsTotal);
    }
}
