/*
 * Shows a three-column grid of wallpapers that loads page by page. It picks one of four feeds from
 * the activity intent's "type" extra and reads a session id from shared preferences. onCreateView
 * wires a pagination scroll listener, the popular and latest sort cards and the back icon, then
 * asks for the first page. Each of the four loaders sends sortType and TOTAL_PAGES as the page
 * index. Its observer appends a non-empty page to a list the fragment holds, sets or refreshes the
 * grid's adapter and updates the paging flags the listener reads. A sort change must reset
 * TOTAL_PAGES and the paging flags and clear the list before reloading, because replies are
 * checked against both.
 */
package com.app.velvifen.ui.fragments

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.os.Bundle
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.velvifen.R
import com.app.velvifen.activities.PreviewActivity
import com.app.velvifen.adapter.CategoryPaginationListAdapter
import com.app.velvifen.adapter.LiveWallpaperPaginationListAdapter
import com.app.velvifen.adapter.TopPicksPaginationListAdapter
import com.app.velvifen.utils.Apputils
import com.app.velvifen.utils.ClickListener
import com.app.velvifen.utils.PaginationScrollListener
import com.app.velvifen.utils.SharedPreference
import com.app.velvifen.viewModels.CategoriesWallpaperViewModel
import com.app.velvifen.viewModels.FreeWallpaperViewModel
import com.app.velvifen.viewModels.LiveWallpaperViewModel
import com.app.velvifen.viewModels.TopPicksViewModel
import com.app.velvifen.viewObjects.request.CategoryWallpaperRequestVo
import com.app.velvifen.viewObjects.request.LiveWallpaperRequestVo
import com.app.velvifen.viewObjects.request.TopPicksRequestVo
import com.app.velvifen.viewObjects.response.CategoriesWallpaperResponseVo
import com.app.velvifen.viewObjects.response.LiveWallpaperResponseVo
import com.app.velvifen.viewObjects.response.TopPicksResponseVo

/**
 * One feed per screen: frag is assigned in onCreateView, so gridView gets a single kind of adapter
 * and all later pages go to that adapter's list.
 */
class TopPicksFragment : Fragment() {

    /**
     * Shared by the toppicks and freeWall feeds, which both fill toppickslist. It is assigned when
     * the first non-empty page arrives and is only read in the branch where the grid already has
     * an adapter.
     */
    lateinit var topPickPaginatationAdapter: TopPicksPaginationListAdapter
    lateinit var liveWallpaperAdapter: LiveWallpaperPaginationListAdapter
    lateinit var categoryPaginationListAdapter: CategoryPaginationListAdapter
    /**
     * True until the first non-empty page after onCreateView or restartPaging is handled. That
     * page takes the first-page check and leaves isStillLoading alone, since the scroll listener
     * did not ask for it.
     */
    var isfirst = true
    /**
     * The sort click handlers show the Alt text of the chosen card and the plain text of the other
     * card, and give the chosen card the gradient background.
     */
    lateinit var popularcard: CardView
    lateinit var latestcard: CardView
    lateinit var textpopularAlt: TextView
    lateinit var populartext: TextView
    lateinit var latesttextAlt: TextView
    lateinit var latesttext: TextView
    /**
     * Three-column grid that shows whichever of the three lists the current feed fills.
     */
    lateinit var gridView: RecyclerView
    private val PAGE_START: Int = 0
    /**
     * The page the scroll listener last asked for. loadMoreItems raises it before loading, and
     * givePageBack lowers it again when the load could not start.
     */
    private var currentPage: Int = PAGE_START
    private var isLastPageHere = false
    /**
     * Set by loadMoreItems and cleared when a later, non-empty page arrives or the device is
     * offline. An empty result leaves it true, so the scroll listener asks for no more pages.
     */
    private var isStillLoading = false
    /**
     * Number of non-empty pages appended since the last restart. It is also the index sent with
     * the next request, so indexes run 0, 1, 2. Example: after pages 0 and 1 have arrived it is 2,
     * and the next request asks for "2". The scroll listener reads it through getTotalPageCount.
     */
    var TOTAL_PAGES = 0
    /**
     * Shown, with the grid and sortLayout hidden, when a reply is empty and the list has no items.
     */
    lateinit var hintLayout: LinearLayout
    lateinit var sortLayout: LinearLayout
    /**
     * Sent as the request's type and compared in every observer. Its start value "latest" matches
     * the latest card, which onCreateView draws as selected.
     */
    private var sortType = "latest"
    /**
     * Read from the activity intent's "type" extra, not from the fragment arguments. It stays null
     * when there is no session id, and then every frag?.let block does nothing.
     */
    var frag: String? = null
    /**
     * Handed to the adapter, so appended items show after a notify. Both toppicks and freeWall
     * fill it, and the sort handlers clear it for either of those feeds.
     */
    private var toppickslist = ArrayList<TopPicksResponseVo.TopPic>()
    private var livewallpaperlist = ArrayList<LiveWallpaperResponseVo.LiveWallpaper>()
    private var categoriesWallpaperList = ArrayList<CategoriesWallpaperResponseVo.Data>()


