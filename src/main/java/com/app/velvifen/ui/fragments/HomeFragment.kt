/*
 * Shows a home screen of four horizontal carousels (top picks, free, live and categories), plus
 * one extra row for every category that has wallpapers. onCreateView finds the views, gives each
 * carousel a layout manager and a tap listener, and builds adapters over lists owned by the
 * fragment. It then calls gethomepagedata with the stored session id. When a successful response
 * is observed, those lists are refilled, the adapters are attached and the category rows are added
 * to rootContentLayout. A tap in any carousel opens PreviewActivity with parallel lists describing
 * the whole carousel; "more" links open BasicActivity instead, and onResume stops PRDownloader.
 */
package com.app.velvifen.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.velvifen.R
import com.app.velvifen.activities.BasicActivity
import com.app.velvifen.activities.PreviewActivity
import com.app.velvifen.adapter.CategoryHomepageRecyclerAdapter
import com.app.velvifen.adapter.DynamicWallpaperAdapter
import com.app.velvifen.adapter.FreeHomepageRecyclerAdapter
import com.app.velvifen.adapter.LiveWallpaperHomepageRecyclerAdapter
import com.app.velvifen.adapter.TopPicksHomepageRecyclerAdapter
import com.app.velvifen.utils.Apputils
import com.app.velvifen.utils.ClickListener
import com.app.velvifen.utils.SharedPreference
import com.app.velvifen.viewModels.HomePageViewModel
import com.app.velvifen.viewObjects.request.HomePageRequestVo
import com.app.velvifen.viewObjects.response.HomePageResponseVo
import com.app.velvifen.viewObjects.response.HomePageResponseVo.Category
import com.app.velvifen.viewObjects.response.HomePageResponseVo.FreeWall
import com.app.velvifen.viewObjects.response.HomePageResponseVo.LiveWallpaper
import com.app.velvifen.viewObjects.response.HomePageResponseVo.TopPic
import com.app.velvifen.viewObjects.response.HomePageResponseVo.Wallpaper
import com.downloader.PRDownloader

class HomeFragment : Fragment() {

    /**
     * Assigned in onCreateView; being lateinit, any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toppicks_recyclerview: RecyclerView
    lateinit var free_wallpaper_recyclerview: RecyclerView
    lateinit var livewallpaper_recyclerview: RecyclerView
    lateinit var category_recyclerview: RecyclerView
    /**
     * Created in onCreateView but attached to their RecyclerViews only when a successful response
     * arrives, so the carousels show nothing until then.
     */
    private lateinit var toppicksAdapterHomepage: TopPicksHomepageRecyclerAdapter
    private lateinit var freeAdapter: FreeHomepageRecyclerAdapter
    private lateinit var liveWallpaperHomepageRecyclerAdapter: LiveWallpaperHomepageRecyclerAdapter
    private lateinit var categoryHomepageRecyclerAdapter: CategoryHomepageRecyclerAdapter
    /**
     * The same list objects are handed to the adapters and read by the tap listeners at tap time,
     * so refilling them changes both what is shown and what a tap sends.
     */
    private val toppickslist : ArrayList<TopPic> = arrayListOf()
    private val freeWalllist : ArrayList<FreeWall> = arrayListOf()
    private val livewallpaperlist : ArrayList<LiveWallpaper> = arrayListOf()
    private val categorylist : ArrayList<Category> = arrayListOf()
    /**
     * Category rows built from the response are appended to this container after its existing
     * children.
     */
    lateinit var rootContentLayout: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val root = inflater.inflate(R.layout.fragment_home, container, false)

        // The session id may be null; in that case no request is made and every carousel stays
        // empty.
        val s_id = SharedPreference(requireContext().applicationContext).getValueString(
            "session_id"
        )


        toppicks_recyclerview = root.findViewById(R.id.top_picks_recyclerview)
        rootContentLayout = root.findViewById(R.id.rootContentLayout)
        livewallpaper_recyclerview = root.findViewById(R.id.live_wallpaper_recyclerview)
        free_wallpaper_recyclerview = root.findViewById(R.id.free_wallpaper_recyclerview)
        category_recyclerview = root.findViewById(R.id.category_recyclerview)


