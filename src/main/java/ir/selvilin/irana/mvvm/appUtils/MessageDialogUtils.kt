/*
 * Opens tile-linked files and builds the app's DialogPlus-based dialogs. showDownloadDialog
 * chooses a path by type: images try a full-screen viewer first, EPUBs use their own folder and a
 * completion receiver, and the rest go under the public Downloads directory. Wherever a target
 * file already exists, it is opened instead of downloaded again. Every download goes through
 * enqueueDownloadRequest. The dialog builders share one pattern: create and show a DialogPlus,
 * read its inflated view, then fill texts and wire buttons that run a callback and dismiss.
 */
package ir.selvilin.irana.mvvm.appUtils

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.extention.dip2px
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.enums.MessageType
import ir.selvilin.irana.mvvm.data.models.constants.CONVERT_IMAGE
import ir.selvilin.irana.mvvm.data.models.constants.DOWNLOAD_DOC
import ir.selvilin.irana.mvvm.data.models.constants.EPUB_EXTENSION
import ir.selvilin.irana.mvvm.data.models.constants.getEpubFolderPath
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.fullscreen.FullScreenImageDialogFragment
import ir.selvilin.irana.mvvm.util.dialogplus.DialogPlus
import ir.selvilin.irana.mvvm.util.dialogplus.ViewHolder
import ir.selvilin.irana.view.activity.EpubReaderActivity

import java.io.File

/**
 * Opens or downloads a tile-linked file. [type] is a MIME type or one of `"Pdf"`, `"Image"`
 * or the EPUB extension.
 */
fun showDownloadDialog(
    context: Context,
    url: String,
    fileName: String,
    type: String,
    item: TileAdapterModel,
    fileExtension: String = ""
) {
    // An empty tile title falls back to the app title string, which then becomes the download
    // notification title.
    val fileTitle = if (item.title.isNotEmpty()) item.title else context.getString(R.string.app_title)

    Log.d(
        "FileTileDebug",
        "showDownloadDialog url='$url' fileName='$fileName' type='$type' fileExtension='$fileExtension' " +
            "title='$fileTitle' tileId=${item.serverId}"
    )

    // "Pdf" and the default branch both write to DOWNLOAD_DOC plus fileName and differ only in
    // MIME type. For example, type "application/msword" with fileName "a.doc" is passed on
    // unchanged as the MIME type, so any unmatched type must be a real MIME type. fileExtension is
    // only logged.
    when (type) {
        "Pdf" -> handleDownloadOrOpen(
            context,
            url,
            fileName,
            fileTitle,
            "application/pdf",
            DOWNLOAD_DOC.trimStart(*charArrayOf()) + fileName
        )
        "Image" -> {
            // The function returns as soon as the viewer is shown, so a download starts only when
            // openRemoteImageFullscreen returns false.
            if (openRemoteImageFullscreen(context, url)) {
                return
            }
            // Fall back to downloading the image when it can't be shown full screen.
            handleDownloadOrOpen(
                context,
                url,
                fileName,
                fileTitle,
                "image/*",
                CONVERT_IMAGE.trimStart(*charArrayOf()) + fileName
            )
        }
        // EPUB files skip the Downloads-relative path and go to the location given by
        // getEpubFolderPath.
        EPUB_EXTENSION -> handleEpubDownloadOrOpen(context, url, fileName, fileTitle)
        else -> handleDownloadOrOpen(
            context,
            url,
            fileName,
            fileTitle,
            type,
            DOWNLOAD_DOC.trimStart(*charArrayOf()) + fileName
        )
    }
}

/** Shows the remote image in a full-screen dialog; returns false when that isn't possible. */
private fun openRemoteImageFullscreen(context: Context, url: String): Boolean {
    // supportFragmentManager is needed to show the dialog fragment, so a context that is not a
    // FragmentActivity, such as an application context, returns false.
    val activity = context as? FragmentActivity
    if (activity == null || url.isBlank()) {
        Log.w(
            "FileTileDebug",
            "openRemoteImageFullscreen skipped activity=${activity != null} urlBlank=${url.isBlank()}"
        )
        return false
    }
    // Any exception from building or showing the fragment returns false instead of propagating,
    // which lets the caller fall back to a download.
    return try {
        FullScreenImageDialogFragment.newInstance(url, true, true)
            .show(activity.supportFragmentManager, "ImageTileDebug")
        Log.d("FileTileDebug", "openRemoteImageFullscreen shown url='$url'")
        true
    } catch (e: Exception) {
        Log.e("FileTileDebug", "openRemoteImageFullscreen failed", e)
        false
    }
}

