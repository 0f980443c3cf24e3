/*
 * Shows a large banner chosen by the "bannerPos" extra. With 0, which is also the value when the
 * extra is missing, three images are loaded into img_1 to img_3 with Glide. With any other value,
 * the status bar turns white with dark icons, one image goes into img_1, and the other two views
 * are hidden with GONE, so they take no space.
 */
package com.lanvitro.babymentalv2.home

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.lanvitro.babymentalv2.R

class BannerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_banner)

        val pos = intent.getIntExtra("bannerPos", 0)
        if(pos == 0 ) {
            Glide.with(this@BannerActivity).load(R.drawable.img_big_banner_1).into(findViewById<ImageView>(R.id.img_1))
            Glide.with(this@BannerActivity).load(R.drawable.img_big_banner_2).into(findViewById<ImageView>(R.id.img_2))
            Glide.with(this@BannerActivity).load(R.drawable.img_big_banner_3).into(findViewById<ImageView>(R.id.img_3))
        } else {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for statusBarColor to take effect. The
            // light-status-bar flag then makes the icons dark so they stay readable on the white
            // bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //상태바 색상 변경
            window.statusBarColor = getColor(R.color.white)

            window.getDecorView().setSystemUiVisibility (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            Glide.with(this@BannerActivity).load(R.drawable.img_big_banner_shin).into(findViewById<ImageView>(R.id.img_1))
            findViewById<ImageView>(R.id.img_2).visibility = View.GONE
            findViewById<ImageView>(R.id.img_3).visibility = View.GONE
        }



    }
}
