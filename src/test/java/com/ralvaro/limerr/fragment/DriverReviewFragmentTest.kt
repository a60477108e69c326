/*
 * Shows DriverReviewFragment inside the main screen and checks that the tip chips act as a single
 * choice. A chip counts as selected when its text is white and its background is the green capsule
 * drawable. "No tip" starts selected, and each tap moves the selection.
 */
package com.ralvaro.limerr.fragment

import android.widget.TextView
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import org.junit.Assert.assertEquals
import org.junit.Test

class DriverReviewFragmentTest : AppTest() {

    @Test
    fun tappedTipChipIsTheOnlyOneSelected() {
        val screen = showInMain(DriverReviewFragment())
        val chips = listOf(R.id.tvDriverReviewNoTip, R.id.tvDriverReviewOneTip, R.id.tvDriverReviewTwoTip,
            R.id.tvDriverReviewThreeTip, R.id.tvDriverReviewFourTip).map { screen.findViewById<TextView>(it) }
        // Backgrounds are compared by constant state, because each getDrawable call returns a new
        // drawable object.
        val green = app.getDrawable(R.drawable.bg_capsule_green_fill_border_corner)!!.constantState
        fun selected() = chips.filter { it.currentTextColor == app.getColor(R.color.colorWhite) && it.background.constantState == green }
            .map { it.text.toString() }
        assertEquals(listOf("No tip"), selected())
        // Tapping the third chip selects "20" and clears "No tip".
        chips[2].performClick()
        assertEquals(listOf("20"), selected())
        chips[0].performClick()
        assertEquals(listOf("No tip"), selected())
    }
}
