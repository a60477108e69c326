/*
 * Show listener for a BottomSheetDialog that finds its design_bottom_sheet container and sets the
 * sheet's behavior to expanded, so the sheet opens fully rather than at its peek height.
 */
package com.ralvaro.limerr.fragment

import android.content.DialogInterface
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralvaro.limerr.R

internal object MenuCustomizableOnShowListener : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        // The cast throws ClassCastException if this listener is attached to any other kind of
        // dialog.
        val dialog = di as BottomSheetDialog
        val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
