/*
 * Wraps an optional UserData that defaults to null; serializing a non-null value needs UserData to
 * be Serializable as well.
 */
package com.ralvaro.limerr.model

import java.io.Serializable

data class LoginMain   (
        var client_info: UserData? = null
) : Serializable
