/*
 * Bundles stateless helpers for the app's screens: form-field checks that mark the failing field,
 * parsing of API replies shaped as an object with "status", "message" and "data" keys, Glide image
 * loading, multipart pieces for uploads, blocking progress dialogs, height animations, and file,
 * date, locale and intent helpers. The object holds no state of its own. The one persistent state
 * it touches is the FCM token cached through PreferenceManager. checkForFirebaseToken combines
 * getProgressDialog, showDialog and hidDialog around an asynchronous Firebase fetch and stores the
 * token, so later calls return without a network round trip.
 */
package com.ralvaro.limerr.utils

import android.app.Activity
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.JsonObject
import com.ralvaro.limerr.R
import com.ralvaro.limerr.interfaces.FirebaseTokenCallback

import java.io.File
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

object Utils {

    // EditText auto error
    fun isEditTextEmpty(editText: EditText, errorMessage: String): Boolean {
        // isBlank also counts whitespace-only input as empty. A true result means the field
        // failed, and focus moves to it, so a caller that checks fields in order stops at the
        // first bad one.
        if (editText.text.toString().isBlank()) {
            editText.error = errorMessage
            editText.requestFocus()
            return true
        }
        return false
    }

    // View auto error
    fun setEditTextError(editText: EditText, errorMessage: String) {
        editText.error = errorMessage
        editText.requestFocus()
    }

    //    Phone auto error
    fun isPhoneInvalid(editText: EditText, errorMessage: String): Boolean {
        // The text is trimmed before matching, so surrounding spaces do not make an otherwise
        // valid number fail the loose Patterns.PHONE check.
        if (!Patterns.PHONE.matcher(editText.text.toString().trim()).matches()) {
            editText.error = errorMessage
            editText.requestFocus()
            return true
        }
        return false
    }

    // Email auto error
    fun isEmailInvalid(editText: EditText, errorMessage: String): Boolean {
        // Trimmed the same way as the phone check; the whole string must match
        // Patterns.EMAIL_ADDRESS, not just contain an address.
        if (!Patterns.EMAIL_ADDRESS.matcher(editText.text.toString().trim()).matches()) {
            editText.error = errorMessage
            editText.requestFocus()
            return true
        }
        return false
    }