/**
 * Returns the DownloadManager id. The EPUB path compares this id against completion broadcasts.
 */
private fun enqueueDownloadRequest(context: Context, request: DownloadManager.Request): Long {
    val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    return try {
        // If enqueue rejects the hidden-notification setting with a SecurityException, the same
        // request is retried once with a completion notification. Other exceptions, or a second
        // SecurityException, propagate to the caller.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
        dm.enqueue(request)
    } catch (e: SecurityException) {
        Log.w(
            "FileTileDebug",
            "DownloadManager VISIBILITY_HIDDEN rejected — fallback to VISIBILITY_VISIBLE_NOTIFY_COMPLETED",
            e
        )
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        dm.enqueue(request)
    }
}

/**
 * Canonical paths resolve ".." and symlinks. For example, base /sdcard/Download with relative
 * "../x" gives /sdcard/x, so the result is false. Appending the separator stops a sibling such as
 * /sdcard/Download2 from matching and also excludes the base directory itself.
 */
private fun isInsideDirectory(base: File, target: File): Boolean {
    val basePath = base.canonicalPath
    val targetPath = target.canonicalPath
    return targetPath.startsWith(basePath + File.separator)
}

/**
 * @param relativeUnderDownloads Path under [Environment.DIRECTORY_DOWNLOADS].
 */
private fun handleDownloadOrOpen(
    context: Context,
    url: String,
    fileName: String,
    title: String,
    mimeType: String,
    relativeUnderDownloads: String = fileName
) {
    try {
        Log.d(
            "FileTileDebug",
            "handleDownloadOrOpen START url='$url' fileName='$fileName' mimeType='$mimeType' " +
                "title='$title$relativeUnderDownloads'"
        )

        // targetFile must match the destination the request sets later, so both use
        // DIRECTORY_DOWNLOADS with the same relativeUnderDownloads.
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val targetFile = File(downloadsDir, relativeUnderDownloads)
        // This exception is caught by the catch below and ends in the generic error toast. Nothing
        // is opened or downloaded.
        if (!isInsideDirectory(downloadsDir, targetFile)) {
            throw IllegalArgumentException("Target path is outside the downloads directory: '$relativeUnderDownloads'")
        }
        // Creates the intermediate folders in relativeUnderDownloads before anything is written
        // there.
        targetFile.parentFile?.mkdirs()

        Log.d(
            "FileTileDebug",
            "handleDownloadOrOpen downloadsDir='${downloadsDir?.absolutePath}' target='${targetFile.absolutePath}' " +
                "exists=${targetFile.exists()} canWriteDir=${downloadsDir?.canWrite()}"
        )

        // Existence alone decides between opening and downloading. A file already at the path is
        // opened as is.
        if (targetFile.exists()) {
            // The authority must match a FileProvider declared for this package whose paths cover
            // the Downloads target. Otherwise getUriForFile throws, and the catch shows the error
            // toast.
            val authority = context.packageName + ".provider"
            val fileUri = FileProvider.getUriForFile(context, authority, targetFile)
            Log.d(
                "FileTileDebug",
                "handleDownloadOrOpen open existing uri='$fileUri' authority='$authority'"
            )
            // The read grant lets the receiving app read the content URI. NEW_TASK is required
            // because context may not be an Activity.
            val openIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(fileUri, mimeType)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            val chooser = Intent.createChooser(openIntent, "باز کردن فایل با...")
            // The inner intent is resolved rather than the chooser, because a chooser can always
            // be started even when no app handles the MIME type.
            if (openIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(chooser)
                Log.d("FileTileDebug", "handleDownloadOrOpen chooser started OK")
            } else {
                Log.w("FileTileDebug", "handleDownloadOrOpen no activity for mime='$mimeType'")
                Toast.makeText(context, "هیچ برنامه‌ای برای باز کردن این نوع فایل یافت نشد.", Toast.LENGTH_LONG).show()
            }
        } else {
            Log.d("FileTileDebug", "handleDownloadOrOpen enqueue DownloadManager Request url='$url'")
            // The file lands at the same path that targetFile checks, so the next call for this
            // file takes the open branch.
            val request = DownloadManager.Request(Uri.parse(url)).apply {
                setTitle(title)
                setDescription("در حال دانلود...")
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, relativeUnderDownloads)
                setAllowedOverMetered(true)
                setAllowedOverRoaming(true)
            }
            // No completion receiver is registered on this path, so the user opens the file with a
            // later call once it exists.
            val downloadId = enqueueDownloadRequest(context, request)
            Log.d("FileTileDebug", "handleDownloadOrOpen DownloadManager.enqueue id=$downloadId")
            Toast.makeText(context, "دانلود \"$fileName\" آغاز شد...", Toast.LENGTH_LONG).show()
        }
    } catch (e: Exception) {
        // Every failure above, including the path check and FileProvider errors, ends here with
        // one short toast.
        Log.e(
            "FileTileDebug",
            "handleDownloadOrOpen FAILED → toast خطا در پردازش فایل. url='$url' fileName='$fileName' mimeType='$mimeType'",
            e
        )
        // Walks the cause chain with a cap of eight entries so that a long or cyclic chain cannot
        // loop forever. For example, an exception wrapping two causes logs cause[0], which is e
        // itself, through cause[2].
        var depth = 0
        var cause: Throwable? = e
        while (cause != null && depth < 8) {
            Log.e("FileTileDebug", "cause[$depth]=${cause.javaClass.name}: ${cause.message}")
            cause = cause.cause
            depth++
        }
        Toast.makeText(context, "خطا در پردازش فایل.", Toast.LENGTH_SHORT).show()
    }
}

