/*
 * Feeds a ViewPager with one inflated image page per URL, each loaded through Utils.loadPicture.
 * instantiateItem returns the page view itself as its key. isViewFromObject matches that key by
 * identity, and destroyItem removes the same view.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.ralvaro.limerr.R
import com.ralvaro.limerr.utils.Utils

/**
 * One page per image URL.
 */
class AdapterViewPagerFragHomeImages(val context: Context, var imagesArray: Array<String>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.item_view_pager_frag_home_images, container, false)
        Utils.loadPicture(context, imagesArray[position], R.drawable.img_placeholder, view.findViewById<ImageView>(R.id.ivItemViewPagerFragHomeImages))
        // The adapter must add the page to the container itself; the pager does not do it.
        container.addView(view)
        return view
    }

    override fun getCount(): Int {
        return imagesArray.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
