// Stand-in for androidx.exifinterface, which the package registries here do not serve: what Glide calls, on the framework's class.
package androidx.exifinterface.media

import java.io.InputStream

class ExifInterface(input: InputStream) {
    private val exif = android.media.ExifInterface(input)

    fun getAttributeInt(tag: String, defaultValue: Int) = exif.getAttributeInt(tag, defaultValue)
}
