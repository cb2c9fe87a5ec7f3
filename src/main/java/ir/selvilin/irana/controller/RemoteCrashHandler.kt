/*
 * Handles uncaught exceptions by wrapping a previous handler: each one is logged, reported
 * synchronously on the crashing thread, then either swallowed (JSON parse failures off the main
 * thread) or forwarded. Non-fatal reports go through the companion's single daemon thread, so the
 * caller never waits on the network and reports are sent one at a time in submission order. Both
 * paths share postToLogServer, which catches its own exceptions and restores the thread's
 * StrictMode policy afterwards.
 */
package ir.selvilin.irana.controller

import android.os.Build
import android.os.Looper
import android.os.StrictMode
import android.util.Log
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import java.io.BufferedWriter
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Top-level uncaught handler: POSTs stack traces to [LOG_SERVER_URL] (fatal or non-fatal).
 */
class RemoteCrashHandler(
    private val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    /**
     * Reporting comes before forwarding because the default handler usually ends the process.
     */
    override fun uncaughtException(thread: Thread, exception: Throwable) {
        Log.e("CRASH_HANDLER_TEST", "uncaught on ${thread.name}", exception)
        try {
            // Runs on the crashing thread and can block for up to the 4 s connect timeout plus the
            // 4 s read timeout.
            postToLogServer(exception, nonFatal = false)
        } catch (e: Exception) {
        }
        // For Gson parse failures off the main thread the default handler is skipped, so the
        // process is not killed, though the throwing thread has still stopped.
        if (isRecoverableApiParse(exception) && thread !== Looper.getMainLooper().thread) {
            Log.e("CRASH_HANDLER_TEST", "recoverable API JSON parse — not killing process")
            return
        }
        // With a null default handler, nothing more happens after the report.
        defaultHandler?.uncaughtException(thread, exception)
    }

    companion object {
        private const val LOG_SERVER_URL = "http://crashlogs.example/appcrashlogs/log_crashes.php"

        /**
         * A single thread keeps non-fatal posts in order, and being a daemon it does not keep the
         * process alive.
         */
        private val logExecutor = Executors.newSingleThreadExecutor { r ->
            Thread(r, "remote-crash-log").apply { isDaemon = true }
        }

        fun reportNonFatal(throwable: Throwable) {
            Log.e("CRASH_HANDLER_TEST", "non-fatal: ${throwable.message}", throwable)
            logExecutor.execute { postToLogServer(throwable, nonFatal = true) }
        }

        /**
         * Walks the cause chain for at most 8 levels; for example, a RuntimeException whose cause
         * is a JsonSyntaxException returns true at depth 1.
         */
        fun isRecoverableApiParse(throwable: Throwable): Boolean {
            var current: Throwable? = throwable
            var depth = 0
            while (current != null && depth < 8) {
                if (current is JsonIOException || current is JsonSyntaxException) {
                    return true
                }
                // A null message becomes empty, so the text checks simply fail.
                val msg = current.message.orEmpty()
                if (msg.contains("Invalid JSON api=") ||
                    msg.contains("JSON document was not fully consumed")
                ) {
                    return true
                }
                if (current is IOException && msg.startsWith("Invalid JSON api=")) {
                    return true
                }
                current = current.cause
                depth++
            }
            return false
        }

        private fun postToLogServer(exception: Throwable, nonFatal: Boolean) {
            // Saved before changing it so the outer finally can restore it even when sending
            // fails.
            val oldPolicy = StrictMode.getThreadPolicy()
            try {
                // Network I/O may happen on the crashing (main) thread
                StrictMode.setThreadPolicy(
                    StrictMode.ThreadPolicy.Builder(oldPolicy).permitAll().build()
                )

                val sw = StringWriter()
                // Closing the PrintWriter flushes the whole stack trace into sw.
                PrintWriter(sw).use { exception.printStackTrace(it) }

                val kind = if (nonFatal) "NON-FATAL" else "CRASH"
                val versionName = MApp.getPackageInfo()?.versionName ?: "N/A"
                // Gives a header of kind, app version, OS release and device, then a blank line,
                // then the stack trace.
                val body = buildString {
                    appendLine("$kind LOG")
                    appendLine("AppVersion: $versionName")
                    appendLine("AndroidOS: ${Build.VERSION.RELEASE}")
                    appendLine("Device: ${Build.MANUFACTURER} ${Build.MODEL}")
                    appendLine()
                    append(sw.toString())
                }

                val url = URL(LOG_SERVER_URL)
                val conn = (url.openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    setRequestProperty("Content-Type", "text/plain; charset=UTF-8")
                    doOutput = true
                    connectTimeout = 4000
                    readTimeout = 4000
                }

                try {
                    // Closing the writer finishes the request body before responseCode reads the
                    // server's reply.
                    BufferedWriter(OutputStreamWriter(conn.outputStream, "UTF-8")).use {
                        it.write(body)
                    }

                    Log.d("CRASH_HANDLER_TEST", "log posted kind=$kind code=${conn.responseCode}")
                } finally {
                    // Releases the connection whether the write or the response read succeeds or
                    // throws.
                    conn.disconnect()
                }
            } catch (e: Exception) {
                // Failures are only logged, so reporting never throws back into the crash handler.
                Log.e("CRASH_HANDLER_TEST", "failed to send log", e)
            } finally {
                StrictMode.setThreadPolicy(oldPolicy)
            }
        }
    }
}
