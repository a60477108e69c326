/*
 * Immutable, serializable record of a notification tied to an order; every field, including the
 * viewed flag and the creation date, is stored as a string.
 */
package com.ralvaro.limerr.model

import java.io.Serializable

data class Notification (val id: String,
                         val order_id: String,
                         val status: String,
                         val date_created: String,
                         val notification_viewed: String,
                         val order_id_with_prefix: String) : Serializable
