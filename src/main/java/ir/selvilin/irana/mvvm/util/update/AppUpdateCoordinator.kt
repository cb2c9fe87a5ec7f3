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
            activity.window.addFlags(0x40000000)
            activity.startActivity(
                Intent(activity, UpdateActivity::class.java).putExtra("updateData", update as Serializable)
            )
            return
        }

        if (!allowOptionalPrompt) return

        showMessage(
            activity,
            null,
            message = activity.getString(R.string.update_permission_msg),
            btnPositiveName = activity.getString(R.string.yes),
            btnNegativeName = activity.getString(R.string.no),
            onClickPositive = {
                onOptionalPromptConsumed()
                activity.window.addFlags(0x40000000)
                activity.startActivity(
                    Intent(activity, UpdateActivity::class.java).putExtra("updateData", update as Serializable)
                )
            },
            onClickNegative = {
                onOptionalPromptConsumed()
            },
        )
    }

    fun onAppReady(activity: Activity) {
    }
}
