/*
 * Checks a downloaded APK against an expected size and SHA-256, and installs it through a
 * PackageInstaller session. installSession checks only that the file exists and is not empty, so
 * the size and hash checks depend on calling verifyOrReason first. installSession streams the file
 * into the session as base.apk and commits it with a broadcast PendingIntent aimed at
 * ApkInstallStatusReceiver. The install outcome therefore arrives later through that receiver, not
 * as the result of this call.
 */
package ir.selvilin.irana.mvvm.util.update

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import android.util.Log

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.DigestInputStream
import java.security.MessageDigest

/**
 * Installs a verified APK via PackageInstaller.
 */
object ApkInstaller {
    private const val TAG = "ApkInstaller"
    const val ACTION_INSTALL_STATUS = "ir.selvilin.irana.action.APK_INSTALL_STATUS"

    fun sha256Hex(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        FileInputStream(file).use { input ->
            DigestInputStream(input, digest).use { digestInput ->
                val buf = ByteArray(DEFAULT_BUFFER_SIZE)
                // The loop only drains the stream, because DigestInputStream feeds every byte it
                // reads into the digest.
                while (digestInput.read(buf) != -1) { }
            }
        }
        // The output is lowercase hex with two characters per byte, so the 32-byte SHA-256 result
        // becomes a 64-character string.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /** @return null when OK; else a short reason. */
    fun verifyOrReason(file: File, expectedSha256: String?, expectedSize: Long): String? {
        if (!file.exists() || !file.isFile) return "missing"
        if (file.length() <= 0L) return "empty"
        // An expectedSize of zero or less skips the size check. For example, with expectedSize 0,
        // any non-empty file passes this step.
        if (expectedSize > 0L && file.length() != expectedSize) return "size_mismatch"
        // A null or blank hash skips hashing entirely. The comparison ignores case, so an
        // uppercase expected hex string still matches.
        val want = expectedSha256?.trim().orEmpty()
        if (want.isNotEmpty()) {
            val got = sha256Hex(file)
            if (!got.equals(want, ignoreCase = true)) return "hash_mismatch"
        }
        return null
    }

    @Throws(IOException::class)
    fun installSession(context: Context, apkFile: File) {
        require(apkFile.exists() && apkFile.length() > 0L) { "APK missing or empty" }
        val installer = context.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        try {
            // Failures from this setter and from setRequireUserAction are swallowed, so the
            // session is still created with the remaining settings.
            params.setAppPackageName(context.packageName)
        } catch (_: Exception) { }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_REQUIRED)
            } catch (_: Exception) { }
        }
        val sessionId = installer.createSession(params)
        val session = installer.openSession(sessionId)
        session.use {
            FileInputStream(apkFile).use { input ->
                val out = session.openWrite("base.apk", 0L, apkFile.length())
                out.use { output ->
                    val buf = ByteArray(64 * 1024)
                    while (true) {
                        val read = input.read(buf)
                        if (read == -1) break
                        output.write(buf, 0, read)
                    }
                    // fsync flushes the written bytes into the session before the stream is closed
                    // and the session is committed.
                    session.fsync(output)
                }
            }
            val statusIntent = Intent(context, ApkInstallStatusReceiver::class.java).apply {
                action = ACTION_INSTALL_STATUS
            }
            // Using sessionId as the request code gives each session its own PendingIntent.
            // FLAG_MUTABLE lets the installer add the status extras on Android 12 and later.
            val pending = PendingIntent.getBroadcast(
                context, sessionId, statusIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
            )
            // commit returns at once, and the result is delivered later to
            // ApkInstallStatusReceiver. session.use closes the session after the commit.
            session.commit(pending.intentSender)
        }
        Log.i(TAG, "PackageInstaller session committed id=$sessionId size=${apkFile.length()}")
    }
}