    /**
     * Builds the grid, the scroll listener and the sort and back handlers, then starts the first
     * load for the feed named in the intent. It returns the inflated view whether or not a session
     * exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_top_picks, container, false)

        // May be null. The first load and frag both depend on it being present.
        val sessionid = SharedPreference(requireContext().applicationContext).getValueString("session_id")
        // Category id from the fragment arguments. It stays "" when the arguments lack "id", and
        // only getCategoryWallpaper uses it.
        var id: String = ""
        if (arguments != null) {
            if (requireArguments().containsKey("id")) {
                id = requireArguments().getString("id")!!
            }
        }
        gridView = view.findViewById(R.id.gridview)


        val layoutManager = GridLayoutManager(requireActivity(), 3)
        gridView.layoutManager = layoutManager

        // The overrides expose this fragment's paging fields to PaginationScrollListener.
        // loadMoreItems is the only place that raises currentPage.
        gridView.addOnScrollListener(object :
            PaginationScrollListener(layoutManager) {
            override fun loadMoreItems() {

                // Set before the request, so isLoading reports true at once while this page is
                // pending.
                isStillLoading = true

                // Here currentPage moves ahead of the last page received. The request itself still
                // takes its index from TOTAL_PAGES.
                currentPage+=1

                frag?.let {
                    when (it) {
                        "toppicks" -> {
                            // sessionid!! cannot fail here while frag is set, because frag is
                            // assigned only inside the sessionid != null branch. The same holds in
                            // both sort handlers.
                            toppicksData(sessionid!!)

                        }
                        "freeWall" -> {
                            freeWallpaperData(sessionid!!)

                        }
                        "livepics" -> {
                            liveWallpaperData(sessionid!!)

                        }
                        "categoryWallpapers" -> getCategoryWallpaper(sessionid!!, id)
                    }
                }
                Log.e("loadMore", "working");

            }

            override fun getTotalPageCount(): Int {

                Log.e("getSizePage", "${TOTAL_PAGES}")
                return TOTAL_PAGES
            }

            override fun isLastPage(): Boolean {
                return isLastPageHere
            }

            override fun isLoading(): Boolean {
                return isStillLoading
            }

        })



        populartext = view.findViewById(R.id.textpopular)
        textpopularAlt = view.findViewById(R.id.textpopularAlt)
        hintLayout = view.findViewById(R.id.hintLayout)
        sortLayout = view.findViewById(R.id.sortLayout)
        latesttextAlt = view.findViewById(R.id.latesttextAlt)
        popularcard = view.findViewById(R.id.popularcard)
        latestcard = view.findViewById(R.id.latestcard)
        latesttext = view.findViewById(R.id.latesttext)
        val backicon = view.findViewById<ImageView>(R.id.backicon)
        val topbartext = view.findViewById<TextView>(R.id.topbartext)

        // Draws "latest" as the selected sort at start, matching sortType's start value.
        com.app.velvifen.utils.TextUtils.changeColorToGradient(latesttext);
        com.app.velvifen.utils.TextUtils.changeColorToGradient(populartext);
        latestcard.setBackgroundResource(R.drawable.selection_background_gradiant)
        latesttext.setTextColor(resources.getColor(R.color.white))
        // Switches to popular order and reloads from page 0.
        popularcard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                sortType = "popular"

                // TOTAL_PAGES must be 0 before the load below, since the loader sends it as the
                // index and the observer compares it to this value.
                TOTAL_PAGES = 0
                restartPaging()

                // Only the active feed's list is cleared. freeWall clears toppickslist because it
                // shares that list with toppicks.
                frag?.let {
                    when (it) {
                        "freeWall" -> {
                            toppickslist.clear()
                            freeWallpaperData(sessionid!!)
                        }
                        "toppicks" -> {
                            toppickslist.clear()
                            toppicksData(sessionid!!)
                        }
                        "livepics" -> {
                            livewallpaperlist.clear()
                            liveWallpaperData(sessionid!!)
                        }
                        "categoryWallpapers" -> {
                            categoriesWallpaperList.clear()
                            getCategoryWallpaper(sessionid!!, id)
                        }
                    }
                }
                // The cleared list is shown at once, so the grid binds no old position.
                gridView.adapter?.notifyDataSetChanged()


                // Marks popular as chosen: its Alt text shows, and latest goes back to its plain
                // text.
                textpopularAlt.visibility = View.VISIBLE
                populartext.visibility = View.GONE

                latesttextAlt.visibility = View.GONE
                latesttext.visibility = View.VISIBLE

                popularcard.setBackgroundResource(R.drawable.selection_background_gradiant)
                latestcard.setBackgroundResource(R.drawable.selection_background_white)

            }

        })

        // Mirror of the popular handler: switches to latest order, restarts paging, clears and
        // reloads the active feed, then swaps the card styling.
        latestcard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                sortType = "latest"

                TOTAL_PAGES = 0
                restartPaging()

                frag?.let {
                    when (it) {
                        "freeWall" -> {
                            toppickslist.clear()
                            freeWallpaperData(sessionid!!)
                            Log.e("helllo error", "here free wall")
                        }
                        "toppicks" -> {
                            toppickslist.clear()
                            toppicksData(sessionid!!)
                        }
                        "livepics" -> {
                            livewallpaperlist.clear()
                            liveWallpaperData(sessionid!!)
                        }
                        "categoryWallpapers" -> {
                            categoriesWallpaperList.clear()
                            getCategoryWallpaper(sessionid!!, id)
                        }
                        else -> {}
                    }
                }
                gridView.adapter?.notifyDataSetChanged()


                latesttextAlt.visibility = View.VISIBLE
                latesttext.visibility = View.GONE

                textpopularAlt.visibility = View.GONE
                populartext.visibility = View.VISIBLE

                latestcard.setBackgroundResource(R.drawable.selection_background_gradiant)
                popularcard.setBackgroundResource(R.drawable.selection_background_white)


            }

        })


        // Finishes the host activity, not just this fragment.
        backicon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity?.finish()
            }
        })

        // Without a session id nothing loads, frag stays null, and the sort cards only restyle
        // themselves.
        if (sessionid != null) {
            frag = requireActivity().intent.getStringExtra("type")
            frag?.let {
                when (it) {
                    "freeWall" -> {
                        freeWallpaperData(sessionid)

                        topbartext.text = "Free WallPaper"

                    }
                    "toppicks" -> {
                        toppicksData(sessionid)
                        topbartext.text = "Top Picks"
                    }
                    "livepics" -> {
                        liveWallpaperData(sessionid)
                        topbartext.text = "Live WallPaper"
                    }
                    "categoryWallpapers" -> {
                        // Passes id, which is "" when the arguments had no "id".
                        getCategoryWallpaper(sessionid, id)
                        topbartext.text = "Wallpaper"
                        Log.e("getSessionInside", "${sessionid} \n ${id}")
                    }
                    else -> {}
                }
            }
        }

        return view
    }


    /**
     * Puts the scroll listener's paging state back to the first page. Called beside
     * TOTAL_PAGES = 0 whenever the list restarts, so the new list pages on again.
     */
    private fun restartPaging() {
        currentPage = PAGE_START
        // Lets the next page take the first-page check again.
        isfirst = true
        isLastPageHere = false
        isStillLoading = false
    }

