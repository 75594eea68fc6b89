/*
 * Shows home-page wallpapers as thumbnails, one item_toppicks row per list entry, each loaded with
 * Glide from the entry's thumb value. There is one view type and no click handling, so the row
 * count is simply the list size.
 */
package com.app.velvifen.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.velvifen.R;
import com.app.velvifen.viewObjects.response.HomePageResponseVo;
import com.bumptech.glide.Glide;

import java.util.List;

public class SunriseHomepageRecyclerAdapter extends RecyclerView.Adapter<SunriseHomepageRecyclerAdapter.MyViewHolder> {

    Context context;
    List<HomePageResponseVo.Wallpaper> toppicList;

    public SunriseHomepageRecyclerAdapter(Context context, List<HomePageResponseVo.Wallpaper> toppicList) {

        this.context = context;
        this.toppicList = toppicList;
        // The list must be non-null, because its size is read here and again in getItemCount.
        Log.i("asdf", "adapterisisissi============" + toppicList.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toppicks, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HomePageResponseVo.Wallpaper wallpaper = toppicList.get(position);
        // Glide cancels any earlier request on the same ImageView, so a recycled row does not end
        // up showing the previous item's image.
        Glide.with(context).load(wallpaper.getThumb()).into(holder.imageview);
    }

    @Override
    public int getItemCount() {
        return toppicList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageview;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageview = itemView.findViewById(R.id.imageview);
        }


    }
}
