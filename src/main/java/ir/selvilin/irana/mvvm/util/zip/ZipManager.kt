package ir.selvilin.irana.mvvm.util.zip

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.progress.ProgressMonitor
import java.io.File

/**
 * Extracts the data archives the server sends; they are encrypted zips whose password is the app
 * key. Work runs on its own thread and is reported through the callback.
 */
object ZipManager {

    @JvmStatic
    fun unzip(zipFile: String, outputDir: String, password: String?, callback: IZipCallback?) {
        Thread {
            callback?.onStart()
            val success = try {
                val zip = ZipFile(zipFile)
                if (zip.isEncrypted && !password.isNullOrEmpty()) {
                    zip.setPassword(password.toCharArray())
                }
                File(outputDir).mkdirs()
                zip.isRunInThread = true
                zip.extractAll(outputDir)
                val monitor = zip.progressMonitor
                while (monitor.state == ProgressMonitor.State.BUSY) {
                    callback?.onProgress(monitor.percentDone)
                    Thread.sleep(100)
                }
                monitor.result == ProgressMonitor.Result.SUCCESS
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            if (success) callback?.onProgress(100)
            callback?.onFinish(success)
        }.start()
    }
}