    /** A scroll load that got no page gives its page back, so the next scroll asks for it again. */
    private fun givePageBack() {
        // Only a load started by loadMoreItems has isStillLoading set, so an offline first or
        // sort-change load does not lower currentPage. Example: a scroll raises currentPage from 1
        // to 2, the device is offline, and this puts it back to 1 with loading cleared.
        if (isStillLoading) { isStillLoading = false; currentPage -= 1 }
    }

    /**
     * Requests page TOTAL_PAGES of the top picks in sortType order. On reply it appends the page
     * to toppickslist and updates the paging flags. It runs for the first page, for each scroll
     * load and after a sort change. The three loaders below follow the same flow.
     */
    fun toppicksData(s_id: String) {

        // When offline it returns before the loader is shown, so there is no loader to hide. A
        // scroll load gives its page back, so the next scroll asks for it again.
        if (!Apputils.isNetworkAvailable(requireContext())) {

            Apputils.showShortToast(requireActivity(), "Please check internet connection")
            givePageBack()
            return
        }

        // The observer hides the loader as its first step, so the loader is hidden even for a
        // reply that is then dropped.
        Apputils.showLoader(requireActivity(), "Please Wait... ")


        // The observer compares these request fields with sortType and TOTAL_PAGES when the reply
        // arrives.
        val toppickapi = TopPicksRequestVo()
        toppickapi.session_id = s_id
        toppickapi.type = sortType
        toppickapi.index = TOTAL_PAGES.toString()
        // Each call builds a new view model and observes it with this fragment's view as
        // lifecycle owner, so the observer goes with the view.
        val topPicksViewModel = TopPicksViewModel(toppickapi)
        topPicksViewModel.setRequest()
        // The reply is observed only while the fragment has an activity.
        activity?.let {
            topPicksViewModel.response.observe(viewLifecycleOwner, Observer { vo ->
                Apputils.hideLoader()
                // A page asked for before a sort change belongs to the old list and is dropped.
                if (toppickapi.type != sortType || toppickapi.index != TOTAL_PAGES.toString()) return@Observer
                // Only a reply with items counts. Example for the check above: a page asked for as
                // index "1" under "latest" is dropped after a tap on popular, because sortType is
                // then "popular" and TOTAL_PAGES is back at 0.
                if (vo.data != null && vo.data.topPics != null && vo.data.topPics.size > 0) {
                    gridView.visibility = View.VISIBLE
                    hintLayout.visibility = View.GONE
                    sortLayout.visibility = View.VISIBLE

                    // Now the index for the next request.
                    TOTAL_PAGES += 1

                    for (i in vo.data.topPics) {
                        toppickslist.add(i)
                    }
                    // get(0) cannot fail here, because at least one item was just appended.
                    Log.e("getItemName", toppickslist.get(0).name)

                    // The first accepted page creates the adapter over the shared list. Later
                    // pages only notify it.
                    if (gridView.adapter == null) {
                        topPickPaginatationAdapter = TopPicksPaginationListAdapter(
                            requireActivity().applicationContext,
                            toppickslist,
                            object : ClickListener {
                                // The tap builds four parallel lists from the whole of
                                // toppickslist at tap time, so position names the same item in
                                // each list. isfree travels as its string form.
                                override fun onClick(v: View, position: Int) {

                                    var imagesList = ArrayList<String>();
                                    var fullImages = ArrayList<String>();
                                    var imagesIdList = ArrayList<String>();
                                    var imagesContentList = ArrayList<String>();

                                    for ((index, value) in toppickslist.withIndex()) {
                                        imagesList.add(toppickslist.get(index).thumb)
                                        fullImages.add(toppickslist.get(index).image)
                                        imagesIdList.add(toppickslist.get(index).id)
                                        imagesContentList.add(toppickslist.get(index).isfree.toString())
                                    }
                                    var intent = Intent(requireContext(), PreviewActivity::class.java)
                                    intent.putStringArrayListExtra(Apputils.IMAGESLIST, imagesList)
                                    intent.putStringArrayListExtra(Apputils.IDLIST, imagesIdList)
                                    intent.putStringArrayListExtra(Apputils.FULLIMAGES, fullImages)
                                    intent.putStringArrayListExtra(
                                        Apputils.CONTENT_STATUS,
                                        imagesContentList
                                    )
                                    intent.putExtra(Apputils.SELECTED_WALLPAPER, position)
                                    startActivity(intent)
                                }
                            })

                        gridView.adapter = topPickPaginatationAdapter
                        Log.e("here change", "top")
                    } else {
                        Log.e("here change", "bottomTest")
                        // The adapter shows the shared list, so a notify draws the appended
                        // items where the grid already is.
                        topPickPaginatationAdapter.notifyDataSetChanged()
                    }
                    // Example for a fresh list: currentPage is 0 and TOTAL_PAGES has just become
                    // 1. Since 0 <= 1, paging stays open.
                    if (isfirst) {
                        if (currentPage <= TOTAL_PAGES) {
                            Log.e("none", "none")
                        } else {
                            isLastPageHere = true
                        }
                        isfirst = false
                    } else {
                        // Later pages come from loadMoreItems, so loading is cleared and the
                        // listener may ask again. Example: currentPage 1 and TOTAL_PAGES moving
                        // from 1 to 2 gives 1 != 2, so paging continues.
                        isStillLoading = false;
                        if (currentPage != TOTAL_PAGES) {
                            Log.e("none", "none")
                        } else {
                            isLastPageHere = true;
                        }
                    }

                } else if (toppickslist.size == 0) {
                    gridView.visibility = View.GONE
                    hintLayout.visibility = View.VISIBLE
                    sortLayout.visibility = View.GONE

                }

            })
        }
    }


