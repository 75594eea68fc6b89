/*
 * Shows wallpaper search results in a three-column grid that loads further pages as the user
 * scrolls, and opens a preview of the tapped wallpaper. Search text arrives through onClick once
 * onAttach has registered the fragment with a HomeScreen host, and the two sort cards choose
 * between "popular" and "latest". Either kind of change clears searchList and calls restartPaging
 * before getAllImages asks for the first page. getAllImages sends the sort type, the search text
 * and TOTAL_PAGES as the page index, and its observer appends results only when those three still
 * match the fragment's state. The scroll listener reads isStillLoading and isLastPageHere, and its
 * loads move currentPage forward.
 */
package com.app.velvifen.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.velvifen.R
import com.app.velvifen.activities.HomeScreen
import com.app.velvifen.activities.PreviewActivity
import com.app.velvifen.adapter.SearchImagesPaginationListAdapter
import com.app.velvifen.utils.Apputils
import com.app.velvifen.utils.ClickListener
import com.app.velvifen.utils.PaginationScrollListener
import com.app.velvifen.utils.SearchListener
import com.app.velvifen.utils.SharedPreference
import com.app.velvifen.utils.TextUtils
import com.app.velvifen.viewModels.SearchWallpaperViewModel
import com.app.velvifen.viewObjects.request.SearchWallpaperRequestVo
import com.app.velvifen.viewObjects.response.SearchWallpaperResponseVo

class SearchFragment : Fragment(),SearchListener {

    lateinit var gridView: RecyclerView

    lateinit var popularcard: CardView
    lateinit var latestcard: CardView
    lateinit var latesttext: TextView
    lateinit var populartext: TextView
    lateinit var textpopularAlt: TextView
    lateinit var latesttextAlt: TextView
    private val PAGE_START = 0
    /**
     * Read by the scroll listener through isLastPage, and set back to false by restartPaging.
     */
    private var isLastPageHere = false
    /**
     * Set by loadMoreItems and cleared when that load ends, either by a successful page or by
     * givePageBack, so the listener can report the load through isLoading.
     */
    private var isStillLoading = false

    lateinit var gridlayoutadapter: SearchImagesPaginationListAdapter
    /**
     * Handed to the adapter, and every change to it here is followed by notifyDataSetChanged; the
     * preview intent is also built from this list.
     */
    val searchList = ArrayList<SearchWallpaperResponseVo.Data>()

    /**
     * Counts the pages received since the last restart and is also sent as the page index, so
     * after two pages it is 2 and the next request asks for index "2".
     */
    var TOTAL_PAGES =0
    /**
     * True until the first page after a restart arrives, and chooses which of the observer's two
     * last-page checks runs.
     */
    var isfirst = true
    /**
     * Raised by each scroll load, lowered by givePageBack, and put back to PAGE_START by
     * restartPaging.
     */
    private var currentPage = PAGE_START
    private var sortType = "popular"
    /**
     * Stays empty until the host sends search text through onClick.
     */
    private var searchingText = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registers this fragment so the HomeScreen can pass search text to onClick.
        if (context is HomeScreen) {
            context.searchListener = this
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_search, container, false)

         gridView = rootView.findViewById(R.id.gridview)
        popularcard = rootView.findViewById(R.id.popularcard)
        latestcard = rootView.findViewById(R.id.latestcard)
        populartext = rootView.findViewById(R.id.textpopular)
        textpopularAlt = rootView.findViewById(R.id.textpopularAlt)
        latesttextAlt = rootView.findViewById(R.id.latesttextAlt)


        popularcard = rootView.findViewById(R.id.popularcard)
        latestcard = rootView.findViewById(R.id.latestcard)
        latesttext = rootView.findViewById(R.id.latesttext)
        latesttext = rootView.findViewById(R.id.latesttext)
        populartext = rootView.findViewById(R.id.textpopular)


        TextUtils.changeColorToGradient(latesttext)
        TextUtils.changeColorToGradient(populartext)

        // Popular starts out selected, which matches the initial value of sortType.
        popularcard.setBackgroundResource(R.drawable.selection_background_gradiant)


