/*
 * Gson adapter that writes a LocalDate as its ISO text and parses that same text back.
 */
package com.dravolin.base.core.apiresult.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.time.LocalDate

/**
 * Converts LocalDate into "yyyy-MM-dd" and vice versa
 * */
class LocalDateAdapter: TypeAdapter<LocalDate>() {

    override fun write(out: JsonWriter?, date: LocalDate?) {
        out?.value(date.toString())
    }

    /**
     * Expects a string token; LocalDate.parse throws DateTimeParseException on text that is not in
     * ISO date form.
     */
    override fun read(input: JsonReader?): LocalDate = LocalDate.parse(input!!.nextString())
}
