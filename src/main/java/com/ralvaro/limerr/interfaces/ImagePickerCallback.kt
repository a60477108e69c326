/*
 * Result of an image pick: the picked file, or a nullable failure message.
 */
package com.ralvaro.limerr.interfaces

import java.io.File

interface ImagePickerCallback {
    fun onImagePickSuccess(imageFile: File)
    fun onImagePickFail(message: String?)
}
