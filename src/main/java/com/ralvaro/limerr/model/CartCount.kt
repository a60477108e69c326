/*
 * Carries an integer count plus basket count and basket total, both kept as strings.
 */
package com.ralvaro.limerr.model

data class CartCount(
        var count: Int,
        var basket_count: String,
        var basket_total: String


)
