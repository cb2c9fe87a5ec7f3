/*
 * Serializes Retrofit request bodies to UTF-8 JSON and parses response bodies with a lenient Gson
 * reader, adding diagnostics on top of plain conversion. When a response holds more than one JSON
 * document, the first one is still returned, and a non-fatal report names the API label and the
 * target type. Gson parse errors are rethrown as IOException carrying the same label and type.
 * Instances come only from create, which defaults to a lenient Gson.
 */
package ir.selvilin.irana.mvvm.data.api

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken

import ir.selvilin.irana.controller.RemoteCrashHandler

import java.io.IOException
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import okio.Buffer

import retrofit2.Converter
import retrofit2.Retrofit

class DiagnosticGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<Any, RequestBody> { value ->
            val buffer = Buffer()
            // Output goes into an in-memory okio buffer, and closing the JsonWriter flushes this
            // writer so that readByteArray sees the whole document.
            val writer = OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8)
            val jsonWriter = gson.newJsonWriter(writer)
            @Suppress("UNCHECKED_CAST")
            (adapter as TypeAdapter<Any?>).write(jsonWriter, value)
            jsonWriter.close()
            RequestBody.create(MEDIA_TYPE, buffer.readByteArray())
        }
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *>? {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any?> { body ->
            val label = (body as? LabeledResponseBody)?.apiLabel ?: "unknown"
            val reader = gson.newJsonReader(body.charStream())
            reader.isLenient = true
            try {
                val value = adapter.read(reader)
                // For example, the body {"a":1}{"b":2} yields the first object, then peek sees a
                // second BEGIN_OBJECT and the report is sent. Leniency lets peek read that second
                // document as a token instead of failing with a syntax error.
                if (reader.peek() != JsonToken.END_DOCUMENT) {
                    val ex =
                        JsonIOException(
                            "JSON leftover after first document. api=$label type=$type peek=${reader.peek()}"
                        )
                    RemoteCrashHandler.reportNonFatal(ex)
                }
                value
            } catch (e: JsonIOException) {
                throw IOException("Invalid JSON api=$label type=$type: ${e.message}", e)
            } catch (e: JsonSyntaxException) {
                throw IOException("Invalid JSON api=$label type=$type: ${e.message}", e)
            } finally {
                // The body is closed on every path, including thrown parse errors, so the
                // underlying stream is released.
                body.close()
            }
        }
    }

    companion object {
        private val MEDIA_TYPE: MediaType? =
            "application/json; charset=UTF-8".toMediaTypeOrNull()

        fun create(gson: Gson = GsonBuilder().setLenient().create()): DiagnosticGsonConverterFactory =
            DiagnosticGsonConverterFactory(gson)
    }
}
