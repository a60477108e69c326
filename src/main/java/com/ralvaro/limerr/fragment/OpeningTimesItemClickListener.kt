/*
 * Item click listener that dismisses its ListPopupWindow when any entry is picked, whatever the
 * position.
 */
package com.ralvaro.limerr.fragment

import android.view.View
import android.widget.AdapterView

import androidx.appcompat.widget.ListPopupWindow

internal class OpeningTimesItemClickListener(private val listPopup: ListPopupWindow) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        listPopup.dismiss()
    }
}
