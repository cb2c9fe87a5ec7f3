package ir.selvilin.irana.mvvm.util

import java.security.MessageDigest

/** Hex MD5 of a text; template rows use it as a tag that changes when their content does. */
object MD5HashGenerator {
    @JvmStatic
    fun generate(input: String): String =
        MessageDigest.getInstance("MD5").digest(input.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