private fun handleEpubDownloadOrOpen(context: Context, url: String, fileName: String, title: String) {
    try {
        val epubFile = File("${getEpubFolderPath(fileName)}")

        // An existing EPUB opens directly in the reader without starting a download or showing a
        // dialog.
        if (epubFile.exists()) {
            openEpubReader(context, epubFile.path)
        } else {
            // The destination is a file URI built from epubFile, so the receiver below opens the
            // same path once the download finishes.
            val downloadManager = DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription("در حال دانلود کتاب...")
                .setDestinationUri(Uri.fromFile(epubFile))

            // downloadId is captured by the receiver and is the only thing that ties a completion
            // broadcast to this download.
            val downloadId = enqueueDownloadRequest(context, downloadManager)

            // Declared before assignment so the receiver closure can refer to the dialog it must
            // dismiss.
            var waitingDialogPlus: DialogPlus? = null
            // With no buttons and setCancelable(false), this dialog closes only through the
            // receiver's dismiss call when the matching broadcast arrives.
            waitingDialogPlus = showWaitingDialog(
                context = context,
                title = title,
                content = "در حال بارگذاری و آماده‌سازی کتاب...",
                positiveTxt = null,
                negativeTxt = null
            )

            val onComplete = object : BroadcastReceiver() {
                override fun onReceive(ctx: Context?, intent: Intent?) {
                    // A null intent gives null and a missing extra gives -1. In either case the
                    // broadcast is treated as belonging to another download.
                    val receivedDownloadId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)

                    // Broadcasts for other downloads are ignored, and the receiver stays
                    // registered until its own id arrives.
                    if (receivedDownloadId == downloadId) {
                        // ۱. بستن دیالوگ لودینگ
                        waitingDialogPlus?.dismiss() // dialog رو ببند

                        // ۲. باز کردن ریدر ePub
                        // A failed or cancelled download sends this broadcast too, so the reader
                        // opens only for a successful one.
                        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        // A null cursor, an empty cursor or any status other than
                        // STATUS_SUCCESSFUL all count as failure and show the error toast.
                        val succeeded = dm.query(DownloadManager.Query().setFilterById(downloadId))?.use {
                            it.moveToFirst() && it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                        } == true
                        if (succeeded) openEpubReader(context, epubFile.path)
                        else Toast.makeText(context, "خطا در پردازش کتاب.", Toast.LENGTH_SHORT).show()

                        // ۳. حذف Receiver
                        context.unregisterReceiver(this)
                    }
                }
            }

            // API 33 added the registerReceiver overload that takes a flags argument. Below that
            // level, ContextCompat supplies the same call with its own flag constant.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(
                    onComplete,
                    IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    Context.RECEIVER_EXPORTED
                )
            } else {
                ContextCompat.registerReceiver(
                    context,
                    onComplete,
                    IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    ContextCompat.RECEIVER_EXPORTED
                )
            }
        }
    } catch (e: Exception) {
        // Failures before the receiver is registered, such as path lookup or enqueue, only show a
        // toast here.
        Toast.makeText(context, "خطا در پردازش کتاب.", Toast.LENGTH_SHORT).show()
    }
}


