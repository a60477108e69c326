package com.ralvaro.limerr.interfaces

/**
 * Reports the outcome of a token lookup: either the token or a failure reason.
 */
interface FirebaseTokenCallback {
    fun onFCMTokenFound(token: String)
    fun onFCMTokenFail(reason: String)
}
