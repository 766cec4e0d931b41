/*
 * Loads every discount for the provider's shops in a city, optionally filtered by tag categories,
 * by requesting pages of 10 and re-issuing the request until the accumulated list reaches the
 * server's total count. Each page's discounts are merged into one held list with duplicates by id
 * skipped. The full list then goes to the caller's listener once. Between calls the held list and
 * total persist, so a second update on the same instance continues from what is already held.
 */
package com.brarovel.gotoshop.api.handler;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.catalog.Catalog;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.api.model.discount.Discounts;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.data.provider.ShopProvider;
import com.brarovel.gotoshop.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ProductInShopHandler extends BaseHandler {

    private static final String TAG = "DiscountsInShop";
    private List<Catalog> mCatalogList;
    String fields = "id,name,startdate,enddate,date,color,daystitle";
    /**
     * Stays -1 until the first successful response; later calls use it to know that the held list
     * is a partial result.
     */
    private int total = -1;
    private int limit = 10;
    private List<Discount> mDiscountList = new ArrayList<>();

    public ProductInShopHandler(BaseActivity activity) {
        super(activity);
    }

    public List<Discount> getDiscountsList() {
        return mDiscountList;
    }

    public List<Catalog> getCatalogList() {
        return mCatalogList;
    }

    public void update(final Integer cityId, final ShopProvider provider, final List<Tag> tags, final OnLoadListListener<Discount> loadedListener) {

        // The first request starts at offset 0; after that the offset is the number already held,
        // e.g. 10 held of a total of 25 asks for items 10 to 19.
        int offset = total != -1 ? mDiscountList.size() : 0;

        // An empty or null tag list sends no category filter, because categories stays null.
        boolean taggable = tags != null && tags.size() > 0;
        String categories = null;

        if (taggable) {
            categories = AppUtils.categoriesToString(tags, AppUtils.CATEGORY_IDS);
        }

        API.INSTANCE.getServiceApi().getDiscounts(cityId, provider.getShopIds(), limit, offset, categories, fields)
                .enqueue(new SnackBarNoInternetCallback<Discounts>(getActivity()) {
                    @Override
                    public void onResponse(Call<Discounts> call, Response<Discounts> response) {
                        super.onResponse(call, response);

                        if (response.isSuccessful()) {
                            Discounts data = response.body();
                            // Each response overwrites the total, so the stop check below uses the
                            // latest count the server reported.
                            total = data.getTotalCount();
                            List<Discount> list = data.getDiscounts();

                            // Discounts already held are matched by id and skipped, so overlapping
                            // pages do not create repeats.
                            for (Discount discount : list) {
                                boolean isDuplicate = false;
                                for (Discount held : mDiscountList) {
                                    if (discount.getId() == held.getId()) {
                                        isDuplicate = true;
                                        break;
                                    }
                                }
                                if (!isDuplicate) {
                                    mDiscountList.add(discount);
                                }
                            }


                            // Requests repeat until the held count reaches the total, e.g. a total
                            // of 25 gives offsets 0, 10 and 20, and then the listener gets all 25.
                            if (mDiscountList.size() < total) {
                                update(cityId, provider, tags, loadedListener);
                            } else {
                                loadedListener.onLoaded(mDiscountList, total);
                                return;
                            }
                        } else {
                            // On an unsuccessful response the errors go to ErrorHandler and the
                            // listener is not called.
                            ErrorHandler.handleErrors(response);
                        }
                    }
                });
    }

}
