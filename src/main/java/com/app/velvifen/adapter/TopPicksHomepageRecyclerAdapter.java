/*
 * Shows the home page's top picks as thumbnails in the item_toppicks layout, each with a free tag
 * or a premium badge, and passes taps on the image to a ClickListener along with the row's
 * position. There is a single view type and no paging; the count is the size of the caller's list.
 */
package com.app.velvifen.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.velvifen.R;
import com.app.velvifen.utils.ClickListener;
import com.app.velvifen.viewObjects.response.HomePageResponseVo;
import com.bumptech.glide.Glide;

import java.util.List;

public class TopPicksHomepageRecyclerAdapter extends RecyclerView.Adapter<TopPicksHomepageRecyclerAdapter.MyViewHolder> {

    Context context;
    List<HomePageResponseVo.TopPic> toppicList;
    private ClickListener listener;

    public TopPicksHomepageRecyclerAdapter(Context context, List<HomePageResponseVo.TopPic> toppicList, ClickListener listener) {

        this.context = context;
        this.toppicList = toppicList;
        this.listener = listener;
        // toppicList must be non-null, since its size is read here and again in getItemCount.
        Log.i("asdf", "adapterisisissi============" + toppicList.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toppicks, parent, false);
        return new MyViewHolder(view,listener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HomePageResponseVo.TopPic topPic = toppicList.get(position);
        Glide.with(context).load(topPic.getThumb()).into(holder.imageview);
        // "0" marks a premium item and shows only the premium badge; any other value shows the
        // free tag. A null isfree throws here.
        if (topPic.getIsfree().equals("0")) {
            holder.freeTag.setVisibility(View.GONE);
            holder.premiumTag.setVisibility(View.VISIBLE);
        } else {
            holder.freeTag.setVisibility(View.VISIBLE);
            holder.premiumTag.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return toppicList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageview;
        TextView freeTag, premiumTag;

        public MyViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            // Sets the outer adapter's listener field, which onClick reads; onCreateViewHolder
            // passes the same listener to every holder.
            TopPicksHomepageRecyclerAdapter.this.listener = listener;
            imageview = itemView.findViewById(R.id.imageview);
            freeTag = itemView.findViewById(R.id.freeTag);
            premiumTag = itemView.findViewById(R.id.premiumTag);
            // Only the image view takes taps; the rest of the row does not.
            imageview.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position can be RecyclerView.NO_POSITION (-1) when the row has no current
            // adapter position.
            listener.onClick(v, getAdapterPosition());
        }
    }
}
