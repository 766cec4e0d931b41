/*
 * Renders a mixed list of DiscountItem entries in a staggered grid, picking a holder from each
 * item's integer type: a discount selector header, a shop-name title, an ad slot or a product
 * card. Product cards resolve their shops from a sorted copy of the shop list, size their image
 * from the image's stored dimensions, and show favorite stars, prices and a map or cart action.
 * Tapping a star toggles the product's noted flag and posts it through FavoriteProductsHandler
 * with this adapter as the listener. That handler then reaches onAdded or onRemoved, which rewrite
 * the local product table on a background thread. setDiscountItems must run before
 * setSelectedDiscountPosition, which reads the discount list without a null check.
 */
package com.brarovel.gotoshop.adapters.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppExtensionKt;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.products.ProductHelper;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailHelper;
import com.brarovel.gotoshop.app.activity.map.MapActivity;
import com.brarovel.gotoshop.app.ads.AdsManager;
import com.brarovel.gotoshop.app.ads.AdsMode;
import com.brarovel.gotoshop.app.ads.AdsShowListener;
import com.brarovel.gotoshop.app.ads.data.BaseAdsData;
import com.brarovel.gotoshop.app.ads.delegate.AdsDataDelegate;
import com.brarovel.gotoshop.app.ads.delegate.AdsProviderDelegate;
import com.brarovel.gotoshop.app.ads.provider.AdsProviderFactory;
import com.brarovel.gotoshop.app.ads.provider.BaseAdsProvider;
import com.brarovel.gotoshop.app.fragment.action.DiscountItem;
import com.brarovel.gotoshop.app.fragment.action.DiscountSelectedController;
import com.brarovel.gotoshop.app.view.recycler.ItemClickSupport;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.utils.FullScreenImageUtils;
import com.brarovel.gotoshop.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Implements the favorite listener so that the star click can pass the adapter itself to
 * postFavorite and receive onAdded and onRemoved.
 */
public class ProductViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FavoriteProductsHandler.OnFavoriteChangedListener {

    private static final String TAG = "DiscountAdapter_";
    private LayoutInflater inflater;
    /**
     * Backing list held by reference, not copied, so removals made in onError and onRemoved also
     * change the caller's list.
     */
    private List<DiscountItem> allActionsList;
    /**
     * Stays null until setDiscountItems is called; while it is null the discount header row binds
     * nothing.
     */
    private List<Discount> discounts;

    private FavoriteStateChangedCallback favoriteStateChangedCallback;
    private Context mContext;
    private int mMode;
    private FavoriteProductsHandler favoriteProductsHandler;
    private DiscountSelectedController discountSelectedController;
    /**
     * A private sorted copy, because bindProductViewHolders looks shops up with
     * Collections.binarySearch, which needs sorted input.
     */
    private List<Shop> mSortedShopList;
    private OnProductItemClickListener onProductItemClickListener;
    private boolean isSimpleMode = false;
    /**
     * Display width in pixels, used to estimate image height before a product row has been laid
     * out; it stays 0 if no context was ever given.
     */
    private int defWidth = 0;
    /**
     * Index into discounts of the highlighted discount; NO_POSITION (-1) means none is
     * highlighted.
     */
    private int mSelectedPosition = RecyclerView.NO_POSITION;
    /**
     * Id of the discount to highlight; the show-all action sets it to Integer.MIN_VALUE.
     */
    private int mSelectedDiscountId = RecyclerView.NO_POSITION;
    private final City mCity;
    /**
     * Only the manager of the most recently bound ad row is kept; binding another ad row clears it
     * first.
     */
    private AdsManager manager;
    private AdsMode mAdsMode;
    /**
     * Entries are added the first time an ad data object is bound and reused on later binds, so a
     * rebound ad row keeps its provider.
     */
    private Map<BaseAdsData, BaseAdsProvider> adsProviderCache = new ArrayMap<>();

    public ProductViewAdapter(Context context,
                              List<DiscountItem> allActionsList,
                              int mSelectedDiscountId,
                              DiscountSelectedController discountSelectedController,
                              int mode,
                              List<Shop> sortedShops,
                              City city,
                              FavoriteProductsHandler favoriteHandler) {
        this.allActionsList = allActionsList;
        this.mContext = context;
        this.mSelectedDiscountId = mSelectedDiscountId;
        this.discountSelectedController = discountSelectedController;
        this.mMode = mode;
        this.mCity = city;
        // A null shop list becomes an empty list, so product shop lookups find nothing instead of
        // failing.
        if (sortedShops == null) {
            mSortedShopList = new ArrayList<>();
        } else {
            mSortedShopList = new ArrayList<>(sortedShops);
        }
        // Sorting here is what makes the binary search in bindProductViewHolders valid.
        Collections.sort(mSortedShopList);
        this.favoriteProductsHandler = favoriteHandler;
        mAdsMode = AdsMode.getDefault();

        updateDefWidth(context);
    }

