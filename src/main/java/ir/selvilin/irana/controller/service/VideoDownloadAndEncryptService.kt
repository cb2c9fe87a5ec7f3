package ir.selvilin.irana.controller.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import ir.selvilin.irana.controller.MApp
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoDownloadAndEncryptService : Service() {


    private var videoUrl = ""
    private var videoTitle = ""

    private var lengthOfFile: Int? = null
    private lateinit var mCipher: Cipher


    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart after the process was killed brings a null intent: no video to fetch
        if (intent == null) return START_STICKY
        videoUrl = intent.getStringExtra("videoUrl").toString()
        videoTitle = intent.getStringExtra("videoTitle").toString()
        startDownload()

        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder {
        TODO("not implemented")
    }

    private fun startDownload() {
        // A video that can't be fetched (no connection, a 404) ends the download, not the app
        GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }) {

            // Target file under the OBB dir + "/CCMe/"
            val path =
                MApp.applicationContext().obbDir.toString() + "/CCMe/" + videoTitle

            val url = URL(videoUrl)
            val conn = url.openConnection() as HttpURLConnection

            conn.connect()
            lengthOfFile = conn.contentLength

            val responseCode = conn.responseCode

            val `in` = conn.inputStream
            val f = File(path)
            f.parentFile?.mkdirs()

            val out = FileOutputStream(f)

            var iv = ByteArray(16)
            val key = SecretKeySpec(
                MApp.dataParser.getAppKey().toByteArray(),
                "AES"
            )
            val ivSpec = IvParameterSpec(iv)
            mCipher = Cipher.getInstance("AES/CTR/NoPadding")
            mCipher.init(Cipher.ENCRYPT_MODE, key, ivSpec)

            var out2 = CipherOutputStream(out, mCipher)
            val data = ByteArray(1024 * 1024)
            var count = -1
            // The CipherOutputStream encrypts what is written through it. A network error or a
            // full disk ends the loop, and the streams and connection are closed either way.
            try {
                while (`in`.read(data).also { count = it } != -1) {
                    out2.write(data, 0, count)
                }
            } finally {
                `in`.close()
                out2.close()

                conn.disconnect()
            }
        }
    }
}
