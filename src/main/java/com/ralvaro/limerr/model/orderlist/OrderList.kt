/*
 * Serializable paged order result whose data list defaults to a new empty list.
 */
package com.ralvaro.limerr.model.orderlist

import java.io.Serializable
import java.util.ArrayList

data class OrderList(var page_action:String, var paginate_total:Int, var data:ArrayList<Data> = ArrayList()):Serializable{
}
