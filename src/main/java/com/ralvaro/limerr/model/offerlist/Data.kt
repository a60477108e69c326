/*
 * Serializable holder of an Int flag and an offer list that starts empty.
 */
package com.ralvaro.limerr.model.offerlist

import java.io.Serializable

data class Data(var enabled: Int,
                    var offer: java.util.ArrayList<Offer> = ArrayList()): Serializable
