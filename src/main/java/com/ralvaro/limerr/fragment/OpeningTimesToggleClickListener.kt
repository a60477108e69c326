/*
 * Click listener that toggles a ListPopupWindow, hiding it when it is showing and showing it
 * otherwise, so repeated taps alternate.
 */
package com.ralvaro.limerr.fragment

import android.view.View

import androidx.appcompat.widget.ListPopupWindow

internal class OpeningTimesToggleClickListener(private val listPopup: ListPopupWindow) : View.OnClickListener {
    override fun onClick(view: View) {
        if (listPopup.isShowing) {
            listPopup.dismiss()
        } else {
            listPopup.show()
        }
    }
}