        val topPicksMore = root.findViewById<TextView>(R.id.topPicks_more)
        val livePicksMore = root.findViewById<TextView>(R.id.live_wallpaper_more)
        val categoryMore = root.findViewById<TextView>(R.id.category_more)
        val freeMore = root.findViewById<TextView>(R.id.free_wallpaper_more)


        // The top picks, live and free "more" links all open the "toppicks_fragment" screen and
        // differ only by the "type" extra; the category link passes no type.
        topPicksMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i_basic = Intent(context, BasicActivity::class.java)
                i_basic.putExtra("frag", "toppicks_fragment")
                i_basic.putExtra("type", "toppicks")
                startActivity(i_basic)
            }
        })

        livePicksMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i_basic = Intent(context, BasicActivity::class.java)
                i_basic.putExtra("frag", "toppicks_fragment")
                i_basic.putExtra("type", "livepics")
                startActivity(i_basic)
            }
        })

        freeMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i_basic = Intent(context, BasicActivity::class.java)
                i_basic.putExtra("frag", "toppicks_fragment")
                i_basic.putExtra("type", "freeWall")
                startActivity(i_basic)
            }
        })

        categoryMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i_basic = Intent(context, BasicActivity::class.java)
                i_basic.putExtra("frag", "category_fragment")
                startActivity(i_basic)
            }
        })

        //Top Picks
        var recyclerLayoutManager = LinearLayoutManager(context)
        // Each carousel gets its own new LinearLayoutManager because a layout manager can belong
        // to only one RecyclerView, which is why one is made again before every section.
        recyclerLayoutManager.orientation = RecyclerView.HORIZONTAL
        toppicks_recyclerview.layoutManager = recyclerLayoutManager
        toppicks_recyclerview.itemAnimator = DefaultItemAnimator()

        // Builds four lists in the same order as toppickslist, so index i in IMAGESLIST, IDLIST,
        // FULLIMAGES and CONTENT_STATUS describes the same item. For example, with three top picks
        // and a tap on the second, each list has 3 entries and SELECTED_WALLPAPER is 1.
        val toppicksListener = object : ClickListener {
            override fun onClick(view: View, position: Int) {
                val imageLists = arrayListOf<String>()
                val fullImageLists = arrayListOf<String>()
                val imageIDs = arrayListOf<String>()
                val iscontentFree = arrayListOf<String>()
                for ((index, _) in toppickslist.withIndex()) {
                    imageLists.add(toppickslist[index].thumb)
                    fullImageLists.add(toppickslist[index].image)
                    imageIDs.add(toppickslist[index].id)
                    // isfree is turned into a string because the extra is sent as a string list.
                    iscontentFree.add(toppickslist[index].isfree.toString())
                }
                val intent = Intent(requireContext(), PreviewActivity::class.java)
                intent.putStringArrayListExtra(Apputils.IMAGESLIST, imageLists)
                intent.putStringArrayListExtra(Apputils.IDLIST, imageIDs)
                intent.putStringArrayListExtra(Apputils.FULLIMAGES, fullImageLists)
                intent.putStringArrayListExtra(Apputils.CONTENT_STATUS, iscontentFree)
                intent.putExtra(Apputils.SELECTED_WALLPAPER, position)
                startActivity(intent)
            }
        }


        // The adapter holds the same list reference that gethomepagedata later clears and refills.
        toppicksAdapterHomepage = TopPicksHomepageRecyclerAdapter(
            this.context,
            toppickslist,toppicksListener
        )

        //Free Wallpapers
        recyclerLayoutManager = LinearLayoutManager(context)
        recyclerLayoutManager.orientation = RecyclerView.HORIZONTAL
        free_wallpaper_recyclerview.layoutManager = recyclerLayoutManager
        free_wallpaper_recyclerview.itemAnimator = DefaultItemAnimator()

        // Works the same way as the top picks listener, but reads freeWalllist and sends no live
        // status.
        val freeListener = object : ClickListener {
            override fun onClick(view: View, position: Int) {
                val imageLists = arrayListOf<String>()
                val fullImageLists = arrayListOf<String>()
                val imageIDs = arrayListOf<String>()
                val iscontentFree = arrayListOf<String>()
                for ((index, _) in freeWalllist.withIndex()) {
                    imageLists.add(freeWalllist[index].thumb)
                    fullImageLists.add(freeWalllist[index].image)
                    imageIDs.add(freeWalllist[index].id)
                    iscontentFree.add(freeWalllist[index].isfree.toString())
                }
                val intent = Intent(requireContext(), PreviewActivity::class.java)
                intent.putStringArrayListExtra(Apputils.IMAGESLIST, imageLists)
                intent.putStringArrayListExtra(Apputils.IDLIST, imageIDs)
                intent.putStringArrayListExtra(Apputils.FULLIMAGES, fullImageLists)
                intent.putStringArrayListExtra(Apputils.CONTENT_STATUS, iscontentFree)
                intent.putExtra(Apputils.SELECTED_WALLPAPER, position)
                startActivity(intent)
            }
        }

        freeAdapter = FreeHomepageRecyclerAdapter(
            this.context,
            freeWalllist,
            freeListener
        )

        //Live Wallpapers
        recyclerLayoutManager = LinearLayoutManager(context)
        recyclerLayoutManager.orientation = RecyclerView.HORIZONTAL
        livewallpaper_recyclerview.layoutManager = recyclerLayoutManager
        livewallpaper_recyclerview.itemAnimator = DefaultItemAnimator()

        // Unlike the top picks and free listeners, this one also sends LIVE_STATUS, built in the
        // same order as the other four lists.
        var liveWallpaperListener = object : ClickListener {
            override fun onClick(view: View, position: Int) {
                val imageLists = arrayListOf<String>()
                val fullImageLists = arrayListOf<String>()
                val imageIDs = arrayListOf<String>()
                val iscontentFree = arrayListOf<String>()
                val isLiveContent = arrayListOf<String>()
                for ((index, _) in livewallpaperlist.withIndex()) {
                    imageLists.add(livewallpaperlist[index].thumb)
                    fullImageLists.add(livewallpaperlist[index].image)
                    imageIDs.add(livewallpaperlist[index].id)
                    iscontentFree.add(livewallpaperlist[index].isfree.toString())
                    isLiveContent.add(livewallpaperlist[index].isLive.toString())
                }

                val intent = Intent(requireContext(), PreviewActivity::class.java)
                intent.putStringArrayListExtra(Apputils.IMAGESLIST, imageLists)
                intent.putStringArrayListExtra(Apputils.IDLIST, imageIDs)
                intent.putStringArrayListExtra(Apputils.FULLIMAGES, fullImageLists)
                intent.putStringArrayListExtra(Apputils.CONTENT_STATUS, iscontentFree)
                intent.putStringArrayListExtra(Apputils.LIVE_STATUS, isLiveContent)
                intent.putExtra(Apputils.SELECTED_WALLPAPER, position)
                startActivity(intent)
            }

        }

        liveWallpaperHomepageRecyclerAdapter = LiveWallpaperHomepageRecyclerAdapter(
            this.context,
            livewallpaperlist,
            liveWallpaperListener
        )


        //Categories
        recyclerLayoutManager = LinearLayoutManager(context)
        recyclerLayoutManager.orientation = RecyclerView.HORIZONTAL
        category_recyclerview.layoutManager = recyclerLayoutManager
        category_recyclerview.itemAnimator = DefaultItemAnimator()

        var categoryListener = object : ClickListener {
            override fun onClick(view: View, position: Int) {

                // position indexes categorylist as it is at tap time, and the tapped category's id
                // picks which wallpaper list is opened.
                sendToCategoryWallpapers("categoryWallpapers", categorylist[position].id)
            }

        }

        categoryHomepageRecyclerAdapter = CategoryHomepageRecyclerAdapter(
            this.context,
            categorylist,
            categoryListener
        )
