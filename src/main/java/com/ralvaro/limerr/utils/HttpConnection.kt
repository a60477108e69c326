package com.ralvaro.limerr.utils

import java.net.HttpURLConnection
import java.net.URL

class HttpConnection {

    // Reads the whole response body of a GET request
    fun readUrl(url: String?): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
