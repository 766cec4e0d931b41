/*
 * Fills a RecyclerView with one item_shop_list row per shop. Each row shows the shop's name, its
 * discount count with a word form chosen from the count's last digits, and its icon loaded through
 * Fresco.
 */
package com.brarovel.gotoshop.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.shop.Shop;

import java.util.List;

public class ShopsAdapter extends RecyclerView.Adapter<ShopsAdapter.ViewHolder> {

    /**
     * setData only swaps this reference. The caller has to notify the adapter before new rows
     * appear.
     */
    public List<Shop> data;

    public ShopsAdapter(List<Shop> data){
        this.data = data;
    }

    public void setData(List<Shop> data){
        this.data = data;
    }

    public Shop getItem(int position){
        return data.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent,false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        Context context = viewHolder.name.getContext();

        Shop shop = getItem(position);

        viewHolder.name.setText(shop.getName());

        int count = shop.getDiscounts();

        // This is the same rule as in the category adapter. For example, 1 or 31 gives actions_1;
        // 3 or 24 gives actions_2; 0, 7, 12 or 111 gives actions.
        int c = count % 10;
        int lastTwo = count % 100;

        String actionsLabel;

        // Plural form of the word for the discount count
        if ( c == 1 && lastTwo != 11) {
            actionsLabel =  context.getResources().getString(R.string.actions_1);
        } else if ( (c == 2 || c == 3 || c == 4)
                && lastTwo != 12 && lastTwo != 13 && lastTwo != 14) {
            actionsLabel = context.getResources().getString(R.string.actions_2);
        } else {
            actionsLabel = context.getResources().getString(R.string.actions);
        }

        viewHolder.textActions.setText(String.format("%d %s", shop.getDiscounts(), actionsLabel));

        viewHolder.icon.setImageURI(data.get(position).getUrlIcon());

    }


    @Override
    public int getItemCount() {
        return data!=null?data.size():0;
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position, so ids shift whenever rows are inserted or removed.
        return position;
    }


    class ViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        TextView textActions;
        SimpleDraweeView icon;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.text);
            textActions = itemView.findViewById(R.id.textActions);
            icon = itemView.findViewById(R.id.icon);

        }
    }
}