    // Show Toast
    fun showToast(mContext: Context, message: String) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
    }

    //Internet Connectivity
    fun isConnectedToInternet(mContext: Context): Boolean {
        // The !! throws if the service lookup returns null. A null activeNetworkInfo means no
        // default network and yields false, while a network that is still connecting already
        // counts as connected.
        val cm = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val nInfo = cm!!.activeNetworkInfo
        return nInfo != null && nInfo.isConnectedOrConnecting

    }

    //Get Error message
    fun getErrorMessage(mContext: Context, throwable: Throwable): String {
        // Returns the throwable's message, or an empty string when it has none; the context is not
        // used.
        return if (throwable.message != null) {
            throwable.message
        } else {
            ""
        }!!

    }

    //Get Json object from response body
    fun getJsonObject(responseBody: ResponseBody): JSONObject {
        // string() reads the whole body, so the same ResponseBody cannot be read again afterwards.
        // Non-object JSON makes the JSONObject constructor throw JSONException.
        return JSONObject(responseBody.string())
    }


    //Get Json object from response body
    fun getJsonObject(responseBody: String): JSONObject {
        return JSONObject(responseBody)
    }

    // Check success response status
    fun isSuccessResponse(jsonObject: JSONObject): Boolean {
        val status = jsonObject.optString("status")
        // optString returns "" for a missing key and converts a numeric 1 to "1", so both "1" and
        // 1 count as success and a missing status counts as failure.
        return status.equals("1", true)
    }

    // Check success response status
    fun isSuccessResponse(jsonObject: JsonObject): Boolean {
        // Unlike the JSONObject overload, this one requires "status" to be present and convertible
        // to an int; otherwise the asInt call fails instead of returning false.
        val status = jsonObject["status"]

        return status.asInt == Constant.SUCCESS_RESPONSE_ONE
    }

    // Get response message
    fun getResponseMessage(jsonObject: JSONObject): String {
        // A missing "message" yields an empty string rather than an exception.
        return jsonObject.optString("message", "")
    }

    // Get response message
    fun getResponseMessage(jsonObject: JsonObject): String {
        // The Gson overload needs "message" to be present; a missing key makes the asString call
        // fail.
        return jsonObject.get("message").asString
    }

    // Get Response Data
    fun getDataObject(jsonObject: JSONObject): JSONObject {
        // getJSONObject throws JSONException when "data" is absent or is not an object, so callers
        // should check isSuccessResponse first if failures carry no data.
        return jsonObject.getJSONObject("data")
    }

    // Get Response Data
    fun getDataArrayObject(jsonObject: JSONObject): JSONArray {
        // Same rule as getDataObject, but "data" must be a JSON array.
        return jsonObject.getJSONArray("data")
    }

    // Load Image
    fun loadPicture(
        mContext: Context,
        url: String?,
        placeHolder: Int,
        imageView: ImageView
    ) {
        // The placeholder also serves as the error drawable, so a failed or missing url leaves the
        // same image in place.
        val options = RequestOptions
            .placeholderOf(placeHolder)
            .error(placeHolder)

        Glide
            .with(mContext)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(options)
            .into(imageView)
    }

    // Load Image from File
    fun loadFile(
        mContext: Context,
        file: File,
        imageView: ImageView
    ) {
        // The memory cache is skipped and nothing is written to disk, so every call decodes the
        // file again and a file rewritten at the same path shows its new contents.
        val options = RequestOptions
            .skipMemoryCacheOf(true)
            .signature(object : Key {
                override fun updateDiskCacheKey(messageDigest: MessageDigest) {
                    file.lastModified()
                }
            })
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.NONE)

        Glide
            .with(mContext)
            .load(file)
            .apply(options)
            .into(imageView)
    }

    // Load Image from File
    fun loadFileUri(
        mContext: Context,
        uri: Uri,
        imageView: ImageView
    ) {
        Glide
            .with(mContext)
            .load(uri)
            .into(imageView)
    }

    // Temp image file in the app's pictures directory
    fun getTempFile(mContext: Context): File {
        // The name is fixed, so every call returns the same path and a new write replaces the
        // previous image.
        return File(
            mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            Constant.TEMP_FILE_NAME
        )
    }

    // Unique image file in the app's pictures directory
    fun getUniqueFile(mContext: Context): File {
        // The millisecond timestamp keeps names distinct between calls, except for two calls
        // within the same millisecond.
        return File(
            mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            "${System.currentTimeMillis()}.jpg"
        )
    }

    // Api call helper : create Multipart for uploading image to API
    fun createMulitPartFile(
        mContext: Context,
        key: String,
        file: File?
    ): MultipartBody.Part {
        // A null file still sends the key, as an empty text/plain part with an empty file name, so
        // the form field is present in the request.
        if (file == null) {
            val tempRequest = "".toRequestBody("text/plain".toMediaTypeOrNull())
            return MultipartBody.Part.createFormData(key, "", tempRequest)
        }

        // The authority is the package name, so a FileProvider must be declared with that
        // authority and a path covering the file; otherwise getUriForFile throws
        // IllegalArgumentException.
        val contentUri = FileProvider.getUriForFile(
            mContext,
            mContext.packageName,
            file
        )

        // The MIME type comes from the provider, which derives it from the file extension. The !!
        // below throws when no type is known.
        val mediaType = mContext.contentResolver.getType(contentUri)

        // Image data
        val requestBody = RequestBody.create(mediaType!!.toMediaTypeOrNull(), file)
        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(key, file.name, requestBody)
    }

    // Api call helper : create form RequestBody from a value
    fun createRequestBody(value: Any): RequestBody {
        // Non-string values are sent as their toString(), so 5 becomes "5"; the body is typed
        // multipart/form-data.
        return RequestBody.create(
            MultipartBody.FORM,
            if (value is String) value else value.toString()
        )
    }

    // Get progress Dialog
    fun getProgressDialog(mContext: Context, message: String): ProgressDialog {
        // Back and outside taps cannot cancel the dialog, so the code that shows it must also call
        // hidDialog.
        val progressDialog = ProgressDialog(mContext)
        progressDialog.setMessage(message)
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
        return progressDialog
    }

    // show dialog
    fun showDialog(progressDialog: ProgressDialog) {
        try {
            // The isShowing guard stops a second show() on an already visible dialog; any
            // exception, such as a window that no longer exists, is swallowed.
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        } catch (ex: Exception) {
        }

    }

    //hid dialog
    fun hidDialog(progressDialog: ProgressDialog) {
        try {
            // hide() keeps the dialog object, so showDialog can display it again later; exceptions
            // are swallowed as in showDialog.
            progressDialog.hide()
        } catch (ex: Exception) {
        }

    }

    // Check Firebase Token
    fun checkForFirebaseToken(mContext: Context, callback: FirebaseTokenCallback) {
        val preferenceManager = PreferenceManager(mContext)
        val token = preferenceManager.getStringPreference(
            PreferenceManager.PREF_USER_DATA, PreferenceManager.FCM_TOKEN
        )

        // A cached non-blank token answers synchronously. Only a missing or blank one starts the
        // Firebase fetch behind a blocking dialog.
        if (token.isNullOrBlank()) {
            val progressDialog =
                Utils.getProgressDialog(mContext, mContext.getString(R.string.fetching_fcm_token))
            Utils.showDialog(progressDialog)

            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(object :
                OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    // The dialog is hidden before either callback runs, whether the task succeeded
                    // or not.
                    Utils.hidDialog(progressDialog)
                    if (task.isSuccessful) {
                        val fetchedToken: String? = task.result?.token
                        if (fetchedToken.isNullOrBlank()) {
                            val failureResult = task.exception?.message
                            // Fall back to the generic message when the exception has none
                            callback.onFCMTokenFail(mContext.getString(R.string.fetching_fcm_token_fail)
                                .takeIf { failureResult.isNullOrBlank() } ?: failureResult!!)
                        } else {
                            // Only a non-blank token is cached, so a failed or empty fetch leaves
                            // the next call free to retry.
                            preferenceManager.setStringPreference(
                                PreferenceManager.PREF_USER_DATA,
                                PreferenceManager.FCM_TOKEN,
                                fetchedToken
                            )

                            callback.onFCMTokenFound(fetchedToken)
                        }
                    } else {
                        val failureResult = task.exception?.message
                        // Same fallback as above: a blank or missing exception message is replaced
                        // by the generic fetch-failure string.
                        callback.onFCMTokenFail(mContext.getString(R.string.fetching_fcm_token_fail)
                            .takeIf { failureResult.isNullOrBlank() } ?: failureResult!!)
                    }
                }
            })
        } else {
            callback.onFCMTokenFound(token)
        }
    }

    //hide keyboard
    fun hideKeyboard(mView: View?) {
        // A null view, or one without a context, makes every step a no-op through the safe calls.
        val inputMethodManager =
            mView?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(
            mView?.windowToken,
            0
        )
    }

    //to hide keyboard
    fun hideKeyboard(activity: Activity?) {
        try {
            val inputMethodManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (inputMethodManager != null) {
                // The !! throws when the activity has no window; the catch logs it instead of
                // crashing.
                inputMethodManager.hideSoftInputFromWindow(
                    activity?.window?.decorView!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        } catch (e: Exception) {
            LogHelper.printStackTrace(e)
        }

    }


    // Calculate SubTotal
    fun calculateSubTotal(price: String?, qty: String?): String {
        val priceA = price?.toFloatOrNull()
        val qtyA = qty?.toFloatOrNull()

        // A null or non-numeric price or quantity returns an empty string instead of a total.
        if (priceA == null || qtyA == null) return ""

        val subTotal = priceA * qtyA

        // "0.##" keeps at most two decimals and drops trailing zeros, so 2.5 × 3 gives "7.5"; a
        // single decimal digit is reformatted as "7.50", while 2 × 3 stays "6" and 1.234 × 1 gives
        // "1.23".
        var newAmount = DecimalFormat("0.##").format(subTotal)
        if (newAmount.contains(".") && newAmount.substringAfterLast(".").length == 1) {
            newAmount = DecimalFormat("0.00").format(subTotal)
        }
        return newAmount


    }

    fun collapseWithDuration(v: View, duration: Int) {
        // The starting height is captured once. Each frame sets height = start - start × t, so 200
        // px at t = 0.25 gives 150.
        val measuredHeight = v.measuredHeight
        val animation = object : Animation() {

            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // At the end the view becomes GONE instead of keeping height 0.
                // layoutParams.height keeps its last frame value, which expandWithDuration later
                // overwrites.
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    v.layoutParams.height =
                        measuredHeight - (measuredHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        // Set duration of animation
        animation.duration = duration.toLong()
        v.startAnimation(animation)
    }

    fun expandWithDuration(v: View, duration: Int) {

        // The view is measured before it is shown to get the height it will grow to.
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val measuredHeight = v.measuredHeight

        // The animation starts at 1 px and the view becomes visible before the first frame.
        v.layoutParams.height = 1
        v.visibility = View.VISIBLE
        val animation = object : Animation() {

            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {


                // Each frame sets height = target × t, so 200 px at t = 0.5 gives 100. At t = 1 it
                // switches to WRAP_CONTENT, so the view can still resize with its content
                // afterwards.
                v.layoutParams.height =
                    if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else {
                        (measuredHeight * interpolatedTime).toInt()
                    }

                Log.d("DEMO", "applyTransformation: view height" + v.layoutParams.height)
                Log.d("DEMO", "applyTransformation: interpolated time" + interpolatedTime)

                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        // Set duration of animation
        animation.duration = duration.toLong()


        v.startAnimation(animation)

    }


    fun loadPictureFromDrawable(activity: Activity, imageName: String,setImage:ImageView){
            // The drawable is looked up by name through getImage; the launcher icon shows while
            // the image loads.
            Glide.with(activity).load(getImage(activity,imageName)).placeholder(R.mipmap.ic_launcher).into(setImage)

    }
    fun loadImageFromUrl(activity: Context, imageUrl: String?, setImage:ImageView){
        Glide.with(activity).load(imageUrl).placeholder(R.mipmap.ic_launcher).into(setImage)

    }
    fun loadUserImageFromUrl(activity: Activity, imageUrl: String,setImage:ImageView){
        Glide.with(activity).load(imageUrl).placeholder(R.mipmap.ic_launcher).into(setImage)

    }

    /*
   get imageid using drawable name
    */
    fun getImage(activity: Activity, imageName: String): Int{

        // getIdentifier returns 0 when the package has no drawable with this name.
        return activity.resources.getIdentifier(imageName, "drawable", activity.packageName)
    }


    // Current date as yyyy-MM-dd
    fun getCurrentDate(): String {
        val calendar = Calendar.getInstance()
        val date = calendar.time

        // The pattern has no Locale argument, so the device's default locale and time zone apply.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

        return  simpleDateFormat.format(date)
    }

    fun getCurrentTime(): String {
        val calendar = Calendar.getInstance()
        val date = calendar.time

        // 24-hour clock with seconds, in the default locale and time zone.
        val simpleDateFormat = SimpleDateFormat("HH:mm:ss")

        return  simpleDateFormat.format(date)
    }

    fun getVideoDuration(context: Context, selectedVideoFile: File): Long{
        // Long.MAX_VALUE is returned when the retriever throws IllegalArgumentException or
        // SecurityException; otherwise the value is the metadata duration in milliseconds.
        var duration = Long.MAX_VALUE
        try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(context, Uri.fromFile(selectedVideoFile))
            duration = java.lang.Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
            retriever.release()
        } catch (ee: IllegalArgumentException) {
            ee.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }

        return duration
    }


    fun getUniqueVideoFile(mContext: Context): File {

        return File(
            mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM),
            "${System.currentTimeMillis()}.mp4"
        )
    }

    fun getVideoOutputFile(mContext: Context):File{
        // Locale.US keeps the digits ASCII. The name has second resolution, so two calls in the
        // same second give the same path.
        val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
        var dir: File? = null
        var f: File? = null
        var fileName: String? = null
        var finalFileName: String? = null
        val cal = Calendar.getInstance()
        fileName = sdf.format(cal.timeInMillis)
        Log.e(mContext.javaClass.simpleName, "fileName==$fileName")
        // The folder is a public external directory named after the app_name string, with a Videos
        // subfolder. mkdirs creates any missing levels.
        dir = File(Environment.getExternalStoragePublicDirectory(mContext.getString(R.string.app_name)).toString() + "/Videos")
        dir.mkdirs()
        finalFileName = dir.absolutePath + "/" + fileName + ".mp4"
        Log.e(mContext.javaClass.simpleName, "fileName==$finalFileName")
        // Only the path is built; the file itself is not created here.
        f = File(finalFileName)
        return f
    }









    fun getCurrentDatewithHHMM(): String {
        val calendar = Calendar.getInstance()
        val date = calendar.time

        // The pattern gives the date and the 24-hour time with seconds, in the default locale.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        return  simpleDateFormat.format(date)
    }

    fun setLocale(lang: String, resources: Resources) {

        val myLocale = Locale(lang)
        val dm = resources.displayMetrics
        val conf = resources.configuration
        // The shared Configuration is changed in place and pushed with updateConfiguration, so
        // later lookups through these resources use the new language; views already inflated keep
        // their text.
        conf.locale = myLocale
        resources.updateConfiguration(conf, dm)
    }


    fun clearAllNotifications(mContext: Context) {

        try {
            // cancelAll removes every notification this app has posted; failures are printed, not
            // rethrown.
            val notificationManager = mContext.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager?
            notificationManager?.cancelAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun openBrowserFromUrl(mContext: Context, url: String?) {
        // ACTION_VIEW lets the system choose the handler; when no app can open the url,
        // startActivity throws ActivityNotFoundException.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        mContext.startActivity(intent)
    }

}
