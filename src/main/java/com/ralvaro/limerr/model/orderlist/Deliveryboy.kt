/*
 * Serializable holder for a delivery person's first and last name.
 */
package com.ralvaro.limerr.model.orderlist

import java.io.Serializable

data class Deliveryboy(var first_name:String, var last_name:String):Serializable{
}
