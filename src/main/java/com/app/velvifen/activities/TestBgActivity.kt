/*
 * Starts and stops a repeating alarm that broadcasts to WallpaperReciever, with one button for
 * each. Both buttons build the same PendingIntent from codeVal and the receiver intent, which is
 * how cancel finds the alarm that start registered.
 */
package com.app.velvifen.activities

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.app.velvifen.R
import com.app.velvifen.utils.Apputils
import com.app.velvifen.utils.WallpaperReciever

class TestBgActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_bg)

        findViewById<Button>(R.id.chngWallAutoBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Toast.makeText(this@TestBgActivity,
                    "Downloaded Images will be apply automatically as wallpaper in background in every 1 minute",
                    Toast.LENGTH_LONG).show()
                val alarmManager: AlarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
                val intent = Intent(this@TestBgActivity, WallpaperReciever::class.java)
                val pendingIntent =
                    PendingIntent.getBroadcast(this@TestBgActivity, codeVal, intent, 0)
                // The first broadcast comes 5000 ms after the click, then every 60000 ms; setting
                // it again with a matching PendingIntent replaces the earlier schedule rather than
                // adding a second one.
                alarmManager.setRepeating(0,
                    System.currentTimeMillis() + 5000,
                    60000,
                    pendingIntent)
            }
        })
        findViewById<Button>(R.id.cnclChngWallAutoBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val alarmManager: AlarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
                val intent = Intent(this@TestBgActivity, WallpaperReciever::class.java)
                val pendingIntent =
                    PendingIntent.getBroadcast(this@TestBgActivity, codeVal, intent, 0)
                alarmManager.cancel(pendingIntent)

                Toast.makeText(this@TestBgActivity,
                    "Autometically wallpaper has been canceled",
                    Toast.LENGTH_LONG).show()
                // The cache is cleared only on cancel, never when the alarm starts.
                Apputils.deleteCache(this@TestBgActivity)
            }
        })
    }


    /**
     * Request code shared by both PendingIntent lookups; changing it on one side only would leave
     * cancel unable to match the running alarm.
     */
    private val codeVal: Int = 256;
}
