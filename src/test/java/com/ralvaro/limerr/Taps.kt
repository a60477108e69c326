package com.ralvaro.limerr

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralvaro.limerr.activity.MainActivity
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The first view under this one that shows [text]. */
fun View.withText(text: String): View? = when {
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
    else -> null
}

/** Taps [text] as a user would (the view showing it, or the nearest parent that takes taps). */
fun View.tap(text: String) {
    var v = withText(text) ?: error("\"$text\" is not shown")
    while (!v.isClickable && !v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Taps the "ADD" of the list row that shows [item]. */
fun View.tapAdd(item: String) {
    var row = withText(item) ?: error("\"$item\" is not shown")
    while (row.withText("ADD") == null) row = row.parent as View
    row.tap("ADD")
}

fun dialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

/** Home as the app opens it, filled from the stand-in, past the taps' 1 s debounce. */
fun AppTest.home(): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    until { main.tvFragHomeMain?.text?.isNotEmpty() == true }
    passTime(1000)
    return main
}

/** The item description dialog shows [name] and [description]; its close icon shuts it. */
fun AppTest.describes(name: String, description: String) {
    val d = ShadowDialog.getLatestDialog()
    assertEquals(listOf(name, description), texts(d.window!!.decorView))
    d.findViewById<View>(R.id.ivDialogItemMoreClose).performClick()
    assertFalse(d.isShowing)
}

/** Waits for the toast [message]. */
fun AppTest.toast(message: String) = until { ShadowToast.getTextOfLatestToast() == message }

/** In the item sheet now opening: picks [size], ticks [addons], sees [total], adds and waits for the sheet to close. */
fun AppTest.choose(size: String, addons: List<String>, total: String) {
    until { (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.isShowing == true }
    val sheet = ShadowDialog.getLatestDialog()
    dialogView().tap(size)
    addons.forEach { dialogView().tap(it) }
    assertEquals("Item total $total", texts(dialogView()).first { it.startsWith("Item total") })
    dialogView().tap("Add item")
    until { !sheet.isShowing }
}

/** This device's cart at the stand-in, one "qty name size + add-on" a line. */
fun AppTest.cart(): List<String> =
    call("loadCart", "merchant_id" to "1", "device_uiid" to device)
        .getAsJsonObject("data").getAsJsonObject("data").getAsJsonArray("item").map { it.asJsonObject }.map { l ->
            (listOf("qty", "item_name", "size").map { l[it].asString }.filter { it.isNotEmpty() } +
                l.getAsJsonArray("sub_items").map { "+ " + it.asJsonObject["sub_item_name"].asString }).joinToString(" ")
        }
