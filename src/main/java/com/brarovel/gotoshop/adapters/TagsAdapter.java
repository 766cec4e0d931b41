/*
 * Lists tags by name in a RecyclerView. Each row's close view carries its Tag object as the view
 * tag, and taps on that view are passed to the listener given to the constructor.
 */
package com.brarovel.gotoshop.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.data.Tag;

import java.util.List;

public class  TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagViewHolder> implements View.OnClickListener{

    private List<? extends Tag> list;
    private View.OnClickListener onClickListener;

    public TagsAdapter(List<? extends Tag> list, View.OnClickListener onClickListener) {
        this.list = list;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(TagViewHolder tagViewHolder, int position) {
        tagViewHolder.text.setText(list.get(position).getName());
        // The adapter itself handles the click. onClick passes the tapped close view along, so the
        // receiver reads v.getTag() to get the Tag.
        tagViewHolder.viewClose.setOnClickListener(this);
        // The tag is set on every bind because a recycled holder would otherwise keep the previous
        // row's Tag.
        tagViewHolder.viewClose.setTag(list.get(position));
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_element,null);
        return new TagViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // If the listener is null, taps do nothing.
        if(onClickListener!=null){
            onClickListener.onClick(v);
        }
    }

    public class TagViewHolder extends RecyclerView.ViewHolder{


        public TextView text;
        public View viewClose;

        public TagViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.text);
            viewClose = itemView.findViewById(R.id.close);
        }


    }
}
