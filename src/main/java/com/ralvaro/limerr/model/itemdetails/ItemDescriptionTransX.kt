package com.ralvaro.limerr.model.itemdetails

import java.io.Serializable

/**
 * Serializable, so it can sit inside a serialized item details graph.
 */
data class ItemDescriptionTransX(


    var en: String
) : Serializable
