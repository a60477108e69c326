/*
 * One serializable offer made of five non-null strings, with the validity bounds kept as unparsed
 * text.
 */
package com.ralvaro.limerr.model.offerlist

import java.io.Serializable

data class Offer(var off: String,
                  var valid_from:String,
                  var valid_to:String,
                  var description:String,
                  var photo:String): Serializable