//Home Page Api Call
        if (s_id != null) {
            // The request is made while the view is still being created; the results are shown
            // through the observer set up there.
            gethomepagedata(s_id)
        }

        return root
    }


    //Opens the wallpaper list of the given type (and category id)
    fun sendToCategoryWallpapers(type: String, id: String) {
        // Reuses the "toppicks_fragment" screen and adds the category id. It is called by the
        // category carousel and by each category row's "more" button.
        val i_basic = Intent(context, BasicActivity::class.java)
        i_basic.putExtra("frag", "toppicks_fragment")
        i_basic.putExtra("type", type)
        i_basic.putExtra("id", id)
        startActivity(i_basic)
    }

//API Call

    fun gethomepagedata(s_id: String) {

        // Without a network the method only shows a toast and returns, so no loader is shown and
        // no request is made.
        if (!Apputils.isNetworkAvailable(requireContext())) {
            Apputils.showShortToast(
                requireActivity(),
                "Please check internet connection"
            )
            return
        }

        // The loader stays up until the observer hides it, which happens on both the success and
        // the error path.
        Apputils.showLoader(
            requireActivity(),
            "Loading images... "
        )

        val requestVo = HomePageRequestVo()
        requestVo.session_id = s_id
        // A new view model is made for each call, and its response is observed right after the
        // request is set, for as long as this fragment's view lives.
        var model = HomePageViewModel(requestVo)
        // The request is set before the response is observed, and each call builds a new view
        // model.
        model.setRequest()
        // By LiveData rules, values are delivered only while the view's lifecycle is at least
        // STARTED. That is after onCreateView has returned, so requireView() inside the observer
        // has a view to return.
        model.getResponse().observe(viewLifecycleOwner,
            Observer<HomePageResponseVo> { t ->

                Apputils.hideLoader()

                when {
                    // A null response throws here. Status 1 is the success path; any other status
                    // shows the response message as a toast.
                    t!!.status == 1 -> {
                        Apputils.hideLoader()
                        // Hides the layer that covers the content while loading.
                        requireView().findViewById<View>(R.id.loadingLayer).visibility = View.GONE

                        // The lists outlive the view, so a new view's response refills them.
                        toppickslist.clear()
                        // The list is replaced, not appended to, so the carousel shows only the
                        // latest response.
                        toppickslist.addAll(t.data.topPics)

                        // The adapter is attached only after its list has been filled.
                        toppicks_recyclerview.adapter = toppicksAdapterHomepage

                        livewallpaperlist.clear()
                        // An empty live list hides the whole live section. An empty free list
                        // (below) hides only the free "more" link, leaving an empty free carousel.
                        if (t.data.liveWallpapers.size > 0) {
                            livewallpaperlist.addAll(t.data.liveWallpapers)
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.liveSection).visibility =
                                View.GONE
                        }

                        freeWalllist.clear()
                        if (t.data.freeWall.size > 0) {
                            freeWalllist.addAll(t.data.freeWall)
                        } else {
                            requireView().findViewById<TextView>(R.id.free_wallpaper_more).visibility =
                                View.GONE
                        }


                        livewallpaper_recyclerview.adapter = liveWallpaperHomepageRecyclerAdapter
                        free_wallpaper_recyclerview.adapter = freeAdapter


                        // categorylist feeds both the category carousel and the per-category rows
                        // built below.
                        categorylist.clear()
                        categorylist.addAll(t.data.category)

                        category_recyclerview.adapter = categoryHomepageRecyclerAdapter


                        // A row is built only for a category with at least one wallpaper. For
                        // example, with three categories whose wallpaper counts are 4, 0 and 2,
                        // two rows are added, in that order.
                        categorylist.forEachIndexed { index, category ->
                            val listCategory = categorylist[index]
                            if (listCategory.wallpapers.size > 0) {
                                val layoutView =
                                    layoutInflater.inflate(R.layout.item_categories_layout, null)
                                val categoryName =
                                    layoutView.findViewById<TextView>(R.id.catName)
                                categoryName.text = listCategory.name
                                // listCategory belongs to this iteration, so each row's "more"
                                // button opens its own category.
                                layoutView.findViewById<TextView>(R.id.moreBtn)
                                    .setOnClickListener(
                                        object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                sendToCategoryWallpapers(
                                                    "categoryWallpapers",
                                                    listCategory.id
                                                )
                                            }
                                        })

                                // The lookup runs inside the inflated row only, so it finds the
                                // row's own RecyclerView even though the id matches the home live
                                // carousel's id.
                                val liveRecyclerView =
                                    layoutView.findViewById<RecyclerView>(R.id.live_wallpaper_recyclerview)

                                // The row's adapter and its tap listener share this list, which is
                                // copied from the category's wallpapers.
                                val liveWallpaperLisArr = ArrayList<Wallpaper>()
                                liveWallpaperLisArr.addAll(listCategory.wallpapers)
                                val wallpaperAdapter = DynamicWallpaperAdapter(
                                    requireContext(),
                                    liveWallpaperLisArr,
                                    object : ClickListener {
                                        override fun onClick(view: View, position: Int) {
                                            val imageLists = arrayListOf<String>()
                                            val fullImageLists = arrayListOf<String>()
                                            val imageIDs = arrayListOf<String>()
                                            val iscontentFree = arrayListOf<String>()
                                            val isLiveContent = arrayListOf<String>()
                                            // Builds the same five parallel lists as the live
                                            // carousel listener, but from this row's wallpapers.
                                            // The inner index shadows the outer loop's index.
                                            for ((index, _) in liveWallpaperLisArr.withIndex()) {
                                                imageLists.add(liveWallpaperLisArr[index].thumb)
                                                fullImageLists.add(liveWallpaperLisArr[index].image)
                                                imageIDs.add(liveWallpaperLisArr[index].id)
                                                iscontentFree.add(
                                                    liveWallpaperLisArr[index].isfree
                                                        .toString()
                                                )
                                                isLiveContent.add(
                                                    liveWallpaperLisArr[index].isLive
                                                        .toString()
                                                )
                                            }
                                            val intent = Intent(
                                                requireContext(),
                                                PreviewActivity::class.java
                                            )
                                            intent.putStringArrayListExtra(
                                                Apputils.IMAGESLIST,
                                                imageLists
                                            )
                                            intent.putStringArrayListExtra(
                                                Apputils.IDLIST,
                                                imageIDs
                                            )
                                            intent.putStringArrayListExtra(
                                                Apputils.FULLIMAGES,
                                                fullImageLists
                                            )
                                            intent.putStringArrayListExtra(
                                                Apputils.CONTENT_STATUS,
                                                iscontentFree
                                            )
                                            intent.putStringArrayListExtra(
                                                Apputils.LIVE_STATUS,
                                                isLiveContent
                                            )

                                            intent.putExtra(Apputils.SELECTED_WALLPAPER, position)
                                            startActivity(intent)
                                        }
                                    })
                                // Each row needs a new horizontal layout manager of its own, for
                                // the same reason as the fixed carousels.
                                var recyclerLayoutManager = LinearLayoutManager(context)
                                recyclerLayoutManager.orientation = RecyclerView.HORIZONTAL
                                liveRecyclerView.layoutManager = recyclerLayoutManager

                                liveRecyclerView.adapter = wallpaperAdapter

                                // Each qualifying category's row is added after whatever
                                // rootContentLayout already holds.
                                rootContentLayout.addView(layoutView)

                            }
                        }

                    }
                    else -> {

                        Apputils.hideLoader()

                        // If the message is null, toString() gives the text "null".
                        Apputils.showShortToast(requireActivity(), t.message.toString())
                    }


                }
            })
    }


    /**
     * Runs on every resume, including the first and any return from PreviewActivity or
     * BasicActivity.
     */
    override fun onResume() {
        super.onResume()

        Log.e("resume", "hereResume")
        // Cancels every PRDownloader download and then shuts the downloader down.
        PRDownloader.cancelAll()
        PRDownloader.shutDown()
    }

}
