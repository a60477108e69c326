package com.ralvaro.limerr.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.activity.MainActivity
import com.ralvaro.limerr.home
import com.ralvaro.limerr.slidingrootnav.menu.DrawerAdapter
import com.ralvaro.limerr.slidingrootnav.menu.SimpleItem

/** Taps the drawer row titled [title]. */
fun AppTest.tapDrawer(main: MainActivity, title: String) {
    val rows = main.findViewById<RecyclerView>(R.id.rvNavDrawer)
    val i = (rows.adapter as DrawerAdapter).items!!.indexOfFirst { (it as SimpleItem).title == title }
    rows.scrollToPosition(i)
    passTime(10)
    rows.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    passTime(500)
}

/** The screen in MainActivity's container once its request has been answered. */
fun AppTest.answered(main: MainActivity): View {
    val screen = main.findViewById<View>(R.id.frameLayout)
    until { screen.findViewById<View>(R.id.progressBar)?.visibility == View.GONE }
    return screen
}

/** Puts [fragment] in MainActivity's container, as nothing in the app does. */
fun AppTest.showInMain(fragment: Fragment): View {
    val main = home()
    main.supportFragmentManager.beginTransaction().replace(R.id.frameLayout, fragment).commit()
    passTime(500)
    return main.findViewById(R.id.frameLayout)
}

/** Runs [block] on the stand-in's [list] emptied, then puts back just what it held. */
fun <T> emptied(list: MutableList<T>, block: () -> Unit) {
    val kept = ArrayList(list)
    list.clear()
    try { block() } finally { list.clear(); list.addAll(kept) }
}
