/*
 * Inflates the live wallpaper layout and binds its grid view. This code gives the grid no adapter
 * and leaves liveWallpaperList empty.
 */
package com.app.velvifen.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

import androidx.fragment.app.Fragment

import com.app.velvifen.R
import com.app.velvifen.utils.SharedPreference
import com.app.velvifen.viewObjects.response.LiveWallpaperResponseVo

import java.util.ArrayList

class LiveWallpaperFragment : Fragment() {

    lateinit var gridView: GridView
    private var liveWallpaperList = ArrayList<LiveWallpaperResponseVo.LiveWallpaper>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_live_wallpaper, container, false)

        SharedPreference(requireContext().applicationContext).getValueString("session_id")

        // gridView is lateinit, so reading it before onCreateView assigns it throws
        // UninitializedPropertyAccessException.
        gridView=view.findViewById(R.id.gridview)

        return view

    }

}
