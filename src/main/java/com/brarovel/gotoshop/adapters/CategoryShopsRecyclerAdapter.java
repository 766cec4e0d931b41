/*
 * Shows a list of shops in a RecyclerView, using one of two layouts per item: a full shop tile or
 * an "add shop" tile. getItemViewType picks the type from the shop's id. onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder uses the same type to cast and fill the
 * holder. Holders report clicks back to the adapter, which passes them on to an optional
 * AdapterView.OnItemClickListener.
 */
package com.brarovel.gotoshop.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.shop.Shop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class CategoryShopsRecyclerAdapter extends RecyclerView.Adapter<CategoryShopsRecyclerAdapter.BaseViewHolder> {

    public static final int VIEW_TYPE_SHOP=0;
    /**
     * A shop whose id equals this value is shown with the add layout. The same value is also the
     * view type returned for that shop.
     */
    public static final int VIEW_TYPE_ADD=-50;

    @Retention(RetentionPolicy.RUNTIME)
    public @interface ViewType{}

    private AdapterView.OnItemClickListener mOnItemClickListener;

    private List<Shop> shopList;

    public CategoryShopsRecyclerAdapter(List<Shop> shopList) {
        this.shopList = shopList;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        mOnItemClickListener=onItemClickListener;
    }

    private void onItemHolderClick(BaseViewHolder itemHolder) {
        if(mOnItemClickListener != null){
            // The parent argument is always null here, and the id is whatever getItemId gives (0).
            // Listeners should therefore go by the view and the position.
            mOnItemClickListener.onItemClick(null,itemHolder.itemView,itemHolder.getAdapterPosition(),itemHolder.getItemId());
        }
    }

    public Shop getItem(int position){
        return shopList.get(position);
    }

    @Override
    public int getItemViewType(int position) {

        // A null shop, or a shop without an id, falls through to the shop type. The null checks
        // keep the comparison from failing when it unboxes a null id.
        Shop shop = getItem(position);

        // A shop with the id VIEW_TYPE_ADD stands for the "add shop" tile
        if (shop != null && shop.getId() != null && shop.getId() == VIEW_TYPE_ADD){
            return VIEW_TYPE_ADD;
        }

        return VIEW_TYPE_SHOP;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, @CategoryShopsRecyclerAdapter.ViewType int viewType) {
        @LayoutRes int layout;
        BaseViewHolder vh;

        View itemView;
        if(viewType != VIEW_TYPE_ADD) {
            layout = R.layout.item_shop_in_horizontal_category;
            itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            vh = new ShopViewHolder(itemView,this);
        }
        else {
            layout = R.layout.item_add_shop;
            itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            vh = new AddViewHolder(itemView,this);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The cast assumes the holder was created for the type getItemViewType returns now. If the
        // shop at this position switched between add and shop without the adapter being told, the
        // cast throws ClassCastException.
        if(getItemViewType(position) != VIEW_TYPE_ADD) {
            onBindShopViewHolder((ShopViewHolder) holder,position);
        }
        else {
            onBindAddViewHolder((AddViewHolder) holder, position);
        }
    }

    private void onBindAddViewHolder(AddViewHolder holder, int position) {
        Shop shop = getItem(position);

        holder.name.setText(shop.getName());
    }

    private void onBindShopViewHolder(ShopViewHolder holder, int position) {
        Shop shop = getItem(position);

        holder.name.setText(shop.getName());

        Integer discounts = shop.getDiscounts();

        String actionsLabel = getDiscountString(shop, holder.name.getContext());

        holder.action.setText(String.format("%d %s",discounts,actionsLabel));

        holder.icon.setImageURI(shop.getUrlIcon());

        // Recycled holders keep the last visibility that was set. Both branches therefore set it,
        // either showing the distance for near shops or hiding the row.
        if(shop.isNear()){
            holder.tvDistance.setVisibility(View.VISIBLE);
            holder.tvDistance.setText(String.format("%s км",shop.getDistance()));
        }
        else {
            holder.tvDistance.setVisibility(View.GONE);
        }
    }

    // Picks the plural form of the word for the discount count
    private String getDiscountString(Shop shop, Context context){
        int count = shop.getDiscounts();

        // The rule uses the last one and two digits of the count. 1, 21 and 101 take actions_1,
        // but 11 does not, because lastTwo is 11. 2 to 4, 22 and 34 take actions_2 unless the last
        // two digits are 12 to 14. Everything else, such as 0, 5, 11, 13 or 25, takes actions.
        int c = count % 10;
        int lastTwo = count % 100;

        if (c == 1 && lastTwo != 11) {
            return context.getString(R.string.actions_1);
        } else if ((c == 2 || c == 3 || c == 4)
                && lastTwo != 12 && lastTwo != 13 && lastTwo != 14) {
            return context.getString(R.string.actions_2);
        } else {
            return context.getString(R.string.actions);
        }
    }

    @Override
    public int getItemCount() {
        return shopList!=null?shopList.size():0;
    }

    public void setShops(List<Shop> shops) {
        // The same list object is refilled in place. The caller has to call one of the adapter's
        // notify methods for the change to show.
        shopList.clear();
        shopList.addAll(shops);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Finds the name and icon views by the shared ids R.id.name and R.id.icon. The icon is typed
     * as T, so the shop holder gets a SimpleDraweeView. A click anywhere on the item goes to the
     * adapter.
     */
    public abstract class BaseViewHolder<T extends ImageView> extends RecyclerView.ViewHolder implements View.OnClickListener{

        View itemView;
        CategoryShopsRecyclerAdapter mAdapter;
        TextView name;
        T icon;

        public BaseViewHolder(View itemView, CategoryShopsRecyclerAdapter mAdapter) {
            super(itemView);

            this.itemView=itemView;

            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);

            this.mAdapter = mAdapter;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }
    }

    class AddViewHolder extends BaseViewHolder<ImageView> {

        public AddViewHolder(View itemView, CategoryShopsRecyclerAdapter adapter) {
            super(itemView,adapter);
        }
    }

    class ShopViewHolder extends  BaseViewHolder<SimpleDraweeView>{

        TextView action;
        TextView tvDistance;

        public ShopViewHolder(View itemView, CategoryShopsRecyclerAdapter adapter) {
            super(itemView,adapter);
            action = itemView.findViewById(R.id.actions);
            tvDistance = itemView.findViewById(R.id.tv_distance);
        }
    }
}
