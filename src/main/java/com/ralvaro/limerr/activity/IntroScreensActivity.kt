/*
 * Shows a swipeable onboarding carousel with three pages, built from layout resource ids that
 * initUI collects in order. The inner adapter inflates a page from that list for each position,
 * and a dots indicator is bound to the same pager. A page listener shows the closing card only on
 * the last page. That card's button saves a flag in preferences, opens the main screen and
 * finishes this activity. layouts must be filled before the adapter is attached, because the
 * adapter's page count reads it.
 */
package com.ralvaro.limerr.activity

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ralvaro.limerr.R
import com.ralvaro.limerr.activity.IntentActivity.Companion.startMainActivty
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.utils.PreferenceManager
import kotlinx.android.synthetic.main.activity_intro_screens.*

class IntroScreensActivity : BaseActivity() {

    // Holds the layout resource ids in page order; the adapter and the page listener both depend
    // on it.
    var layouts = ArrayList<Int>()
    var myViewPagerAdapter: MyViewPagerAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_screens)
        initUI()
    }

    // Calling this again would append the three ids a second time and give six pages, since the
    // list is never cleared.
    override fun initUI() {
        layouts.add(R.layout.activity_intro_screen_one)
        layouts.add(R.layout.activity_intro_screen_two)
        layouts.add(R.layout.activity_intro_screen_three)

        myViewPagerAdapter = MyViewPagerAdapter()
        vpIntroScreens!!.adapter = myViewPagerAdapter
        // The indicator is bound only after the adapter is set, so it can read the page count.
        dotsIndicatorIntroScreens.setViewPager(vpIntroScreens)
        vpIntroScreens!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

                // With three layouts, only position 2 shows the card; positions 0 and 1 hide it.
                if(position == layouts.size - 1) {
                    cvIntroScreenThree.visibility = View.VISIBLE
                } else {
                    cvIntroScreenThree.visibility = View.GONE
                }

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        btnIntroScreenThree.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Saves true under INTRO_KEY in the PREF_INTRO preferences, then calls finish() so
                // that Back from the main screen does not return here.
                preferenceManager.setBoolPreference(
                    PreferenceManager.PREF_INTRO, PreferenceManager.INTRO_KEY, true
                )
                startMainActivty(mContext)
                finish()
            }

        })


    }

    // Returns the current page index shifted by i, with no bounds check; on page 1 with i = 1 it
    // returns 2.
    private fun getItem(i: Int): Int {
        return vpIntroScreens!!.currentItem + i
    }

    /**
     * View pager adapter
     */
    inner class MyViewPagerAdapter : PagerAdapter() {
        private var layoutInflater: LayoutInflater? = null

        /**
         * Each page is inflated with attachToRoot false and then added by hand. The view itself is
         * returned as the page key, which isViewFromObject matches by identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
            val view = layoutInflater!!.inflate(layouts[position], container, false)
            container.addView(view)
            return view
        }

        override fun getCount(): Int {
            return layouts.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }


        /**
         * Removes the same view that instantiateItem returned for this position.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = `object` as View
            container.removeView(view)
        }
    }

    @Suppress("DEPRECATION")
    private fun changeStatusBarColor() {
        // On API 21 and above, the flag lets the window draw its own system bar background, which
        // the transparent status bar color needs to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }
}
