/*
 * Shows catalogs as rows followed by one trailing loader row, growing as addItems appends pages
 * and hiding the loader once endList is called. Each catalog row gets its own image pager, a page
 * counter driven by the pager's page changes, a shop icon, the date, the title and a colored
 * bottom strip. When the adapter is built with a shop, every row shows that shop's icon. Otherwise
 * each row shows the icon of the first shop listed on its catalog. The context must be an
 * Activity, because the full-screen button casts it.
 */
package com.brarovel.gotoshop.adapters.action;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.UrlProvider;
import com.brarovel.gotoshop.api.model.catalog.Catalog;
import com.brarovel.gotoshop.api.model.products.ProductHelper;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.utils.FullScreenImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CatalogsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_ITEM = 1;
    private final int TYPE_LOADER = 0;
    private Context context;

    private Shop shop;
    /**
     * True when a shop was given, which decides whether rows take their icon from the catalog's
     * own shops.
     */
    private Boolean hasOneShop;
    private List<Shop> mSortedShopList;

    private ArrayList<Catalog> list = new ArrayList<>();
    /**
     * Once set, the loader row is hidden rather than removed, so the item count stays one above
     * the catalog count.
     */
    private Boolean listEnded = false;
    private UrlProvider urlProvider = new UrlProvider();

    public CatalogsAdapter(Context context, Shop shop, List<Shop> sortedShopList) {
        this.context = context;
        this.shop = shop;
        this.hasOneShop = shop != null;
        this.mSortedShopList = sortedShopList;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADER) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_loader, parent, false);
            return new LoaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.item_catalog, parent, false);
            return new ItemViewHolder(v);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, int position) {

        if (rawHolder instanceof ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) rawHolder;
            final Catalog catalog = list.get(position);

            ImageSliderAdapter imageSliderAdapter = new ImageSliderAdapter(context, catalog.getCatalogimages(), false);
            holder.viewPager.setAdapter(imageSliderAdapter);

            // Clears the icon first so a recycled row does not keep the previous catalog's shop
            // while a new URI is chosen.
            holder.iconShop.setImageURI("");

            // The pager has just been given a new adapter, so this shows its current page index
            // plus one.
            holder.currentPositionText.setText(String.valueOf(holder.viewPager.getCurrentItem() + 1));

            if (!this.hasOneShop) {
                com.brarovel.gotoshop.api.model.catalog.Shop shop = catalog.getShops().get(0);

                String urlIcon = shop.getImage();
                // Icon paths that do not start with https are treated as relative and get the base
                // URL in front; an https address is used as is.
                if (!urlIcon.startsWith("https")) urlIcon = urlProvider.getUrl() + urlIcon;

                holder.iconShop.setImageURI(urlIcon);
            }

            // Runs exactly when the branch above was skipped, since both depend on whether a shop
            // was given to the constructor.
            if (shop != null) {
                holder.iconShop.setImageURI(shop.getUrlIcon());
            }

            // A recycled row drops the listener added for its previous catalog.
            holder.viewPager.clearOnPageChangeListeners();
            holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    holder.currentPositionText.setText(String.valueOf(position + 1));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Together with the counter this reads like 2/5 for the second of five images.
            holder.imageCountText.setText("/" + catalog.getCatalogimages().size());
            holder.textWhen.setText(Html.fromHtml(catalog.getDaystitle()));


            holder.ibFullScreen.setOnClickListener(view -> FullScreenImageUtils.showFullScreenImages((Activity) context, catalog.getCatalogimages()));
            holder.bottomRect.setBackgroundColor(ProductHelper.getColor(context, catalog.getColor()));
            holder.textDate.setText(catalog.getDate());
            holder.textTitle.setText(catalog.getDiscount_name());


        } else {
            // Only the loader row reaches here, and it stays visible until endList is called.
            rawHolder.itemView.setVisibility(listEnded ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The one position past the last catalog is the loader: with 3 catalogs, positions 0 to 2
        // are items and 3 is the loader.
        return (position == list.size()) ? TYPE_LOADER : TYPE_ITEM;
    }

    public void endList() {
        listEnded = true;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    public void addItems(List<Catalog> items) {
        list.addAll(items);
        // Rebinds every row, the loader included, after a page is appended.
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textTitle, textDate, textWhen, notAllAddrText, imageCountText;
        TextView currentPositionText;
        View bottomRect;
        ImageButton ibFullScreen;

        SimpleDraweeView iconShop;

        ViewPager viewPager;


        public ItemViewHolder(View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.title);
            textDate = itemView.findViewById(R.id.textDate);
            textWhen = itemView.findViewById(R.id.textWhen);

            iconShop = itemView.findViewById(R.id.icon);
            bottomRect = itemView.findViewById(com.brarovel.skidkaonline.R.id.bottomRect);

            viewPager = itemView.findViewById(R.id.viewPager);

            ibFullScreen = itemView.findViewById(com.brarovel.skidkaonline.R.id.btn_full_screen);
            notAllAddrText = itemView.findViewById(R.id.not_all_addr);
            currentPositionText = itemView.findViewById(R.id.text_current_position);
            imageCountText = itemView.findViewById(R.id.text_image_count);
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