    /**
     * Same flow as toppicksData but through FreeWallpaperViewModel. It still uses a
     * TopPicksRequestVo, toppickslist and topPickPaginatationAdapter, so a reply reads topPics.
     */
    fun freeWallpaperData(s_id: String) {

        if (!Apputils.isNetworkAvailable(requireContext())) {

            Apputils.showShortToast(requireActivity(), "Please check internet connection")
            givePageBack()
            return
        }

        Apputils.showLoader(requireActivity(), "Please Wait... ")

        val toppickapi = TopPicksRequestVo()
        toppickapi.session_id = s_id
        toppickapi.type = sortType
        toppickapi.index = TOTAL_PAGES.toString()
        val freeWallpaperViewModel = FreeWallpaperViewModel(toppickapi)
        freeWallpaperViewModel.setRequest()
        activity?.let {
            freeWallpaperViewModel.response.observe(viewLifecycleOwner, Observer { vo ->

                Apputils.hideLoader()
                // Drops a page from before a sort change, as in toppicksData.
                if (toppickapi.type != sortType || toppickapi.index != TOTAL_PAGES.toString()) return@Observer
                if (vo.data != null && vo.data.topPics != null && vo.data.topPics.size > 0) {
                    gridView.visibility = View.VISIBLE
                    hintLayout.visibility = View.GONE
                    sortLayout.visibility = View.VISIBLE

                    TOTAL_PAGES += 1

                    for (i in vo.data!!.topPics) {
                        toppickslist.add(i)
                    }
                    Log.e("getItemName", toppickslist.get(0).name)

                    // Created on the first accepted page and only notified after that.
                    if (gridView.adapter == null) {
                        topPickPaginatationAdapter = TopPicksPaginationListAdapter(
                            requireActivity().applicationContext,
                            toppickslist,
                            object : ClickListener {
                                // Sends parallel thumb, image, id and isfree lists built from
                                // toppickslist at tap time, with position as the selected index.
                                override fun onClick(v: View, position: Int) {

                                    var imagesList = ArrayList<String>();
                                    var fullImages = ArrayList<String>();
                                    var imagesIdList = ArrayList<String>();
                                    var imagesContentList = ArrayList<String>();

                                    for ((index, value) in toppickslist.withIndex()) {
                                        imagesList.add(toppickslist.get(index).thumb)
                                        fullImages.add(toppickslist.get(index).image)
                                        imagesIdList.add(toppickslist.get(index).id)
                                        imagesContentList.add(toppickslist.get(index).isfree.toString())
                                    }
                                    var intent = Intent(requireContext(), PreviewActivity::class.java)
                                    intent.putStringArrayListExtra(Apputils.IMAGESLIST, imagesList)
                                    intent.putStringArrayListExtra(Apputils.IDLIST, imagesIdList)
                                    intent.putStringArrayListExtra(Apputils.FULLIMAGES, fullImages)
                                    intent.putStringArrayListExtra(
                                        Apputils.CONTENT_STATUS,
                                        imagesContentList
                                    )
                                    intent.putExtra(Apputils.SELECTED_WALLPAPER, position)
                                    startActivity(intent)
                                }
                            })

                        gridView.adapter = topPickPaginatationAdapter
                        Log.e("here change", "top")
                    } else {
                        Log.e("here change", "bottomTest")
                        topPickPaginatationAdapter.notifyDataSetChanged()
                    }
                    // Same first-page and later-page rules as in toppicksData.
                    if (isfirst) {
                        if (currentPage <= TOTAL_PAGES) {
                            Log.e("none", "none")
                        } else {
                            isLastPageHere = true
                        }
                        isfirst = false
                    } else {
                        isStillLoading = false;
                        if (currentPage != TOTAL_PAGES) {
                            Log.e("none", "none")
                        } else {
                            isLastPageHere = true;
                        }
                    }

                } else if (toppickslist.size == 0) {
                    gridView.visibility = View.GONE
                    hintLayout.visibility = View.VISIBLE
                    sortLayout.visibility = View.GONE

                }

            })
        }
    }

