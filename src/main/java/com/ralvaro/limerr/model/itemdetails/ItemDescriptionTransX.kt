package com.ralvaro.limerr.model.itemdetails

/**
 * Not Serializable, so it cannot sit inside a serialized object graph.
 */
data class ItemDescriptionTransX(


    var en: String
)
