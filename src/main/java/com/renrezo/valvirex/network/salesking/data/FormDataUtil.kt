/*
 * Wraps values and files as named multipart form parts for the call memo upload.
 */
package com.renrezo.valvirex.network.salesking.data

import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

object FormDataUtil {
    /**
     * The value is sent as its toString text: true becomes "true", and null becomes "null".
     */
    fun getBody(key: String, value: Any?): MultipartBody.Part {
        return MultipartBody.Part.createFormData(key, value.toString())
    }

    /**
     * The file is read when the request is written, not here, and its name becomes the part's
     * filename.
     */
    fun getAudioBody(key: String, file: File): MultipartBody.Part {
        return MultipartBody.Part.createFormData(key, file.name,
            file.asRequestBody("audio/*".toMediaType()))
    }
}
