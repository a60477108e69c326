/*
 * Pairs a nullable list of Item entries with a nullable Total; both default to null and the class
 * implements Serializable.
 */
package com.ralvaro.limerr.model.loadcart

import java.io.Serializable

data class Data(
    val item: ArrayList<Item>? = null,
    val total: Total? = null
) : Serializable