/**
 * The path is handed over through the epubFile field of the AppSchema instance, which is set
 * before the activity starts. NEW_TASK allows starting from a non-Activity context.
 */
private fun openEpubReader(context: Context, path: String) {
    AppSchema.getInstance().epubFile = path
    val intent = Intent(context, EpubReaderActivity::class.java)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intent)
}

/**
 * Shows a non-cancelable message sheet, at the bottom by default. Each button runs its callback
 * and then dismisses. Because back and outside taps cannot close it, at least one button text
 * should be non-empty.
 */
fun showMessage(
    context: Context,
    title: String?,
    content: String,
    positiveTxt: String,
    negativeTxt: String?,
    positiveCallBack: (() -> Unit)? = null,
    negativeCallBack: (() -> Unit)? = null,
    rootView: View? = null,
    gravity: Int = Gravity.BOTTOM
) {
    val contentHolder = ViewHolder(R.layout.view_bottom_message_dialog)

    // A null rootView is passed through to setDecorView unchanged. gravity controls where
    // DialogPlus places the sheet.
    val mDialogPlus = DialogPlus.newDialog(context)
        .setDecorView(rootView)
        .setContentHolder(contentHolder)
        .setContentBackgroundResource(R.drawable.circle_top_card_view)
        .setOverlayBackgroundResource(R.color.color_transparent)
        .setGravity(gravity)
        .setCancelable(false)
        .create()

    mDialogPlus.show()

    // The inflated content is read after show(), and all views below are looked up in it.
    val holder = contentHolder.inflatedView

    val tvTitle = holder.findViewById(R.id.tv_dialog_title) as TextView
    val tvMessage = holder.findViewById(R.id.tv_dialog_message) as TextView
    val btnNegative = holder.findViewById(R.id.btn_dialog_negative) as TextView
    val btnPositive = holder.findViewById(R.id.btn_dialog_positive) as TextView
    val dividerView = holder.findViewById(R.id.divider_view) as LinearLayout

    // A null or empty title hides both the title and its divider, leaving only the message and
    // buttons.
    if (title.isNullOrEmpty()) {
        tvTitle.visibility = View.GONE
        dividerView.visibility = View.GONE
    } else tvTitle.text = title

    if (negativeTxt.isNullOrEmpty()) {
        btnNegative.visibility = View.GONE
    } else {
        btnNegative.text = negativeTxt
        btnNegative.setOnClickListener {
            // The callback runs before dismiss, so it still sees the dialog open. Without a
            // callback, the button only closes the dialog.
            if (negativeCallBack != null) {
                negativeCallBack()
                mDialogPlus.dismiss()
            } else {
                mDialogPlus.dismiss()
            }
        }
    }

    // positiveTxt is non-null here, so only an empty string hides the positive button.
    if (positiveTxt.isEmpty()) {
        btnPositive.visibility = View.GONE
    } else {
        btnPositive.text = positiveTxt
        btnPositive.setOnClickListener {
            if (positiveCallBack != null) {
                positiveCallBack()
                mDialogPlus.dismiss()
            } else {
                mDialogPlus.dismiss()
            }
        }
    }

    tvMessage.text = content
}



