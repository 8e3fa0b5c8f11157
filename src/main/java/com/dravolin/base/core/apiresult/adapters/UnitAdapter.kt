package com.dravolin.base.core.apiresult.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

internal class UnitAdapter : TypeAdapter<Unit>() {
    override fun read(input: JsonReader?) {
        // Consumes the whole value, even an object or array, so the reader stays aligned.
        input?.skipValue()
    }

    override fun write(out: JsonWriter?, value: Unit?) {
        // Unit has no JSON representation, so nothing is written
    }
}
