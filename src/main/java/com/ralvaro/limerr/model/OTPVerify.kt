/*
 * Holds one next_step string that defaults to empty, so the class also gets a no-argument
 * constructor on the JVM.
 */
package com.ralvaro.limerr.model

import java.io.Serializable

data class OTPVerify(
        var next_step: String = ""
) : Serializable
