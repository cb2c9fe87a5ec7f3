/*
 * Downloads a base-data zip into the FileData folder under the app's OBB directory as a
 * WorkManager job. doWork makes a blocking Retrofit call, keyed by the DATA_INT input, to get a
 * file name, and retries when the response is unsuccessful. getZip fails if the name resolves
 * outside FileData. If a file with that name already exists, it returns success with YES_NO_RESULT
 * "yes". Otherwise it empties FileData, streams the zip from the download endpoint and returns
 * "no". Both success outputs carry the name in DATA_STRING.
 */
package ir.selvilin.irana.controller.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlin.io.deleteRecursively
import retrofit2.Response

class GetZipDataWorkManager (appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    override fun doWork(): Result {
        // execute() runs synchronously on the worker's background thread; a missing DATA_INT input
        // is sent as 0.
        val response: Response<String> = RetrofitInstance.apiInterface.getFormFileName(inputData.getInt("DATA_INT",0)).execute()
        var dataResult: Result? = null
        dataResult = if (response.isSuccessful){
            val strFileName = response.body()
            getZip(strFileName!!)
        }else {
            Result.retry()
        }
        return  dataResult
    }

    private fun getZip (fileName:String):Result {
        var _zipFileName:String= fileName
        var isFileExist:File=File(  MApp.applicationContext().obbDir.toString() +"/FileData/"+ _zipFileName)
        val dataFolder = File(MApp.applicationContext().obbDir.toString() + "/FileData")
        // Both the bare name and the ".zip" name are checked by canonical path, so a name like
        // "../x" resolves to obbDir/x, lacks the FileData prefix and ends the work with failure
        // rather than retry.
        if (!isInsideFolder(dataFolder, isFileExist) ||
            !isInsideFolder(dataFolder, File(MApp.applicationContext().obbDir.toString() + "/FileData/" + _zipFileName + ".zip"))) {
            return Result.failure()
        }
        if (isFileExist.exists() == false) {
            // clear FileData FileList
            // delete Folder Files
            clearFolder()
            var input: BufferedInputStream? = null
            var output: FileOutputStream? = null
            try {
                val url = URL(ApiService.baseUrl + "api/download/GetBaseData/" + _zipFileName +".zip")
                val connection = url.openConnection()
                connection.connect()
                // Reads through an 8192-byte buffer.
                input = BufferedInputStream(url.openStream(), 8192)
                var z = File(MApp.applicationContext().obbDir.toString() + "/FileData/" + _zipFileName + ".zip")
                z.createNewFile()

                output = FileOutputStream(MApp.applicationContext().obbDir.toString() + "/FileData/" + _zipFileName + ".zip")
                val data = ByteArray(1024)
                var count: Int
                // Copies in 1024-byte chunks until read returns -1 at end of stream, writing only
                // count bytes so the final partial chunk is not padded.
                while (true){
                    count = input.read(data)
                    if (count == -1){
                        break
                    }
                    output.write(data, 0, count)
                }
                output.flush()
                output.close()
                input.close()
            } catch (e: Exception) {
                // Any failure while connecting, creating the file or copying asks WorkManager to
                // run the job again later.
                return Result.retry()
            } finally {
                // Repeats the closes for the exception path; runCatching swallows errors from
                // closing a stream a second time.
                runCatching { output?.close() }
                runCatching { input?.close() }
            }
        } else {
            // به این معنی که این سازمان فایلش قبلا دانلود شده
            return Result.success(workDataOf("YES_NO_RESULT" to "yes", "DATA_STRING" to _zipFileName))
        }
           // Reached only after a fresh download completes.
           return  Result.success(workDataOf("YES_NO_RESULT" to "no", "DATA_STRING" to _zipFileName))
    } // getZip

    private fun isInsideFolder(folder: File, child: File): Boolean {
        // Appending the separator stops a sibling such as "FileDataX" from passing the prefix test
        // against "FileData".
        val folderPath = folder.canonicalPath + File.separator
        return child.canonicalPath.startsWith(folderPath)
    }


    private fun clearFolder(){
        val isFolderExist:File=File (  MApp.applicationContext().obbDir.toString() + "/FileData")
        if (isFolderExist.exists() == true) {
            // deleteRecursively also removes nested directories, while FileData itself is kept.
            isFolderExist.listFiles()!!.forEach(File::deleteRecursively)
        } else {
            File(MApp.applicationContext().obbDir.toString() + "/FileData").mkdir()
        }
    }//clearFolder
}//class