    public AdsMode getAdsMode() {
        return mAdsMode;
    }

    /**
     * Changes only the flag, the ad positions and the width; rows that are already bound keep
     * their old layout until they are bound again.
     */
    public void setSimpleMode(Context context, boolean isSimpleMode) {
        this.isSimpleMode = isSimpleMode;
        // In simple mode with ad mode 0, ads first appear at 3 and then every 21; in all other
        // cases they appear at 2 and then every 11.
        mAdsMode.setFirstPosition(this.isSimpleMode && mAdsMode.getMode() == 0 ? 3 : 2);
        mAdsMode.setRepeatPosition(this.isSimpleMode && mAdsMode.getMode() == 0 ? 21 : 11);
        updateDefWidth(context);
    }

    /**
     * Takes the default display's width; a null context leaves the previous value unchanged.
     */
    private void updateDefWidth(Context context) {
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            defWidth = size.x;
        }
    }

    public void setDiscountItems(List<Discount> discountItems) {
        this.discounts = discountItems;
    }

    /**
     * Linear search by id; if nothing matches, mSelectedPosition keeps its earlier value,
     * initially -1.
     */
    public void setSelectedDiscountPosition() {
        for (int i = 0; i < discounts.size(); i++) {
            if (discounts.get(i).getId() == mSelectedDiscountId) {
                mSelectedPosition = i;
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return allActionsList.size();
    }

    /**
     * Builds a fresh AdsManager on each bind from cached providers, and drops the row if the ad
     * reports an error.
     */
    private void bindAdsViewHolder(int position, final AdsViewHolder adsViewHolder) {

        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) adsViewHolder.itemView.getLayoutParams();
        // Ad mode 0 makes the ad span every column. Each provider is then given width flag 0 for a
        // full-span ad and 1 for a single-column ad.
        boolean isFullSpan = mAdsMode.getMode() == 0;

        if (layoutParams != null) {
            layoutParams.setFullSpan(isFullSpan);
        }

        // Clearing before replacing keeps at most one ad manager active in the adapter.
        if (manager != null) {
            manager.clear();
        }

        int width = isFullSpan ? 0 : 1;
        // Items of type 455 are expected to carry an AdsDataDelegate as their data.
        AdsDataDelegate discountAds = (AdsDataDelegate) allActionsList.get(position).getData();
        AdsProviderDelegate provider = new AdsProviderDelegate();
        List<BaseAdsData> adsDataList = discountAds.getDataList();

        for (int i = 0; i < adsDataList.size(); i++) {
            BaseAdsData adsData = adsDataList.get(i);

            BaseAdsProvider adsProvider = adsProviderCache.get(adsData);

            if (adsProvider == null) {
                adsProvider = AdsProviderFactory.create(adsData);
                adsProviderCache.put(adsData, adsProvider);
            }

            adsProvider.setWidth(width);
            provider.add(adsProvider);
        }

        manager = new AdsManager(provider);
        manager.setPosition(position);

        ProgressBar progressBar = adsViewHolder.getProgressBar();
        // The spinner stays visible until the manager reports that it is ready or that it failed.
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);

        manager.setShowListener(new AdsShowListener() {
            @Override
            public void onReadyToShow(BaseAdsProvider adsProvider) {
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(BaseAdsProvider adsProvider, Exception e) {
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.GONE);
                // The list may have changed since this bind. The size check and the type 455 check
                // stop the wrong row from being removed when the position captured at bind time
                // now holds something else.
                if (allActionsList.size() > position) {
                    DiscountItem item = allActionsList.get(position);
                    if (item != null && item.getType() == 455) {
                        allActionsList.remove(position);
                        notifyItemRemoved(position);
                    }
                }
                manager.clear();
            }
        });
        manager.show(adsViewHolder.getContainerAds(), position);
    }

    /**
     * Shop title rows always span the full width, and their data is a plain String.
     */
    private void bindActionAnotherShopsViewHolder(int position, ActionAnotherShopsViewHolder actionAnotherShopsViewHolder) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) actionAnotherShopsViewHolder.itemView.getLayoutParams();

        if (layoutParams != null) {
            layoutParams.setFullSpan(true);
        }
        String shopName = (String) allActionsList.get(position).getData();
        actionAnotherShopsViewHolder.textTitle.setText(shopName);
    }

    /**
     * The discount header spans the full width and binds only after setDiscountItems has supplied
     * a list.
     */
    private void bindActionDiscountViewHolder(int position, final ActionDiscountViewHolder actionDiscountViewHolder) {

        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) actionDiscountViewHolder.itemView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setFullSpan(true);
        }

        if (discounts != null) {
            actionDiscountViewHolder.setDiscountList(discounts);
            actionDiscountViewHolder.select(mSelectedPosition);
            actionDiscountViewHolder.setOnShowAllListener(() -> setSelected(-1, -1, actionDiscountViewHolder));
            // Click support is removed before it is added again, so a rebound holder gets
            // listeners tied to the current discount list.
            ItemClickSupport.removeFrom(actionDiscountViewHolder.expandableLayout);
            ItemClickSupport.addTo(actionDiscountViewHolder.expandableLayout).setOnItemClickListener((RecyclerView recyclerView, int discountPosition, View v) -> {
                // Guards against clicks reported outside the current discount list.
                if (discountPosition >= 0 && discountPosition < discounts.size())
                    setSelected(discountPosition, discounts.get(discountPosition).getId(), actionDiscountViewHolder);
            });
        }
    }

    /**
     * Position -1 with id -1 means show all. The stored id is then set to Integer.MIN_VALUE so
     * that setSelectedDiscountPosition finds no match. For example, a click on discount 2 whose id
     * is 40 sends 40 to the controller, highlights index 2 and fires the holder's onClick.
     */
    private void setSelected(int position, int id, ActionDiscountViewHolder actionDiscountViewHolder) {
        if (position == -1)
            mSelectedDiscountId = Integer.MIN_VALUE;
        discountSelectedController.setSelected(id);
        mSelectedPosition = position;
        actionDiscountViewHolder.select(mSelectedPosition);
        if (mSelectedPosition >= 0)
            actionDiscountViewHolder.onClick(actionDiscountViewHolder.itemView);
    }

    /**
     * Fills one product card. Cached state such as shops and the noted flag is written back into
     * the Product object.
     */
    private void bindProductViewHolders(int position, final ProductViewHolders viewHolders) {
        final Context context = viewHolders.itemView.getContext();
        final Product product = (Product) allActionsList.get(position).getData();

        // Replaces the click listener on every product bind, so a listener set through
        // setOnProductItemClickListener is overwritten. The cast requires the constructor's
        // context to be an Activity.
        setOnProductItemClickListener((p, pos) -> {
            GlobalIntent.setProductData(p);
            ProductDetailHelper.start((Activity) mContext, GlobalShops.isCurrent(p));
        });

        // The noted flag is recomputed on each bind by scanning the favorites. It is reset to 0
        // first, so a product that has left the favorites shows an empty star.
        product.setNoted(0);
        for (Product element : FavoriteProductsHandler.getFavorites()) {
            if (product.getId() == element.getId()) {
                product.setNoted(1);
                break;
            }
        }

        if (product.isNotAllAddress()) {
            viewHolders.notAllAddrText.setVisibility(View.VISIBLE);
        } else {
            viewHolders.notAllAddrText.setVisibility(View.GONE);
        }

        viewHolders.textTitle.setText(product.getDiscountName());
        viewHolders.textComments.setText(String.valueOf(product.getComments()));
        viewHolders.textComments.setOnClickListener(v -> onProductItemClickListener.onItemClicked(product, position));
        viewHolders.textDate.setText(product.getDate());

        viewHolders.textWhen.setText(product.getDaysTitleClean());

        ArrayList<Shop> shopList = product.getShops();

        // Shops are resolved lazily from their ids and cached with setShops, so later binds skip
        // the search. Ids with no match in the sorted list are dropped, and an empty result is
        // still cached.
        if (shopList == null && product.getShopsIds() != null && !product.getShopsIds().isEmpty()) {
            shopList = new ArrayList<>();

            for (int i = 0; i < product.getShopsIds().size(); i++) {

                // Shop.create(id) builds a probe that is compared using Shop's ordering, so that
                // ordering must match the one used to sort mSortedShopList.
                int index = Collections.binarySearch(mSortedShopList,
                        Shop.create(product.getShopsIds().get(i)));

                if (index >= 0) {
                    shopList.add(mSortedShopList.get(index));
                }
            }

            product.setShops(shopList);
        }

        viewHolders.bottomRect.setBackgroundColor(ProductHelper.getColor(context, product.getColor()));

        if (shopList != null && !shopList.isEmpty()) {
            // With two or more shops, index 0 fills iconShop and every later shop overwrites
            // iconSecondShop. With three shops, the second icon shows the shop at index 2.
            if (shopList.size() > 1) {
                viewHolders.iconSecondShop.setVisibility(View.VISIBLE);
                for (int i = 0; i < shopList.size(); i++) {
                    String shopIcon = shopList.get(i).getUrlIcon();
                    if (i == 0) {
                        if (shopIcon != null) {
                            viewHolders.iconShop.setImageURI(Uri.parse(shopIcon));
                        }
                    } else {
                        if (shopIcon != null) {
                            viewHolders.iconSecondShop.setImageURI(Uri.parse(shopIcon));
                        }
                    }
                }
            } else {
                viewHolders.iconSecondShop.setVisibility(View.GONE);
                String shopIcon = shopList.get(0).getUrlIcon();
                if (shopIcon != null) {
                    viewHolders.iconShop.setImageURI(Uri.parse(shopIcon));
                }
            }
        } else {
            // A recycled row must not keep the previous product's shop icons.
            viewHolders.iconShop.setImageURI((Uri) null);
            viewHolders.iconSecondShop.setVisibility(View.GONE);
        }

        if (product.getNotedClean().equals(1)) {
            setAllStarsIcon(viewHolders, product
                    , ContextCompat.getDrawable(context, R.drawable.star_gold));
        } else {
            setAllStarsIcon(viewHolders, product
                    , ContextCompat.getDrawable(context, R.drawable.star_empty));
        }

        // A width of 0 means the row has not been laid out yet. The height is first estimated from
        // the display width, halved in simple mode, and then corrected once layout finishes.
        int defaultWidth = viewHolders.itemView.getWidth();

        if (defaultWidth > 0) {
            setMinimumHeight(viewHolders, product, defaultWidth);
        } else {
            setMinimumHeight(viewHolders, product, isSimpleMode ? defWidth / 2 : defWidth);

            // A one-shot listener that removes itself on its first call, so repeated layouts do
            // not keep resizing the row.
            viewHolders.itemView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from Jelly Bean on; older platforms only
                    // have the older removeGlobalOnLayoutListener name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        viewHolders.itemView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    } else {
                        viewHolders.itemView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }

                    int laidOutWidth = viewHolders.itemView.getWidth();

                    if (laidOutWidth > 0) {
                        setMinimumHeight(viewHolders, product, laidOutWidth);
                    }
                }
            });
        }

        String imageUrl = ImageUtils.getImageUrl(context, product);
        viewHolders.mainImage.setImageURI(Uri.parse(imageUrl));
        // The aspect ratio is width over height; a 336 by 448 image gives 0.75.
        float aspect = (float) product.getImage336().getW() / product.getImage336().getH();
        viewHolders.mainImage.setAspectRatio(aspect);
        viewHolders.mainImage.setOnClickListener(v -> onProductItemClickListener.onItemClicked(product, position));

        // A long press and the full-screen button both open the same full-screen viewer.
        viewHolders.mainImage.setOnLongClickListener(v -> {
            FullScreenImageUtils.showFullScreenImage((Activity) context, product);
            return true;
        });
        viewHolders.ibFullScreen.setOnClickListener(v -> FullScreenImageUtils.showFullScreenImage((Activity) context, product));

        // Holder and product are read from the view tags, which setAllStarsIcon refreshes on
        // every bind, so the listener acts on the row's current product rather than on captured
        // values.
        View.OnClickListener star = (View v) -> {
            if (v != null) {
                ProductViewHolders holder = (ProductViewHolders) v.getTag(R.id.tag_view_holder);
                Product actionData = (Product) v.getTag(R.id.tag_view_acton_data);
                if (!GlobalIntent.isAuth()) {
                    Toast.makeText(context, context.getString(R.string.need_auth), Toast.LENGTH_SHORT).show();
                } else {
                    // Flips the flag between 0 and 1 before posting. Inside a lambda, this is the
                    // adapter, so the adapter receives onAdded or onRemoved.
                    actionData.setNoted(actionData.getNotedClean().equals(1) ? 0 : 1);
                    favoriteProductsHandler.postFavorite(actionData, GlobalIntent.getCity().getId(), this);

                    if (actionData.getNotedClean().equals(1)) {
                        setAllStarsIcon(holder, actionData, ContextCompat.getDrawable(context, R.drawable.star_gold));
                        if (favoriteStateChangedCallback != null) {
                            // The position reported is the one captured when this row was bound.
                            favoriteStateChangedCallback.onStateChanged(position, actionData, true);
                        }
                    } else {
                        setAllStarsIcon(holder, actionData, ContextCompat.getDrawable(context, R.drawable.star_empty));
                        if (favoriteStateChangedCallback != null) {
                            favoriteStateChangedCallback.onStateChanged(position, actionData, false);
                        }
                    }
                }
            }
        };

        viewHolders.star.setOnClickListener(star);
        viewHolders.starBottom.setOnClickListener(star);

        // Products without an external URL get the map icon and open the map. Otherwise a cart
        // icon opens the URL.
        if (TextUtils.isEmpty(product.getExternalUrl())) {
            viewHolders.iconMap.setOnClickListener((View v) -> showMap(product, v));
            viewHolders.iconMap.setImageResource(R.drawable.map_icon);
        } else {
            viewHolders.iconMap.setOnClickListener(v -> AppExtensionKt.launchUrl(v.getContext(), product.getExternalUrl()));
            viewHolders.iconMap.setImageResource(R.drawable.ic_shopping_cart);
        }

        // Simple mode shows only the bottom star; the full card shows the top star and the
        // like/dislike view.
        if (isSimpleMode) {
            viewHolders.starBottom.setVisibility(View.VISIBLE);
            viewHolders.likeDislikeView.setVisibility(View.GONE);
            viewHolders.star.setVisibility(View.GONE);
        } else {
            if (product != null) {
                viewHolders.likeDislikeView.update(product);
            }
            viewHolders.likeDislikeView.setVisibility(View.VISIBLE);
            viewHolders.star.setVisibility(View.VISIBLE);
            viewHolders.starBottom.setVisibility(View.GONE);
        }

        // Both prices get the units appended only when the product has custom units. For example,
        // price "10" with units "/kg" shows "10/kg".
        if (product.withCustomPrice()) {
            viewHolders.containerPrice.setVisibility(View.VISIBLE);
            viewHolders.textName.setVisibility(View.VISIBLE);

            viewHolders.textName.setText(product.getName());

            String unitsString = "";
            if (product.withCustomUnits()) {
                unitsString = product.getUnits();
            }

            String priceBefore = product.getPriceBefore();
            if (!TextUtils.isEmpty(priceBefore)) {
                viewHolders.textPriceBefore.setText(priceBefore + unitsString);
                // The strike-through flag is ORed onto the existing paint flags, so the other
                // flags are kept.
                viewHolders.textPriceBefore.setPaintFlags(viewHolders.textPriceBefore.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // A recycled row must not keep the previous product's crossed-out price.
                viewHolders.textPriceBefore.setText(null);
            }

            viewHolders.textPriceAfter.setText(product.getPriceAfter() + unitsString);
        } else {
            viewHolders.containerPrice.setVisibility(View.GONE);
            viewHolders.textName.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the product has no main shop. Otherwise it opens the map with the city and
     * the whole sorted shop list.
     */
    private void showMap(Product product, View v) {
        Shop shop = product.getShop();
        if (shop != null) {
            MapActivity.start(v.getContext()
                    , shop.getName()
                    , product.getDiscountsId()
                    , mCity
                    , mSortedShopList
                    , shop);
        }
    }

    /**
     * Writes the same drawable and tags to both stars. The star click listener reads the holder
     * and the product back from these tags.
     */
    private void setAllStarsIcon(ProductViewHolders holders, Product product, Drawable drawable) {
        holders.star.setImageDrawable(drawable);
        holders.star.setTag(R.id.tag_view_holder, holders);
        holders.star.setTag(R.id.tag_view_acton_data, product);

        holders.starBottom.setImageDrawable(drawable);
        holders.starBottom.setTag(R.id.tag_view_holder, holders);
        holders.starBottom.setTag(R.id.tag_view_acton_data, product);
    }

    /**
     * Minimum height is image height over image width, times the row width. A 336 by 448 image in
     * a 540 pixel row gets 448 / 336 × 540 = 720.
     */
    private void setMinimumHeight(ProductViewHolders holders, Product product, int defaultWidth) {
        Integer imgwidth = product.getImage336().getW();
        Integer imgheight = product.getImage336().getH();

        int imgheight_new = (int) ((float) imgheight / (float) imgwidth * (float) defaultWidth);

        holders.mainImage.setMinimumHeight(imgheight_new);
        float aspect = (float) imgwidth / imgheight;
        holders.mainImage.setAspectRatio(aspect);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The inflater is taken from the parent's context each time a holder is created.
        inflater = LayoutInflater.from(parent.getContext());

        switch (type) {
            case 525:
                return new ActionDiscountViewHolder(inflater.inflate(R.layout.action_list_text_item, parent, false));
            case 451:
                return new ActionAnotherShopsViewHolder(inflater.inflate(R.layout.action_list_another_shops_item, parent, false));
            case 455:
                return new AdsViewHolder(inflater.inflate(R.layout.action_list_ads_item, parent, false));
            case 545:
                return new ProductViewHolders(inflater.inflate(R.layout.item_product_list_item, parent, false));
            // Any type without its own case gets a product card layout, but onBindViewHolder only
            // binds the four listed types.
            default:
                return new ProductViewHolders(inflater.inflate(R.layout.item_product_list_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 525:
                bindActionDiscountViewHolder(position, (ActionDiscountViewHolder) holder);
                break;
            case 451:
                bindActionAnotherShopsViewHolder(position, (ActionAnotherShopsViewHolder) holder);
                break;
            case 455:
                bindAdsViewHolder(position, (AdsViewHolder) holder);
                break;
            case 545:
                bindProductViewHolders(position, (ProductViewHolders) holder);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own type value, so it must match the cases in
        // onCreateViewHolder and onBindViewHolder.
        return allActionsList.get(position).getType();
    }

    /**
     * Runs on a background thread. The new product gets order -1 before it is sorted with the
     * stored products. The list is then renumbered 0 to n-1 by sorted index, and the table is
     * cleared and refilled.
     */
    @Override
    public void onAdded(Product product) {
        AsyncTask.execute(() -> {
            ArrayList<Product> list = new ArrayList<>();
            product.setOrder(-1);
            list.add(product);
            list.addAll(new ArrayList<>(App.get().getDb().productDao().getAll()));
            Collections.sort(list);

            ArrayList<Product> listNew = new ArrayList<>();
            // Between deleteAll and insert the table is empty; the rows are then rebuilt from
            // listNew.
            App.get().getDb().productDao().deleteAll();
            for (int i = 0; i < list.size(); i++) {
                Product item = list.get(i);
                item.setOrder(i);
                listNew.add(item);
            }
            App.get().getDb().productDao().insert(listNew);
            NavigationActivity.updateFavoriteCounter(mContext);
        });

    }

    @Override
    public void onRemoved(Product product) {
        // Only in mode 125 is the card removed from the visible list. Rows of other types are
        // skipped, and products are matched with Product.equals.
        if (mMode == 125) {
            for (int i = 0; i < allActionsList.size(); i++) {
                DiscountItem item = allActionsList.get(i);
                if (item.getType() != 545)
                    continue;
                if (((Product) item.getData()).equals(product)) {
                    allActionsList.remove(i);
                    notifyItemRemoved(i);
                }
            }

        }

        // The database delete and the favorite counter update run off the main thread in every
        // mode.
        AsyncTask.execute(() -> {
            App.get().getDb().productDao().deleteProduct(product);
            NavigationActivity.updateFavoriteCounter(mContext);
        });

    }

    public void setFavoriteStateChangedCallback(FavoriteStateChangedCallback favoriteStateChangedCallback) {
        this.favoriteStateChangedCallback = favoriteStateChangedCallback;
    }

    /**
     * Notified after a star tap with the new favorite state.
     */
    public interface FavoriteStateChangedCallback {
        void onStateChanged(int position, Product product, boolean isfavorite);
    }

    public void setOnProductItemClickListener(OnProductItemClickListener onProductItemClickListener) {
        this.onProductItemClickListener = onProductItemClickListener;
    }

    /**
     * Receives the product and the position captured at bind time.
     */
    public interface OnProductItemClickListener {
        void onItemClicked(Product product, int position);
    }
}
