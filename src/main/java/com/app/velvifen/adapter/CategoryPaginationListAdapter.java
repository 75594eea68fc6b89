/*
 * Shows a paged list of category wallpapers, with a spinner row at the end while the next page is
 * fetched. Both view types live in one list: ITEM rows show a thumbnail with a free or premium
 * tag, and the last row is LOADING whenever isLoadingAdded is true. addLoadingFooter appends an
 * empty Data placeholder and sets the flag, and removeLoadingFooter drops the last entry and
 * clears the flag. Because the flag marks whichever entry is last, the next page's items must be
 * added after removeLoadingFooter. Row taps go to the listener with the adapter position.
 */
package com.app.velvifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.velvifen.R;
import com.app.velvifen.utils.ClickListener;
import com.app.velvifen.viewObjects.response.CategoriesWallpaperResponseVo;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class CategoryPaginationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view type codes are returned by getItemViewType and switched on in onCreateViewHolder
     * and onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private Context context;
    /**
     * True while the last list entry is meant to be the placeholder added by addLoadingFooter.
     */
    private boolean isLoadingAdded = false;
    private ClickListener mListener;

    private List<CategoriesWallpaperResponseVo.Data> wallpaperList;

    public CategoryPaginationListAdapter(Context context, List<CategoriesWallpaperResponseVo.Data> wallpaperList, ClickListener listener) {
        this.context = context;
        this.mListener = listener;
        this.wallpaperList = wallpaperList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // getItemViewType only produces ITEM or LOADING, so one of the two cases always runs.
        switch (viewType) {
            case ITEM:
                View v = inflater.inflate(R.layout.search_layout, parent, false);
                viewHolder = new GalleryImagesViewHolder(v, this.mListener);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The list is read for every position, including the loading row, whose placeholder has a
        // real slot in the list.
        CategoriesWallpaperResponseVo.Data iterator = wallpaperList.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final GalleryImagesViewHolder galleryImagesViewHolder = (GalleryImagesViewHolder) holder;

                final CategoriesWallpaperResponseVo.Data datas = wallpaperList.get(position);
                Glide.with(context).load(datas.getThumb()).into(galleryImagesViewHolder.imagesGallery);
                // "0" marks a premium wallpaper, and any other value shows the free tag. Both tags
                // are set every time because a recycled holder may still show the previous row's
                // tag.
                if (datas.getIsfree().equals("0"))
                {
                    galleryImagesViewHolder.freeTag.setVisibility(View.GONE);
                    galleryImagesViewHolder.premiumTag.setVisibility(View.VISIBLE);
                } else {
                    galleryImagesViewHolder.freeTag.setVisibility(View.VISIBLE);
                    galleryImagesViewHolder.premiumTag.setVisibility(View.GONE);
                }

                break;
        }

    }

    @Override
    public int getItemCount() {
        // The placeholder counts as an item, so the loading row is part of this count.
        return (wallpaperList == null) ? 0 : wallpaperList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 21 entries and the flag set, position 20 is LOADING and positions 0 to 19 are ITEM.
        // With the flag cleared, all 21 are ITEM.
        return (position == wallpaperList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }
    /*
        Helpers
        _________________________________________________________________________________________________
     */

    public void add(CategoriesWallpaperResponseVo.Data r) {
        wallpaperList.add(r);
        // Only the new last index is notified, so each add is animated as an insert at the end.
        notifyItemInserted(wallpaperList.size() - 1);
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // An empty Data object gives the loading row its own list slot, so positions in
        // onBindViewHolder stay valid indexes.
        add(new CategoriesWallpaperResponseVo.Data());

    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Removes whatever entry is last, on the assumption that it is the placeholder. On an
        // empty list the position is -1 and get throws.
        int position = wallpaperList.size() - 1;
        CategoriesWallpaperResponseVo.Data result = getItem(position);

        if (result != null) {
            wallpaperList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public CategoriesWallpaperResponseVo.Data getItem(int position) {
        return wallpaperList.get(position);
    }
    protected class GalleryImagesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundedImageView imagesGallery;
        TextView freeTag;
        ImageView premiumTag;

        public GalleryImagesViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            // Stores the listener passed by onCreateViewHolder, which is the adapter's own, so the
            // field keeps the same object.
            CategoryPaginationListAdapter.this.mListener=listener;
            imagesGallery = itemView.findViewById(R.id.imageview);

            freeTag = itemView.findViewById(R.id.freeTag);
            premiumTag = itemView.findViewById(R.id.premiumTag);
            // The whole row is clickable here, not just the image view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener receives the holder's current adapter position, which can be -1 while
            // the layout is being updated.
            CategoryPaginationListAdapter.this.mListener.onClick(v, getAdapterPosition());
        }
    }
    /**
     * Holds the progress row, which has no data to bind.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
