/*
 * Holds one review as string fields, including its rating, plus an untyped reply list;
 * Serializable so it can be carried inside a ReviewList.
 */
package com.ralvaro.limerr.model.reviewlist

import java.io.Serializable

data class Data(
    var id: String,
    var merchant_id: String,
    var client_id: String,
    var review: String,
    var rating: String,
    var as_anonymous: String,
    var date_created: String,
    var customer_name: String,
    var avatar: String,
    var date_posted: String,
    var reply: ArrayList<Any?> = ArrayList()
) : Serializable
