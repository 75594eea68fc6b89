/*
 * Shows top picks as a paged list, where each row loads its thumbnail with Glide and shows either
 * a free tag or a premium badge, with an optional spinner row at the end while more items load.
 * The list passed in is kept by reference; add, addLoadingFooter and removeLoadingFooter change it
 * in place and notify the RecyclerView of the single changed position. The footer is identified by
 * isLoadingAdded plus the last list slot, so each addLoadingFooter needs a removeLoadingFooter
 * before the next page's items are added. Row taps go to the ClickListener with the adapter
 * position.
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
import com.app.velvifen.viewObjects.response.TopPicksResponseVo;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class TopPicksPaginationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Codes from getItemViewType, which decide whether onCreateViewHolder builds a picture row or
     * a spinner row.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private Context context;
    /**
     * Set only while an empty TopPic placeholder sits at the end of topPicList.
     */
    private boolean isLoadingAdded = false;
    private List<TopPicksResponseVo.TopPic> topPicList;
    private ClickListener mListener;

    public TopPicksPaginationListAdapter(Context context, List<TopPicksResponseVo.TopPic> topPicList, ClickListener mListener) {
        this.context = context;
        this.mListener = mListener;
        this.topPicList = topPicList;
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
        // Read for both view types; on the footer row this is the empty placeholder.
        TopPicksResponseVo.TopPic result = topPicList.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                GalleryImagesViewHolder galleryImagesViewHolder = (GalleryImagesViewHolder) holder;
                final TopPicksResponseVo.TopPic topPic = topPicList.get(position);
                Glide.with(context).load(topPic.getThumb()).into(galleryImagesViewHolder.imagesGallery);
                // The exact string "0" means premium; any other value, such as "1", shows the free
                // tag. getIsfree must not be null for real items, or this call throws.
                if (topPic.getIsfree().equals("0")) {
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
        return topPicList == null ? 0 : topPicList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For 10 picks plus a footer the size is 11, so position 10 is LOADING and 0 to 9 are
        // ITEM; once the flag is cleared, position 10 would be ITEM.
        return (position == topPicList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    public void add(TopPicksResponseVo.TopPic mc) {
        topPicList.add(mc);
        notifyItemInserted(topPicList.size() - 1);
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The placeholder takes a list slot so that the footer row is included in getItemCount.
        add(new TopPicksResponseVo.TopPic());
    }

    public void removeLoadingFooter() {
        // Cleared first so that the last row no longer reports LOADING.
        isLoadingAdded = false;

        // Expects the placeholder to be last; on an empty list this is -1 and getItem throws.
        int position = topPicList.size() - 1;
        TopPicksResponseVo.TopPic result = getItem(position);

        if (result != null) {
            topPicList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public TopPicksResponseVo.TopPic getItem(int position) {
        return topPicList.get(position);
    }

    protected class GalleryImagesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundedImageView imagesGallery;
        TextView freeTag;
        ImageView premiumTag;

        public GalleryImagesViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            // Puts the listener into the adapter's mListener field, which onClick uses.
            mListener = listener;
            imagesGallery = itemView.findViewById(R.id.imageview);
            freeTag = itemView.findViewById(R.id.freeTag);
            premiumTag = itemView.findViewById(R.id.premiumTag);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // May pass RecyclerView.NO_POSITION (-1) if the row is tapped while being removed or
            // before layout.
            mListener.onClick(v, getAdapterPosition());
        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
