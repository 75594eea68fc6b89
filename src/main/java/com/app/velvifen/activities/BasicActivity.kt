/*
 * Hosts one of three fragments in a single frame, chosen by the "frag" string extra of the
 * launching intent, and may block screenshots depending on a shared flag in Apputils.
 */
package com.app.velvifen.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.app.velvifen.R
import com.app.velvifen.ui.fragments.CategoryFragment
import com.app.velvifen.ui.fragments.SettingFragment
import com.app.velvifen.ui.fragments.TopPicksFragment
import com.app.velvifen.utils.Apputils

class BasicActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The secure flag is set only when the shared flag is exactly 0, and it is set before the
        // layout is inflated.
        if (Apputils.flagShowScreen == 0) {
            // Mark the window secure (FLAG_SECURE) to block screenshots
            window.setFlags(8192, 8192)
        }
        setContentView(R.layout.activity_basic)
        // A missing or unrecognised "frag" value matches no branch and leaves the frame empty.
        when (intent.getStringExtra("frag")) {
            "toppicks_fragment" -> if (intent.extras!!.containsKey("id")) {
                val bundle = Bundle()
                bundle.putString("id", intent.extras!!.getString("id"))

                supportFragmentManager.beginTransaction().replace(R.id.frame_layout,
                    TopPicksFragment::class.java, bundle).commit()

            } else {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.frame_layout, TopPicksFragment())
                    .commit()
            }
            "category_fragment" -> supportFragmentManager.beginTransaction()
                .replace(R.id.frame_layout,
                    CategoryFragment()).commit()
            "settingFragment" -> supportFragmentManager.beginTransaction()
                .replace(R.id.frame_layout, SettingFragment())
                .commit()
        }
    }
}
