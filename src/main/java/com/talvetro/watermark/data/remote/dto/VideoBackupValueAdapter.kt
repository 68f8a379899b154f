/*
 * Converts backup video JSON to and from VideoBackupValue for Moshi. fromJson peeks at the next
 * token: a string becomes SingleUrl, an array is read object by object through readBackupItem into
 * MultiUrl, and null or any other token is consumed and yields null. toJson writes the same two
 * shapes back, writing only the item fields that are non-null.
 */
package com.talvetro.watermark.data.remote.dto

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/**
 * Custom Moshi adapter for VideoBackupValue.
 * Handles both string format ("url") and array format ([{"url": "...", "quality": "...", ...}])
 * from the backup video metadata JSON.
 */
class VideoBackupValueAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): VideoBackupValue? {
        // peek does not consume the token, so each branch must advance the reader itself to keep
        // the surrounding parse in position.
        return when (reader.peek()) {
            JsonReader.Token.STRING -> {
                VideoBackupValue.SingleUrl(reader.nextString())
            }
            JsonReader.Token.BEGIN_ARRAY -> {
                val items = mutableListOf<VideoBackupItem>()
                reader.beginArray()
                while (reader.hasNext()) {
                    items.add(readBackupItem(reader))
                }
                reader.endArray()
                VideoBackupValue.MultiUrl(items)
            }
            // The null is consumed with nextNull before returning null, so the reader moves past
            // it.
            JsonReader.Token.NULL -> {
                reader.nextNull<Unit>()
                null
            }
            else -> {
                // Skip unknown token types
                reader.skipValue()
                // A number, boolean or object is skipped whole, so the enclosing document keeps
                // parsing.
                null
            }
        }
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: VideoBackupValue?) {
        when (value) {
            is VideoBackupValue.SingleUrl -> writer.value(value.url)
            is VideoBackupValue.MultiUrl -> {
                writer.beginArray()
                value.items.forEach { item ->
                    writer.beginObject()
                    // Null fields are left out instead of being written as JSON null, so each
                    // output object holds only the keys that have values.
                    item.url?.let { writer.name("url").value(it) }
                    item.quality?.let { writer.name("quality").value(it) }
                    item.label?.let { writer.name("label").value(it) }
                    item.size?.let { writer.name("size").value(it) }
                    item.format?.let { writer.name("format").value(it) }
                    writer.endObject()
                }
                writer.endArray()
            }
            null -> writer.nullValue()
        }
    }

    // Missing or null fields fall back to empty strings and a size of 0
    private fun readBackupItem(reader: JsonReader): VideoBackupItem {
        reader.beginObject()
        // With these defaults, an object like {"quality":"720p"} yields an empty url, which
        // VideoBackupValue.urls then drops.
        var url = ""
        var quality = ""
        var label = ""
        var size = 0L
        var format = ""
        while (reader.hasNext()) {
            // Keys may arrive in any order, and unknown keys and explicit nulls are skipped, which
            // leaves the defaults in place.
            when (reader.nextName()) {
                "url" -> if (reader.peek() != JsonReader.Token.NULL) url = reader.nextString() ?: "" else reader.skipValue()
                "quality" -> if (reader.peek() != JsonReader.Token.NULL) quality = reader.nextString() else reader.skipValue()
                "label" -> if (reader.peek() != JsonReader.Token.NULL) label = reader.nextString() else reader.skipValue()
                "size" -> if (reader.peek() != JsonReader.Token.NULL) size = reader.nextLong() else reader.skipValue()
                "format" -> if (reader.peek() != JsonReader.Token.NULL) format = reader.nextString() else reader.skipValue()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return VideoBackupItem(url, quality, label, size, format)
    }
}
