package ir.selvilin.irana.mvvm.util.update

import android.app.Activity
import android.content.Intent

import ir.selvilin.irana.R
import ir.selvilin.irana.model.Update
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.appUtils.versionCode
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.UpdateActivity

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

object AppUpdateCoordinator {

    /**
     * versionCode of the optional update whose prompt was already answered in this process, so
     * the prompt from onAppReady and the later "checkUpgrade" events ask only once.
     */
    private var optionalPromptConsumedFor = 0

    fun onServerUpdateDetected(update: Update) {
        if (update.versionCode > versionCode) {
            AppSchema.instance.appUpdate = update
            EventBus.getDefault().post(LoadAppEvent("checkUpgrade"))
        }
    }

    fun checkPendingUpgrade(
        activity: Activity,
        allowOptionalPrompt: Boolean,
        onOptionalPromptConsumed: () -> Unit,
    ) {
        val update = AppSchema.instance.appUpdate as? Update ?: return
        if (update.versionCode <= versionCode) return

        if (update.forceUpgrade) {
            activity.startActivity(
                Intent(activity, UpdateActivity::class.java).putExtra("updateData", update as Serializable)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            )
            return
        }

        if (!allowOptionalPrompt || optionalPromptConsumedFor == update.versionCode) return

        showMessage(
            activity,
            null,
            content = activity.getString(R.string.update_permission_msg),
            positiveTxt = activity.getString(R.string.yes),
            negativeTxt = activity.getString(R.string.no),
            positiveCallBack = {
                optionalPromptConsumedFor = update.versionCode
                onOptionalPromptConsumed()
                activity.startActivity(
                    Intent(activity, UpdateActivity::class.java).putExtra("updateData", update as Serializable)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                )
            },
            negativeCallBack = {
                optionalPromptConsumedFor = update.versionCode
                onOptionalPromptConsumed()
            },
        )
    }

    /**
     * Called once the main screen has loaded. An update found by the global sync on the welcome
     * screen was announced before the main screen listened for "checkUpgrade", so it is checked
     * here: a forced one opens UpdateActivity, an optional one is offered.
     */
    fun onAppReady(activity: Activity) {
        checkPendingUpgrade(activity, allowOptionalPrompt = true, onOptionalPromptConsumed = {})
    }
}