/**
 * Builds the same kind of non-cancelable sheet as showMessage, but with the waiting layout. It
 * returns the dialog so the caller can dismiss it, as the EPUB download receiver does.
 */
fun showWaitingDialog(
    context: Context,
    title: String?,
    content: String,
    positiveTxt: String?,
    negativeTxt: String?,
    positiveCallBack: (() -> Unit)? = null,
    negativeCallBack: (() -> Unit)? = null,
    rootView: View? = null,
    gravity: Int = Gravity.BOTTOM
): DialogPlus {

    val contentHolder = ViewHolder(R.layout.view_waiting_dialog)

    val mDialogPlus = DialogPlus.newDialog(context)
        .setDecorView(rootView)
        .setContentHolder(contentHolder)
        .setContentBackgroundResource(R.drawable.circle_top_card_view)
        .setOverlayBackgroundResource(R.color.color_transparent)
        .setGravity(gravity)
        .setCancelable(false)
        .create()

    mDialogPlus.show()

    val holder = contentHolder.inflatedView

    val llOpt = holder.findViewById(R.id.ll_waiting_btn_container) as LinearLayout
    val tvTitle = holder.findViewById(R.id.tv_dialog_title) as TextView
    val tvMessage = holder.findViewById(R.id.tv_dialog_message) as TextView
    val btnNegative = holder.findViewById(R.id.btn_dialog_negative) as TextView
    val btnPositive = holder.findViewById(R.id.btn_dialog_positive) as TextView
    val dividerView = holder.findViewById(R.id.divider_view) as LinearLayout

    // The button container is hidden whatever texts are passed. The button setup below still runs.
    llOpt.visibility = View.GONE

    if (title.isNullOrEmpty()) {
        tvTitle.visibility = View.GONE
        dividerView.visibility = View.GONE
    } else tvTitle.text = title

    if (negativeTxt.isNullOrEmpty()) {
        btnNegative.visibility = View.GONE
    } else {
        btnNegative.text = negativeTxt
        btnNegative.setOnClickListener {
            if (negativeCallBack != null) {
                negativeCallBack()
                mDialogPlus.dismiss()
            } else {
                mDialogPlus.dismiss()
            }
        }
    }

    // Unlike showMessage, positiveTxt may be null here, and null hides the button the same way an
    // empty string does.
    if (positiveTxt.isNullOrEmpty()) {
        btnPositive.visibility = View.GONE
    } else {
        btnPositive.text = positiveTxt
        btnPositive.setOnClickListener {
            if (positiveCallBack != null) {
                positiveCallBack()
                mDialogPlus.dismiss()
            } else {
                mDialogPlus.dismiss()
            }
        }
    }

    tvMessage.text = content

    // Returned after show(), so the caller gets a dialog that is already visible.
    return mDialogPlus
}

/**
 * Shows a centered, non-cancelable permission dialog. It has a single button that is always
 * visible and is the only way to close the dialog.
 */
