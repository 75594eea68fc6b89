/*
 * Shows the home page's free-wallpaper rows in the top-picks layout, each with a Glide-loaded
 * thumbnail and a free or premium tag. onCreateViewHolder inflates a row and passes the adapter's
 * click listener to the holder. onBindViewHolder fills the row from the list entry at that
 * position. Taps on the thumbnail go back to the listener with the row's adapter position.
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

public class FreeHomepageRecyclerAdapter extends RecyclerView.Adapter<FreeHomepageRecyclerAdapter.MyViewHolder> {
    List<HomePageResponseVo.FreeWall> freeWallList;
    Context context;
    private ClickListener listener;
    public FreeHomepageRecyclerAdapter(Context context, List<HomePageResponseVo.FreeWall> freeWallList, ClickListener listener) {
        this.context=context;
        this.freeWallList=freeWallList;
        this.listener=listener;
        // Calling size() here means a null list fails at construction, not at the first layout.
        Log.i("asdf", "adapterisisissi============" + freeWallList.size());
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_toppicks, parent, false);
        return new MyViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HomePageResponseVo.FreeWall freeWall=freeWallList.get(position);
        Glide.with(context).load(freeWall.getThumb()).into(holder.imageview);
        // "0" shows the premium tag, and any other value shows the free tag. Both visibilities are
        // set because holders are reused across positions.
        if (freeWall.getIsfree().equals("0"))
        {
            holder.freeTag.setVisibility(View.GONE);
            holder.premiumTag.setVisibility(View.VISIBLE);
        }
        else {
            holder.freeTag.setVisibility(View.VISIBLE);
            holder.premiumTag.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return freeWallList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageview;
        /**
         * In this layout both tags are found as TextViews, unlike the live-wallpaper layouts,
         * where premiumTag is an ImageView.
         */
        TextView freeTag,premiumTag;
        public MyViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            // Stores the listener given by onCreateViewHolder, which is the adapter's own, so the
            // field keeps the same object.
            FreeHomepageRecyclerAdapter.this.listener=listener;
            imageview=itemView.findViewById(R.id.imageview);
            freeTag=itemView.findViewById(R.id.freeTag);
            premiumTag=itemView.findViewById(R.id.premiumTag);
            // Only the thumbnail takes clicks, and the holder handles them itself.
            imageview.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be -1 while the layout is being updated, and that value is
            // passed on unchanged.
            FreeHomepageRecyclerAdapter.this.listener.onClick(v,getAdapterPosition());
        }
    }
}
