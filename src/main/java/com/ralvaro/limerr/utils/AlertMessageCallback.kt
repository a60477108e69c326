/*
 * Open class with empty defaults, so callers override only the button they need.
 */
package com.ralvaro.limerr.utils

open class AlertMessageCallback {
    open fun onPositiveButtonClick() {}

    open fun onNegativeButtonClick() {}
}