        popularcard.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sortType = "popular"
                popularcard.setBackgroundResource(R.drawable.selection_background_gradiant)
                latestcard.setBackgroundResource(R.drawable.selection_background_white)

                textpopularAlt.visibility = View.VISIBLE
                populartext.visibility = View.GONE
                latesttextAlt.visibility = View.GONE
                latesttext.visibility = View.VISIBLE


                // When nothing is loaded, the new sort is only stored and is used by the next
                // search.
                if(searchList.size>0){
                    searchList.clear()
                    gridlayoutadapter.notifyDataSetChanged()
                    TOTAL_PAGES = 0
                    restartPaging()
                    getAllImages()
                }



            }

        })

        latestcard.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sortType = "latest"
                latesttextAlt.visibility = View.VISIBLE
                latesttext.visibility = View.GONE
                textpopularAlt.visibility = View.GONE
                populartext.visibility = View.VISIBLE

                latestcard.setBackgroundResource(R.drawable.selection_background_gradiant)
                popularcard.setBackgroundResource(R.drawable.selection_background_white)


                // This mirrors the popular card: it reloads only if results are showing, and
                // otherwise keeps the sort for the next search.
                if(searchList.size>0){
                    searchList.clear()
                    gridlayoutadapter.notifyDataSetChanged()
                    TOTAL_PAGES = 0
                    restartPaging()
                    getAllImages()
                }


            }

        })


        // The layout manager is set before the scroll listener below, which reads it;
        // GridLayoutManager extends LinearLayoutManager, so the cast holds.
        gridView.layoutManager = GridLayoutManager(requireActivity(), 3)


        gridView.addOnScrollListener(object : PaginationScrollListener(gridView.layoutManager as LinearLayoutManager) {
            // Marks a load in progress before the request, so the page index and the loading flag
            // are already set when the observer runs.
            override fun loadMoreItems() {
                isStillLoading = true
                currentPage += 1
                getAllImages()
                Log.e("loadMore", "working")
            }

            override fun getTotalPageCount(): Int {
                Log.e("getSizePage", TOTAL_PAGES.toString())
                return TOTAL_PAGES
            }

            override fun isLastPage(): Boolean {
                return isLastPageHere
            }

            override fun isLoading(): Boolean {

                return isStillLoading
            }

        })

        gridlayoutadapter = SearchImagesPaginationListAdapter(requireActivity().applicationContext,searchList,object : ClickListener{
            override fun onClick(view: View, position: Int) {



                val images: ArrayList<String> = ArrayList()
                val imageFullUrl: ArrayList<String> = ArrayList()
                val imageId: ArrayList<String> = ArrayList()
                val contentStatus: ArrayList<String> = ArrayList()
                val isLiveContent: ArrayList<String> = ArrayList()
                // The five lists are filled in the same order as searchList, so the clicked
                // position indexes the same wallpaper in each.
                for (i in searchList.indices) {
                    images.add(searchList[i].thumb)
                    imageFullUrl.add(searchList[i].image)
                    imageId.add(searchList[i].id)
                    contentStatus.add(searchList[i].isfree.toString())
                    isLiveContent.add(searchList[i].isLive.toString())
                }
                // The position is the tapped item's index, and it indexes the same wallpaper in
                // all five lists.
                val intent = Intent(requireContext(), PreviewActivity::class.java)
                intent.putStringArrayListExtra(Apputils.IMAGESLIST, images)
                intent.putStringArrayListExtra(Apputils.IDLIST, imageId)
                intent.putStringArrayListExtra(Apputils.FULLIMAGES, imageFullUrl)
                intent.putStringArrayListExtra(Apputils.CONTENT_STATUS, contentStatus)
                intent.putStringArrayListExtra(Apputils.LIVE_STATUS, isLiveContent)
                intent.putExtra(Apputils.SELECTED_WALLPAPER, position)
                startActivity(intent)


            }

        })
        gridView.adapter = gridlayoutadapter


        return rootView
    }


    private fun getAllImages(){
        // Without a network the request is skipped and no loader is shown. A scroll load gives
        // its page back, so the next scroll asks for it again.
        if(!Apputils.isNetworkAvailable(requireActivity())){
            Apputils.showShortToast(requireActivity(),"Please check internet connection")
            givePageBack()
            return
        }

        Apputils.showLoader(requireActivity(),"Please Wait...")
        val vo = SearchWallpaperRequestVo()
        // The session id comes from shared preferences under the "session_id" key.
        vo.session_id = SharedPreference(requireActivity().applicationContext).getValueString("session_id")
        vo.type = sortType
        vo.search_text = searchingText
        // TOTAL_PAGES is sent as the index, so a fresh list asks for "0" and each page received
        // moves the next request forward by one.
        vo.index = TOTAL_PAGES.toString()

        Log.e("getDatapagination",sortType+"\n"+searchingText+"\n"+TOTAL_PAGES.toString())

        // Each request builds its own view model and registers a new observer, tied to the
        // lifecycle of this fragment's view.
        val model = SearchWallpaperViewModel(vo)
        model.setRequest()
        // The observer uses viewLifecycleOwner, so replies stop arriving once this fragment's view
        // is gone.
        model.response.observe(viewLifecycleOwner, Observer {
            val hintLayout = requireView().findViewById<LinearLayout>(R.id.hintLayout)
            hintLayout.visibility = View.GONE

            // The loader is hidden before the staleness check, so a stale reply hides it too.
            Apputils.hideLoader()
            // A page asked for before a new search or sort change belongs to the old list.
            if(vo.type!=sortType || vo.search_text!=searchingText || vo.index!=TOTAL_PAGES.toString()) return@Observer
            if(it.status==1){
                gridView.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.NoItemFoundLayout).visibility = View.GONE
                // TOTAL_PAGES is raised here, and a second reply for the same index then fails the
                // staleness check above and is dropped.
                TOTAL_PAGES +=1


                for(i in it.data){
                    searchList.add(i)
                }

                gridlayoutadapter.notifyDataSetChanged()
                Log.e("getSize", searchList.size.toString())
                // On the first page after a restart, currentPage is 0 and TOTAL_PAGES has just
                // become 1.
                if(isfirst){
                    if(currentPage<=TOTAL_PAGES){
                        Log.e("none","none")
                    }else{
                        isLastPageHere = true
                    }

                    isfirst = false
                }else{
                    // A later page completes a scroll load, so the loading flag is cleared for the
                    // listener.
                    isStillLoading = false
                    if(currentPage!=TOTAL_PAGES){
                        Log.e("none","none")
                    }else{
                        isLastPageHere = true
                    }
                }


            }else{
                // A failed response hides the grid and shows its message only when nothing is
                // loaded, so a failed later page keeps the results already shown. A failed scroll
                // load gives its page back, so the next scroll asks for it again.
                givePageBack()
                if(searchList.size==0){
                    gridView.visibility = View.GONE
                    Apputils.showShortToast(requireActivity(),it.message.toString())
                }


            }
        })

    }

    /**
     * Any text, even a repeat of the last search, clears the list and restarts paging; a null
     * searchText becomes the string "null" through toString.
     */
    override fun onClick(searchText: String?) {

        searchingText = searchText.toString()
        Log.e("getText",searchText.toString())
        searchList.clear()
        gridlayoutadapter.notifyDataSetChanged()
        TOTAL_PAGES = 0
        restartPaging()
        getAllImages()
    }

    /**
     * Puts the scroll listener's paging state back to the first page. Called beside
     * TOTAL_PAGES = 0 whenever the list restarts, so the new list pages on again.
     */
    private fun restartPaging() {
        currentPage = PAGE_START
        isfirst = true
        isLastPageHere = false
        isStillLoading = false
    }

    /** A scroll load that got no page gives its page back, so the next scroll asks for it again. */
    private fun givePageBack() {
        // Only a scroll load has set isStillLoading, so a failed first-page request leaves
        // currentPage unchanged.
        if (isStillLoading) { isStillLoading = false; currentPage -= 1 }
    }

    /**
     * Uses Activity.getColor from API 23 and ContextCompat below that; because it calls
     * requireActivity, it works only while the fragment is attached.
     */
    fun TextView.changeTextColorToWhite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTextColor(requireActivity().getColor(R.color.white))
        } else {
            setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
        }
    }
}
