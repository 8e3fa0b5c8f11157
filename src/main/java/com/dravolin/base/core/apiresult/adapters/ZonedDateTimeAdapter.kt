/*
 * Gson adapter that reads a ZonedDateTime from an ISO zoned string and passes JSON null through as
 * null.
 */
package com.dravolin.base.core.apiresult.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.time.ZonedDateTime

class ZonedDateTimeAdapter : TypeAdapter<ZonedDateTime?>() {

    override fun write(out: JsonWriter?, value: ZonedDateTime?) {
        TODO("should format this fot backend. Probably as yyy-MM-dd hh:mm:ss")
    }

    override fun read(input: JsonReader): ZonedDateTime? {
        return if (input.peek() == JsonToken.NULL) {
            // The null token must be consumed, or the reader stays on it and the next read fails.
            input.nextNull()
            null
        } else {
            // The text must carry an offset or zone, or parse throws DateTimeParseException.
            ZonedDateTime.parse(input.nextString())
        }
    }
}
