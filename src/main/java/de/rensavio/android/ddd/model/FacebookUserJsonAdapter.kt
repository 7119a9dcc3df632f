package de.rensavio.android.ddd.model

import b9.b_2
import z8.a0_2
import z8.e0_2
import z8.t_2
import z8.w_2

class FacebookUserJsonAdapter(
    moshi: e0_2
) : t_2<FacebookUser>() {

    /**
     * Index 0 is id and 1 is email; name has no entry.
     */
    private val options: w_2.a_2 = w_2.a_2.a("id", "email")

    private val idAdapter: t_2<String> = moshi.c(String::class.java, emptySet(), "id")

    private val emailAdapter: t_2<String> = moshi.c(String::class.java, emptySet(), "email")

    override fun toString(): String = "GeneratedJsonAdapter(FacebookUser)"

    override fun b(reader: w_2): FacebookUser {
        var id: String? = null
        var email: String? = null

        reader.d()
        while (reader.j()) {
            when (reader.O(options)) {
                -1 -> {
                    // An unknown key has both its name and its value skipped.
                    reader.Q()
                    reader.Y()
                }
                // A null id throws, while a null email is accepted below.
                0 -> id = idAdapter.b(reader) ?: throw b_2.m("id", "id", reader)
                1 -> email = emailAdapter.b(reader)
            }
        }
        reader.g()
        // name is always left null after reading.
        return FacebookUser(
            id = id ?: throw b_2.g("id", "id", reader),
            email = email
        )
    }

    override fun e(writer: a0_2, value: FacebookUser?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.d()
        writer.t("id")
        idAdapter.e(writer, value.id)
        writer.t("email")
        // A null email is still passed to the writer with its key, not skipped.
        emailAdapter.e(writer, value.email)
        writer.j()
    }
}
