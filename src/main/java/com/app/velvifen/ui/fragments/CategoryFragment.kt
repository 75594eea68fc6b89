/*
 * Shows categories in a grid. When the view is created, it reads the stored session id and, if one
 * exists, asks CategoriesViewModel for categories while a loader is shown. The observed response
 * hides the loader, refills categoryList and sets a new GridViewCategoryAdapter. With no session
 * id, no request is made and the grid gets no adapter.
 */
package com.app.velvifen.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.app.velvifen.R
import com.app.velvifen.adapter.GridViewCategoryAdapter
import com.app.velvifen.utils.Apputils
import com.app.velvifen.utils.SharedPreference
import com.app.velvifen.viewModels.CategoriesViewModel
import com.app.velvifen.viewObjects.request.CategoriesRequestVo
import com.app.velvifen.viewObjects.response.CategoriesResponseVo

class CategoryFragment : Fragment() {

    lateinit var gridView: GridView
    /**
     * The same list instance is handed to every adapter built in onChanged.
     */
    private var categoryList = ArrayList<CategoriesResponseVo.Data.Category>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_category, container, false)

        // getValueString can return null, and a null result skips the request.
        var s_id:String? = SharedPreference(requireContext().applicationContext).getValueString("session_id")

        // gridView must be assigned before categoryData runs, because the observer sets its
        // adapter.
        gridView=view.findViewById(R.id.gridview)


        s_id?.let {
            categoryData(it)
        }
        return view

    }

    /**
     * Must be called only after the view exists, because the observer is bound to
     * viewLifecycleOwner.
     */
    fun categoryData(s_id:String ) {

        // When offline, the method returns before showing the loader or building a request.
        if (!Apputils.isNetworkAvailable(requireContext())) {
            Apputils.showShortToast(requireActivity(), "Please check internet connection")
            return
        } else {
            // The loader is hidden only in onChanged, so it stays on screen until a response is
            // emitted.
            Apputils.showLoader(requireActivity(), "Please Wait... ")

            var vo: CategoriesRequestVo = CategoriesRequestVo()
            vo.setSession_id(s_id)

            // A new view model is built from the request object on every call, and setRequest runs
            // before the observer is attached.
            var mViewModel: CategoriesViewModel = CategoriesViewModel(vo)
            mViewModel.setRequest()

            // The observer is registered only while the fragment is attached to an activity.
            activity?.let {
                // The fragment's view is the lifecycle owner, so this observer goes with the view.
                mViewModel.getResponse().observe(viewLifecycleOwner,
                    object : Observer<CategoriesResponseVo> {
                        override fun onChanged(vo: CategoriesResponseVo?) {
                            Apputils.hideLoader()
                            // Each emission refills categoryList and rebuilds the adapter over
                            // the whole list. A null response throws here.
                            categoryList.clear()
                            categoryList.addAll(vo!!.data.category)

                            gridView.adapter = GridViewCategoryAdapter(requireActivity().applicationContext, categoryList)
                        }
                    }
                )
            }
        }
    }
}
