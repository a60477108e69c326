/*
 * Drives an image pick in two calls. start shows a two-choice dialog; tapping an option creates
 * the target file and launches either the camera, which writes straight into that file through a
 * FileProvider URI, or a gallery picker. onActivityResult then copies a gallery result into the
 * same file and reports the file to the callback. The file field links the two calls.
 */
package com.ralvaro.limerr.utils

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import com.ralvaro.limerr.R
import com.ralvaro.limerr.interfaces.ImagePickerCallback

import java.io.File

/**
 * Lets the user take a photo or pick one from the gallery and hands it back as a file in the app's
 * pictures directory. The host forwards onActivityResult; a cancelled pick reports nothing.
 */
class ImagePicker(private val activity: Activity) {

    private var uniqueName = false
    private var callback: ImagePickerCallback? = null
    private var file: File? = null

    /**
     * Must be set before an option is tapped, because the file is created at that moment.
     */
    fun forceUniqueName(unique: Boolean) {
        uniqueName = unique
    }

    /**
     * Returns this so the call can be chained with start().
     */
    fun setResultCallback(callback: ImagePickerCallback): ImagePicker {
        this.callback = callback
        return this
    }

    fun start() {
        val choices = arrayOf(activity.getString(R.string.take_photo), activity.getString(R.string.choose_from_gallery))
        AlertDialog.Builder(activity).setItems(choices) { _, which ->
            file = if (uniqueName) Utils.getUniqueFile(activity) else Utils.getTempFile(activity)
            if (which == 0) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.packageName, file!!))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                activity.startActivityForResult(intent, Constant.REQUEST_CODE_CAMERA)
            } else {
                // Reached for index 1, the only other choice.
                activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Constant.REQUEST_CODE_GALLERY)
            }
        }.show()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With no file, start was never used or no option was chosen, so the result is ignored.
        val file = file ?: return
        if (resultCode != Activity.RESULT_OK) return
        try {
            when (requestCode) {
                // The camera has already written into file through EXTRA_OUTPUT, so there is
                // nothing to copy.
                Constant.REQUEST_CODE_CAMERA -> {}
                // The picked image is copied into the file
                Constant.REQUEST_CODE_GALLERY -> activity.contentResolver.openInputStream(data!!.data!!)!!.use { input ->
                    file.outputStream().use { input.copyTo(it) }
                }
                else -> return
            }
            callback?.onImagePickSuccess(file)
        } catch (e: Exception) {
            // Any failure, including a null Uri or a null stream, reports the same string
            // resource.
            callback?.onImagePickFail(activity.getString(R.string.image_pick_fail))
        }
    }
}
