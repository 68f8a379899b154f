/*
 * Lets Moshi read an author given either as a plain string or as an object, and produces
 * AuthorData in both cases. It is registered on the shared Moshi before the reflective factory, so
 * it takes over AuthorData. Writing always emits the object form.
 */
package com.talvetro.watermark.data.remote.dto

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

class AuthorDataAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): AuthorData? {
        // Peeks without consuming, and each branch consumes exactly one value so the reader stays
        // aligned with the enclosing document.
        return when (reader.peek()) {
            JsonReader.Token.STRING -> {
                // author 为字符串时作为名称，其余字段取默认值
                val name = reader.nextString()
                AuthorData(name = name)
            }
            JsonReader.Token.BEGIN_OBJECT -> {
                reader.beginObject()
                // Fields start empty, so absent or null keys end up as an empty string; for
                // example, {"name":"A"} gives an empty id.
                var name = ""
                var id = ""
                var avatar = ""
                // Unknown keys are skipped, and nextString also accepts numbers, so an id of 42
                // becomes "42".
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "name" -> if (reader.peek() == JsonReader.Token.NULL) {
                            reader.skipValue()
                        } else name = reader.nextString()
                        "id" -> if (reader.peek() == JsonReader.Token.NULL) {
                            reader.skipValue()
                        } else id = reader.nextString()
                        "avatar" -> if (reader.peek() == JsonReader.Token.NULL) {
                            reader.skipValue()
                        } else avatar = reader.nextString()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                AuthorData(name, id, avatar)
            }
            JsonReader.Token.NULL -> {
                reader.nextNull<Any>()
                null
            }
            else -> {
                // Numbers, booleans or arrays are skipped and become null rather than failing the
                // parse.
                reader.skipValue()
                null
            }
        }
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: AuthorData?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            writer.name("name").value(value.name)
            writer.name("id").value(value.id)
            writer.name("avatar").value(value.avatar)
            writer.endObject()
        }
    }
}
