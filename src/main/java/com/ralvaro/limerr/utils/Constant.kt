/*
 * Shared app-wide values: request codes that tell permission, camera, gallery and
 * location-settings results apart, response status numbers, and file and channel names. A few
 * fields are vars that other code may change at runtime.
 */
package com.ralvaro.limerr.utils

object Constant {

    val SUCCESS_RESPONSE_ZERO = 0

    val REQUEST_PERMISSIONS_CODE = 786

    val SUCCESS_RESPONSE_ONE = 1

    val TEMP_FILE_NAME = "Temp.jpg"

    val REQUEST_CODE_CAMERA = 123

    val REQUEST_CODE_GALLERY = 456

    /**
     * ContinuousLocationHelper starts the location-settings resolution with this code and matches
     * it again in its onActivityResult.
     */
    val REQUEST_CHECK_SETTINGS = 121

    val SETTINGS_INTENT_NAME = "Settings"

    val DEVICE_TYPE = "android"
    val CHANNEL_ID = "com.defaultproject"
    const val RC_WRITE_STORAGE_CAMERA = 789
    const val RC_CAMERA = 5


    var CURRENCY_SYMBOL = ""
    var USERDATA = "UserData"

    var PRIVACY_POLICY_URL = "http://app.example/terms-conditions.html"

    var DYNAMIC_LINK = "https://app-links.example/Ymry"

    const val PERMISSION_REQUEST_LOCATION = 124
}
