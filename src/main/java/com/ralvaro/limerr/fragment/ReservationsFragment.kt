/*
 * Shows the reservations list under a toolbar whose icon reports to the host activity so it can
 * open the navigation drawer. onViewCreated runs initUI, which sets the toolbar icon and title,
 * wires the icon's click and then builds the RecyclerView with AdapterReservations in a vertical
 * linear layout. An ItemTouchHelper attached to the same list reports left swipes, and the handler
 * only shows the swiped position as a toast.
 */
package com.ralvaro.limerr.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvaro.limerr.R
import com.ralvaro.limerr.adapter.AdapterReservations
import com.ralvaro.limerr.common.BaseFragment
import com.ralvaro.limerr.customeviews.MyImageView
import com.ralvaro.limerr.customeviews.MyTextView
import com.ralvaro.limerr.interfaces.DrawerClickCallback
import com.ralvaro.limerr.interfaces.ItemClickCallback

class ReservationsFragment : BaseFragment(), View.OnClickListener {

    private val ARG_PARAM1 = "param1"
    private val ARG_PARAM2 = "param2"

    private var param1: String? = null
    private var param2: String? = null

    /**
     * Filled in onAttach only if the host activity implements DrawerClickCallback; while it is
     * null the toolbar click has no effect.
     */
    var drawerClickCallback: DrawerClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reservations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DrawerClickCallback) {
            drawerClickCallback = context
        }
    }

    override fun initUI() {
        // The toolbar icon and title are set in code, so the ivToolbar and tvToolbar views show
        // the drawer icon and the reservations title on this screen.
        view!!.findViewById<MyImageView>(R.id.ivToolbar).setImageDrawable(mContext.getDrawable(R.drawable.img_home_drawer_black))
        view!!.findViewById<MyTextView>(R.id.tvToolbar).text = getString(R.string.reservations)
        view!!.findViewById<MyImageView>(R.id.ivToolbar).setOnClickListener(this)
        setRecyclerView()
    }

    override fun onClick(v: View?) {
        if (v == view!!.findViewById<MyImageView>(R.id.ivToolbar)) {
            drawerClickCallback?.onHomeButonClick()
        }
    }

    private fun setRecyclerView() :Unit {

        view!!.findViewById<RecyclerView>(R.id.rvFragReservations).layoutManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.rvFragReservations).itemAnimator = DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.rvFragReservations).adapter = AdapterReservations(context!!, object : ItemClickCallback {
            override fun onItemClick(position: Int) {
                
            }
        })

        // The helper callback is given 0 and ItemTouchHelper.LEFT; the listener acts only for
        // AdapterReservations.ViewHolder instances and passes the position as text to toast, so a
        // position of 2 shows "2". Nothing here removes the swiped row from the adapter.
        val itemTouchHelperCallback: ItemTouchHelper.SimpleCallback = RecyclerItemTouchHelper(0,
            ItemTouchHelper.LEFT, object : RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int, position: Int) {
                if (viewHolder is AdapterReservations.ViewHolder) {
                    toast(position.toString())
                }
            }
        })
        val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        // Without this attach call no swipe on the list reaches the listener above.
        itemTouchHelper.attachToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rvFragReservations))
    }

    //Factory METHOD
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) = ReservationsFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PARAM1, param1)
                putString(ARG_PARAM2, param2)
            }
        }
    }
}
