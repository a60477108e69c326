/*
 * Serializable payment details for one order: the total as a Double, an Int and a formatted
 * string, plus the card fee, provider, next step, redirect URL and the nested ClientInfo.
 */
package com.ralvaro.limerr.model.paynow

import java.io.Serializable

data class PayNow(
    var order_id:String,
    var order_id_with_prefix:String,
    var total_amount:Double,
    var total_amount_by_100:Int,
    var total_amount_formatted:String,
    var card_fee:Int,
    var sub_less_card_fee:Double,
    var payment_provider:String,
    var next_step:String,
    var currency_code:String,
    var payment_description:String,
    var merchant_name:String,
    var redirect_url:String,
    var client_info:ClientInfo
):Serializable
