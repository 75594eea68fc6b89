/*
 * Shows search results as a paged list: each data row loads its thumbnail with Glide and shows
 * either a free tag or a premium badge, and a spinner row can sit at the end while the next page
 * loads. The caller's list is stored by reference, so add, addLoadingFooter and
 * removeLoadingFooter change that same list and notify the RecyclerView of the one position they
 * touch. The footer is marked by isLoadingAdded together with the last list slot, so
 * addLoadingFooter should be matched by removeLoadingFooter before the next page's items are
 * appended. Taps reach the ClickListener with the row's adapter position.
 */
package com.app.velvifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.velvifen.R;
import com.app.velvifen.utils.ClickListener;
import com.app.velvifen.viewObjects.response.SearchWallpaperResponseVo;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class SearchImagesPaginationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private Context context;
    /**
     * True while the last list entry is a placeholder for the spinner rather than a real result.
     */
    private boolean isLoadingAdded = false;
    private List<SearchWallpaperResponseVo.Data> searchItemList;
    private ClickListener mListener;

    public SearchImagesPaginationListAdapter(Context context, List<SearchWallpaperResponseVo.Data> searchItemList, ClickListener mListener) {
        this.context = context;
        this.mListener = mListener;
        this.searchItemList = searchItemList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                View viewItem = inflater.inflate(R.layout.search_layout, parent, false);
                viewHolder = new GalleryImagesViewHolder(viewItem, mListener);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This read happens for both view types; on the footer row it returns the empty
        // placeholder Data.
        SearchWallpaperResponseVo.Data result = searchItemList.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                GalleryImagesViewHolder galleryImagesViewHolder = (GalleryImagesViewHolder) holder;
                final SearchWallpaperResponseVo.Data searchItemResponseVo = searchItemList.get(position);
                Glide.with(context).load(searchItemResponseVo.getThumb()).into(galleryImagesViewHolder.imagesGallery);
                // Only the exact string "0" shows the premium badge; any other value, such as "1",
                // shows the free tag. A null isfree throws here, so real items need it set.
                if (searchItemResponseVo.getIsfree().equals("0")) {
                    galleryImagesViewHolder.freeTag.setVisibility(View.GONE);
                    galleryImagesViewHolder.premiumTag.setVisibility(View.VISIBLE);
                } else {
                    galleryImagesViewHolder.freeTag.setVisibility(View.VISIBLE);
                    galleryImagesViewHolder.premiumTag.setVisibility(View.GONE);
                }
                break;
            case LOADING:
//                Do nothing
                break;
        }
    }

    @Override
    public int getItemCount() {
        return searchItemList == null ? 0 : searchItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 results plus a footer the size is 21, so only position 20 is LOADING; while
        // isLoadingAdded is false every row, the last included, is ITEM.
        return (position == searchItemList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    public void add(SearchWallpaperResponseVo.Data mc) {
        searchItemList.add(mc);
        notifyItemInserted(searchItemList.size() - 1);
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // An empty Data takes a real list slot so that getItemCount counts the footer and
        // getItemViewType can find it at the end.
        add(new SearchWallpaperResponseVo.Data());
    }

    public void removeLoadingFooter() {
        // The flag is cleared before removal, so the last row stops reporting LOADING.
        isLoadingAdded = false;

        // Assumes the placeholder is last; on an empty list this is -1 and getItem throws.
        int position = searchItemList.size() - 1;
        SearchWallpaperResponseVo.Data result = getItem(position);

        if (result != null) {
            searchItemList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public SearchWallpaperResponseVo.Data getItem(int position) {
        return searchItemList.get(position);
    }

    protected class GalleryImagesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundedImageView imagesGallery;
        TextView freeTag;
        ImageView premiumTag;

        public GalleryImagesViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            // Writes the listener back into the adapter's mListener field, which onClick reads.
            mListener = listener;
            imagesGallery = itemView.findViewById(R.id.imageview);
            freeTag = itemView.findViewById(R.id.freeTag);
            premiumTag = itemView.findViewById(R.id.premiumTag);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or not yet laid out, and that value is passed on unchanged.
            mListener.onClick(v, getAdapterPosition());
        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

}
