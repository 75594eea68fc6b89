/*
 * Feeds a grid of categories. Each cell loads the category icon with Glide and shows its name. A
 * tap starts BasicActivity with extras for the fragment, the list type and the category id. The
 * same context is used both to load images and to start the activity.
 */
package com.app.velvifen.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.app.velvifen.R
import com.app.velvifen.activities.BasicActivity
import com.app.velvifen.viewObjects.response.CategoriesResponseVo
import com.bumptech.glide.Glide

/**
 * Category grid: image and name; a tap opens that category's wallpaper list.
 */
class GridViewCategoryAdapter(
    private val context: Context,
    private val categories: ArrayList<CategoriesResponseVo.Data.Category>
) : BaseAdapter() {

    override fun getCount(): Int = categories.size

    override fun getItem(position: Int): Any = categories[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled cell is rebound in full (icon, name and click listener), so nothing from its
        // previous category remains.
        val item = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_grid_category, parent, false)
        val category = categories[position]
        Glide.with(context).load(category.icon).into(item.findViewById<ImageView>(R.id.categoryImage))
        item.findViewById<TextView>(R.id.categoryName).text = category.name
        item.setOnClickListener {
            // the context is the application's, so the activity needs a new task
            val intent = Intent(context, BasicActivity::class.java)
            intent.putExtra("frag", "toppicks_fragment")
            intent.putExtra("type", "categoryWallpapers")
            // The id comes from this cell's category as captured at bind time, not looked up when
            // tapped.
            intent.putExtra("id", category.id)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        return item
    }
}
