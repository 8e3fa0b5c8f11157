/*
 * Gson adapter that writes a LocalTime as hours and minutes only and parses it back with ISO
 * rules.
 */
package com.dravolin.base.core.apiresult.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Converts LocalTime into HH:mm and vice versa
 * */
class LocalTimeAdapter:TypeAdapter<LocalTime>() {

    /**
     * The pattern drops seconds, so a written time loses them when read back: 14:05:30 becomes
     * 14:05.
     */
    private val format = DateTimeFormatter.ofPattern("HH:mm")

    override fun write(out: JsonWriter, time: LocalTime?) {
        out.value(format.format(time!!))
    }

    /**
     * ISO parsing accepts both HH:mm and HH:mm:ss text.
     */
    override fun read(input: JsonReader?): LocalTime = LocalTime.parse(input!!.nextString())
}
