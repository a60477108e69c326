/*
 * Checks the gallery screen in two ways. Opened from the home screen's photo link, it shows four
 * images in two columns once they load. Opened from the drawer while the restaurant data has an
 * empty gallery, it shows the empty-state text. The seed data is restored afterwards.
 */
package com.ralvaro.limerr.fragment

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.home
import org.junit.Assert.assertEquals
import org.junit.Test

class GalleryFragmentTest : AppTest() {

    @Test
    fun homePhotoLinkShowsTheImagesInTwoColumns() {
        val main = home()
        main.findViewById<View>(R.id.llFragHomePhoto).performClick()
        passTime(500)
        val grid = answered(main).findViewById<RecyclerView>(R.id.rvFragGallery)
        // Reads the children laid out at call time, so each poll sees the current images.
        val images = { (0 until grid.childCount).map { grid.getChildAt(it) as ImageView } }
        // Glide swaps the square placeholder for the stand-in's 4:3 pictures.
        until { images().all { (it.drawable as BitmapDrawable).bitmap.run { width * 3 == height * 4 } } }
        assertEquals(4, images().size)
        // Two distinct left edges means the four images sit in two columns.
        assertEquals(2, images().map { it.left }.distinct().size)
    }

    @Test
    fun noImagesShowsTheEmptyState() {
        val main = home()
        val info = stub.seed.restaurant
        // The seed's gallery is swapped for an empty array and put back in finally, so later tests
        // see the original data.
        val gallery = info.remove("gallery")
        info.add("gallery", JsonArray())
        try {
            tapDrawer(main, "Gallery")
            assertEquals(listOf("No images available"), texts(answered(main).findViewById(R.id.rlLayoutNoData)))
        } finally {
            info.add("gallery", gallery)
        }
    }
}