    /**
     * Live wallpaper feed. It follows the toppicks flow with its own request type,
     * livewallpaperlist and liveWallpaperAdapter, and a reply reads liveWallpapers.
     */
    fun liveWallpaperData(s_id: String) {

        if (!Apputils.isNetworkAvailable(requireContext())) {

            Apputils.showShortToast(requireActivity(), "Please check internet connection")
            givePageBack()
            return
        }

        Apputils.showLoader(requireActivity(), "Please Wait... ")


        val liveWallpaperRequestVo = LiveWallpaperRequestVo()
        liveWallpaperRequestVo.session_id = s_id
        liveWallpaperRequestVo.type = sortType
        liveWallpaperRequestVo.index = TOTAL_PAGES.toString()

        val liveWallpaperViewModel = LiveWallpaperViewModel(liveWallpaperRequestVo)
        liveWallpaperViewModel.setRequest()
        activity?.let {
            liveWallpaperViewModel.response.observe(viewLifecycleOwner, Observer { vo ->
                Apputils.hideLoader()
                // Drops a reply whose sort or index no longer matches.
                if (liveWallpaperRequestVo.type != sortType || liveWallpaperRequestVo.index != TOTAL_PAGES.toString()) return@Observer
                if (vo.data != null && vo.data.liveWallpapers != null && vo.data.liveWallpapers.size > 0) {
                    gridView.visibility = View.VISIBLE
                    hintLayout.visibility = View.GONE
                    sortLayout.visibility = View.VISIBLE

                    // TOTAL_PAGES counts this page and becomes the next index.
                    TOTAL_PAGES += 1

                    for (i in vo.data.liveWallpapers) {
                        livewallpaperlist.add(i)
                    }
                    Log.e("getItemName", livewallpaperlist.get(0).name)

                    // Created on the first accepted page and only notified after that.
                    if (gridView.adapter == null) {
                        liveWallpaperAdapter = LiveWallpaperPaginationListAdapter(
                            requireActivity().applicationContext,
                            livewallpaperlist,
                            object : ClickListener {
                                // Besides the four lists the other feeds send, each item's isLive
                                // flag goes as a string list under LIVE_STATUS, in the same order,
                                // so position still lines up.
                                override fun onClick(v: View, position: Int) {

                                    var imagesList = ArrayList<String>();
                                    var fullImages = ArrayList<String>();
                                    var imagesIdList = ArrayList<String>();
                                    var imagesContentList = ArrayList<String>();
                                    var isLiveContent = ArrayList<String>();

                                    for ((index, value) in livewallpaperlist.withIndex()) {
                                        imagesList.add(livewallpaperlist.get(index).thumb)
                                        fullImages.add(livewallpaperlist.get(index).image)
                                        imagesIdList.add(livewallpaperlist.get(index).id)
                                        imagesContentList.add(livewallpaperlist.get(index).isfree.toString())
                                        isLiveContent.add(livewallpaperlist.get(index).isLive.toString())
                                    }
                                    var intent = Intent(requireContext(), PreviewActivity::class.java)
                                    intent.putStringArrayListExtra(Apputils.IMAGESLIST, imagesList)
                                    intent.putStringArrayListExtra(Apputils.IDLIST, imagesIdList)
                                    intent.putStringArrayListExtra(Apputils.FULLIMAGES, fullImages)
                                    intent.putStringArrayListExtra(
                                        Apputils.CONTENT_STATUS,
                                        imagesContentList
                                    )
                                    intent.putStringArrayListExtra(Apputils.LIVE_STATUS, isLiveContent)
                                    intent.putExtra(Apputils.SELECTED_WALLPAPER, position)
                                    startActivity(intent)

                                }
                            })

                        gridView.adapter = liveWallpaperAdapter
                        Log.e("here change", "top")
                    } else {
                        Log.e("here change", "bottomTest")
                        liveWallpaperAdapter.notifyDataSetChanged()
                    }
                    // Same paging rules as toppicksData: the first page checks currentPage <=
                    // TOTAL_PAGES, and later ones clear loading.
                    if (isfirst) {
                        if (currentPage <= TOTAL_PAGES) {
                            Log.e("none", "none")
                        } else {
                            isLastPageHere = true
                        }
                        isfirst = false
                    } else {
                        isStillLoading = false;
                        if (currentPage != TOTAL_PAGES) {
                            Log.e("none", "none")
                        } else {
                            isLastPageHere = true;
                        }
                    }

                } else if (livewallpaperlist.size == 0) {
                    gridView.visibility = View.GONE
                    hintLayout.visibility = View.VISIBLE
                    sortLayout.visibility = View.GONE

                }

            })
        }
    }

