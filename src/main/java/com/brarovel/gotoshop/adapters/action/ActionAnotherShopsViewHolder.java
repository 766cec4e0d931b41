/*
 * Holds the title text view of a list row, looked up once from the row's view so the code binding
 * the row can set it.
 */
package com.brarovel.gotoshop.adapters.action;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;

public class ActionAnotherShopsViewHolder extends RecyclerView.ViewHolder {

    public final TextView textTitle;


    public ActionAnotherShopsViewHolder(@NonNull View itemView) {
        super(itemView);
        textTitle = itemView.findViewById(R.id.title);
    }
}
