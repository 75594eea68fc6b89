/*
 * Shows home-page categories as rows, each with an icon loaded by Glide and the category name as
 * text. onCreateViewHolder inflates a row and gives the adapter's click listener to the holder.
 * onBindViewHolder fills the row from the list entry at that position. Taps on the icon go back to
 * the listener with the row's adapter position. The list is kept by reference, not copied, so the
 * caller and the adapter share one list.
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

public class CategoryHomepageRecyclerAdapter extends RecyclerView.Adapter<CategoryHomepageRecyclerAdapter.MyViewHolder> {
    List<HomePageResponseVo.Category> categoryList;
    Context context;
    private ClickListener listener;
    public CategoryHomepageRecyclerAdapter(Context context, List<HomePageResponseVo.Category> categoryList, ClickListener listener) {
        this.context=context;
        this.categoryList=categoryList;
        this.listener=listener;
        // Calling size() here means a null list fails when the adapter is built, not at the first
        // layout.
        Log.i("asdf", "adapterisisissi============" + categoryList.size());
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_homepage, parent, false);
        return new MyViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position indexes straight into the list, so getItemCount and the list contents must
        // stay in step.
        HomePageResponseVo.Category category=categoryList.get(position);
        Glide.with(context).load(category.getIcon()).into(holder.imageview);
        holder.textView.setText(category.getName());
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageview;
        TextView textView;
        public MyViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            // Stores the listener passed by onCreateViewHolder, which is the adapter's own, so the
            // field ends up holding the same object.
            CategoryHomepageRecyclerAdapter.this.listener=listener;
            imageview=itemView.findViewById(R.id.imageview);
            // Only the icon view is clickable, so taps on the name text never reach the listener.
            imageview.setOnClickListener(this);
            textView = itemView.findViewById(R.id.textview);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout is being
            // updated, so the listener may receive -1.
            CategoryHomepageRecyclerAdapter.this.listener.onClick(v,getAdapterPosition());
        }
    }

}
