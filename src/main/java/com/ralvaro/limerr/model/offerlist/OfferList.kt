/*
 * Top-level serializable wrapper that pairs a page action string with its Data payload.
 */
package com.ralvaro.limerr.model.offerlist

import java.io.Serializable

data class OfferList(var page_action: String ,var data: Data): Serializable
