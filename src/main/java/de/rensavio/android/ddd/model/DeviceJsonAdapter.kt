package de.rensavio.android.ddd.model

import b9.b_2
import z8.a0_2
import z8.e0_2
import z8.t_2
import z8.w_2

class DeviceJsonAdapter(
    moshi: e0_2
) : t_2<Device>() {

    /**
     * Index 0 is registrationId; any other name gives -1.
     */
    private val options: w_2.a_2 = w_2.a_2.a("registrationId")

    private val stringAdapter: t_2<String> = moshi.c(String::class.java, emptySet(), "token")

    override fun toString(): String = "GeneratedJsonAdapter(Device)"

    override fun b(reader: w_2): Device {
        var token: String? = null

        reader.d()
        while (reader.j()) {
            when (reader.O(options)) {
                -1 -> {
                    // An unknown key has both its name and its value skipped.
                    reader.Q()
                    reader.Y()
                }
                // An explicit null throws here instead of leaving token unset.
                0 -> token = stringAdapter.b(reader) ?: throw b_2.m("token", "registrationId", reader)
            }
        }
        reader.g()
        // A missing registrationId key throws when the object is built.
        return Device(
            token = token ?: throw b_2.g("token", "registrationId", reader)
        )
    }

    override fun e(writer: a0_2, value: Device?) {
        // A null top-level value is rejected instead of written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.d()
        writer.t("registrationId")
        stringAdapter.e(writer, value.token)
        writer.j()
    }
}