fun showPermissionMessage(
    mContext: Context,
    title: String?,
    desc: String,
    additionalDesc: String,
    iconResId: List<Int>,
    positiveTxt: String,
    positiveCallBack: (() -> Unit)? = null,
    gravity: Int = Gravity.CENTER

) {
    val contentHolder = ViewHolder(R.layout.dialog_permission)

    val mDialogPlus = DialogPlus.newDialog(mContext)
        .setContentHolder(contentHolder)
        .setContentBackgroundResource(R.drawable.circle_radius_card_view)
        .setOverlayBackgroundResource(R.color.color_transparent)
        .setGravity(gravity)
        .setCancelable(false)
        .create()

    mDialogPlus.show()

    val holder = contentHolder.inflatedView

    val tvTitle = holder.findViewById(R.id.tv_title_permission) as TextView
    val tvDesc = holder.findViewById(R.id.tv_desc_permission) as TextView
    val tvAdditionalDesc = holder.findViewById(R.id.tv_additional_desc) as TextView
    val btnAllowPermission = holder.findViewById(R.id.btn_allow_permission) as Button
    val iconsContainer = holder.findViewById(R.id.ll_icons_cnt) as LinearLayout

    // title is nullable and is set directly. Unlike the other dialogs, it is never hidden.
    tvTitle.text = title
    tvDesc.text = desc
    tvAdditionalDesc.text = additionalDesc

    // Adds one icon per resource id in list order, each 45 dp square with 5 dp side margins and
    // tinted with colorPrimary. An empty list adds no icons.
    for (permissionIcon in iconResId) {
        val icon = ImageView(mContext)
        val iconParams = LinearLayout.LayoutParams(dip2px(mContext, 45f), dip2px(mContext, 45f))
        iconParams.setMargins(dip2px(mContext, 5f),0, dip2px(mContext, 5f),0)
        icon.layoutParams = iconParams
        icon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary))
        icon.setImageDrawable(ContextCompat.getDrawable(mContext, permissionIcon))
        iconsContainer.addView(icon)
    }

    btnAllowPermission.text = positiveTxt
    // Runs positiveCallBack first, if one is given, and then dismisses.
    btnAllowPermission.setOnClickListener {
        if (positiveCallBack != null) {
            positiveCallBack()
            mDialogPlus.dismiss()
        } else {
            mDialogPlus.dismiss()
        }

    }

}


/**
 * Shows a cancelable snack-style sheet colored by messageType. Back or an outside tap dismisses it
 * without running either callback.
 */
fun showSnackMessage(
    context: Context,
    content: String,
    positiveTxt: String?,
    negativeTxt: String?,
    messageType: MessageType = MessageType.SUCCESS,
    positiveCallBack: (() -> Unit)? = null,
    negativeCallBack: (() -> Unit)? = null,
    gravity: Int = Gravity.BOTTOM
) {

    // A when expression over the enum must cover every value, so adding a MessageType constant
    // makes this fail to compile until a background is assigned.
    val typeBg =
        when (messageType) {
            MessageType.SUCCESS -> R.drawable.circle_top_card_view_success
            MessageType.WARNING -> R.drawable.circle_top_card_view_warning
            MessageType.DANGER -> R.drawable.circle_top_card_view_danger
        }

    val contentHolder = ViewHolder(R.layout.view_bottom_snack_message)

    val mDialogPlus = DialogPlus.newDialog(context)
        .setContentHolder(contentHolder)
        .setContentBackgroundResource(typeBg)
        .setOverlayBackgroundResource(R.color.transparent)
        .setGravity(gravity)
        .setCancelable(true)
        .create()

    mDialogPlus.show()

    val holder = contentHolder.inflatedView

    val tvMessage = holder.findViewById(R.id.tv_snack_message) as TextView
    val btnNegative = holder.findViewById(R.id.btn_snack_message_negative) as TextView
    val btnPositive = holder.findViewById(R.id.btn_snack_message_positive) as TextView
    val container = holder.findViewById(R.id.rl_snack_container) as RelativeLayout

    // The same drawable is used as the DialogPlus content background and as the container's own
    // background.
    container.background = ContextCompat.getDrawable(context, typeBg)

    if (negativeTxt.isNullOrEmpty()) {
        btnNegative.visibility = View.GONE
    } else {
        btnNegative.text = negativeTxt
        btnNegative.setOnClickListener {
            if (negativeCallBack != null) {
                negativeCallBack()
                mDialogPlus.dismiss()
            } else {
                mDialogPlus.dismiss()
            }
        }
    }

    // Null or empty positiveTxt hides the positive button, so a snack with both texts empty shows
    // only the message.
    if (positiveTxt.isNullOrEmpty()) {
        btnPositive.visibility = View.GONE
    } else {
        btnPositive.text = positiveTxt
        btnPositive.setOnClickListener {
            if (positiveCallBack != null) {
                positiveCallBack()
                mDialogPlus.dismiss()
            } else {
                mDialogPlus.dismiss()
            }
        }
    }

    // The message is set last, after both buttons are configured.
    tvMessage.text = content

}
