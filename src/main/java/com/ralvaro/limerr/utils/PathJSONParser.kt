/*
 * Walks the routes, then each route's legs, then each leg's steps. It decodes every step's
 * polyline and appends the points to one list per route, so a route's points run in step order
 * across all its legs. Each point is a map whose "lat" and "lng" keys hold degree strings. Missing
 * keys make the org.json getters throw JSONException.
 */
package com.ralvaro.limerr.utils

import org.json.JSONObject

/**
 * Reads a Directions API response into one point list per route.
 */
class PathJSONParser {

    fun parse(jObject: JSONObject): List<List<HashMap<String, String>>> {
        val routes = ArrayList<List<HashMap<String, String>>>()
        val jRoutes = jObject.getJSONArray("routes")
        for (i in 0 until jRoutes.length()) {
            val path = ArrayList<HashMap<String, String>>()
            val jLegs = jRoutes.getJSONObject(i).getJSONArray("legs")
            for (j in 0 until jLegs.length()) {
                val jSteps = jLegs.getJSONObject(j).getJSONArray("steps")
                for (k in 0 until jSteps.length()) {
                    decodePoly(jSteps.getJSONObject(k).getJSONObject("polyline").getString("points"), path)
                }
            }
            routes.add(path)
        }
        return routes
    }

    // Encoded polyline: per point, lat and lng deltas in 1e-5 degrees as zig-zag 5-bit groups offset by 63
    private fun decodePoly(encoded: String, path: ArrayList<HashMap<String, String>>) {
        // index is shared by next() and the loop below, so each call resumes where the previous
        // value ended.
        var index = 0
        fun next(): Int {
            var result = 0
            var shift = 0
            var b: Int
            do {
                // Subtracting 63 undoes the printable-character offset. A result with bit 0x20 set
                // means more 5-bit groups follow.
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            // Zig-zag decoding: an odd result is negative; for example, 3 becomes -2 and 4 becomes
            // 2.
            return if (result and 1 != 0) (result shr 1).inv() else result shr 1
        }
        var lat = 0
        var lng = 0
        while (index < encoded.length) {
            // Each value is a delta from the previous point, so the values are summed; the first
            // point is relative to 0.
            lat += next()
            lng += next()
            // Converts integer units of 1e-5 degree to degrees; for example, 3850000 gives "38.5".
            path.add(hashMapOf("lat" to (lat / 1E5).toString(), "lng" to (lng / 1E5).toString()))
        }
    }
}