    /**
     * Category feed. It sends cat_id along with the session, sort and page index, and appends
     * replies to categoriesWallpaperList.
     */
    fun getCategoryWallpaper(sessionId: String, cat_id: String) {

        if (!Apputils.isNetworkAvailable(requireContext())) {

            Apputils.showShortToast(requireActivity(), "Please check internet connection")
            givePageBack()
            return
        }

        Apputils.showLoader(requireActivity(), "Please Wait... ")


        val categoryWallpaperRequestVo = CategoryWallpaperRequestVo()
        categoryWallpaperRequestVo.session_id = sessionId
        categoryWallpaperRequestVo.cat_id = cat_id
        categoryWallpaperRequestVo.type = sortType
        // TOTAL_PAGES at call time, compared again in the observer.
        categoryWallpaperRequestVo.index = TOTAL_PAGES.toString()


        val categoriesWallpaperViewModel: CategoriesWallpaperViewModel =
            CategoriesWallpaperViewModel(categoryWallpaperRequestVo)
        categoriesWallpaperViewModel.setRequest()

        activity?.let {
            categoriesWallpaperViewModel.response.observe(viewLifecycleOwner, Observer { vo ->

                Apputils.hideLoader()
                // A reply from before a sort change is dropped after the loader is hidden.
                if (categoryWallpaperRequestVo.type != sortType || categoryWallpaperRequestVo.index != TOTAL_PAGES.toString()) return@Observer
                // Here vo.data is the item list itself, with no inner field.
                if (vo.data != null && vo.data.size > 0) {

                    gridView.visibility = View.VISIBLE
                    hintLayout.visibility = View.GONE
                    sortLayout.visibility = View.VISIBLE
                    TOTAL_PAGES += 1

                    for (i in vo.data) {
                        categoriesWallpaperList.add(i)
                    }

                    Log.e("getItemName", categoriesWallpaperList.get(0).name)

                    // Created on the first accepted page and only notified after that.
                    if (gridView.adapter == null) {
                        categoryPaginationListAdapter = CategoryPaginationListAdapter(
                            requireActivity().applicationContext,
                            categoriesWallpaperList,
                            object : ClickListener {
                                // Like the live feed, it also sends each item's isLive under
                                // LIVE_STATUS, built from categoriesWallpaperList at tap time.
                                override fun onClick(v: View, position: Int) {

                                    var imagesList = ArrayList<String>();
                                    var fullImages = ArrayList<String>();
                                    var imagesIdList = ArrayList<String>();
                                    var imagesContentList = ArrayList<String>();
                                    var isLiveContent = ArrayList<String>();

                                    for ((index, value) in categoriesWallpaperList.withIndex()) {
                                        imagesList.add(categoriesWallpaperList.get(index).thumb)
                                        fullImages.add(categoriesWallpaperList.get(index).image)
                                        imagesIdList.add(categoriesWallpaperList.get(index).id)
                                        imagesContentList.add(categoriesWallpaperList.get(index).isfree.toString())
                                        isLiveContent.add(categoriesWallpaperList.get(index).isLive.toString())
                                    }
                                    var intent = Intent(requireContext(), PreviewActivity::class.java)
                                    intent.putStringArrayListExtra(Apputils.IMAGESLIST, imagesList)
                                    intent.putStringArrayListExtra(Apputils.IDLIST, imagesIdList)
                                    intent.putStringArrayListExtra(Apputils.FULLIMAGES, fullImages)
                                    intent.putStringArrayListExtra(
                                        Apputils.CONTENT_STATUS,
                                        imagesContentList
                                    )
                                    intent.putStringArrayListExtra(Apputils.LIVE_STATUS, isLiveContent)
                                    intent.putExtra(Apputils.SELECTED_WALLPAPER, position)
                                    startActivity(intent)
                                }
                            })

                        gridView.adapter = categoryPaginationListAdapter
                        Log.e("here change", "top")
                    } else {
                        Log.e("here change", "bottomTest")
                        categoryPaginationListAdapter.notifyDataSetChanged()
                    }
                    // Same paging rules as in the other three loaders.
                    if (isfirst) {
                        if (currentPage <= TOTAL_PAGES) {
                            Log.e("none", "none")
                        } else {
                            isLastPageHere = true
                        }
                        isfirst = false
                    } else {
                        isStillLoading = false;
                        if (currentPage != TOTAL_PAGES) {
                            Log.e("none", "none")
                        } else {
                            isLastPageHere = true;
                        }
                    }

                } else if (categoriesWallpaperList.size == 0) {
                    gridView.visibility = View.GONE
                    hintLayout.visibility = View.VISIBLE
                    sortLayout.visibility = View.GONE

                }

            })
        }
    }


}
