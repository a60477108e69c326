/*
 * Describes one menu entry: a title, an item count held as text, and a mutable selection flag.
 */
package com.ralvaro.limerr.model

data class HomeMenuItems(
        var title:String,
        var noOfItems:String,
        var isSelected:Boolean

)
