/*
 * Bridges app data and UI for the main screen: it opens a locally stored tile from an incoming
 * intent, stores a BMI entry and refreshes that day's BMR, and sends profile details to the
 * server. Database work runs on the IO dispatcher or in the caller's suspend context, and UI work
 * returns to the main thread. Shared state lives in MApp's databases and in AppSchema.instance.
 */
package ir.selvilin.irana.mvvm.ui.activity.main

import android.content.Intent
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.persianCurrentDate
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.enums.painandgain.Gender
import ir.selvilin.irana.model.painandgain.Bmi
import ir.selvilin.irana.model.painandgain.PainProfile
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

import com.google.gson.JsonObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity: BaseActivity() {
    /**
     * Looks up the tile on the caller's dispatcher, then switches to Main for the click handling
     * or the toast. A null id is passed to the DAO as is.
     */
    suspend fun openTileFromIntent(targetTileId: Int?, intent: Intent) {
        val fulltile: FullTiles? = MApp.database!!.fullTilesDao.get(targetTileId)
        withContext(Dispatchers.Main) {
            if (fulltile != null) {
                EventClickClass.create(
                    TileAdapterModel().apply {
                        serverId = fulltile.serverId
                        title = fulltile.title
                        event = fulltile.event
                        eventData = fulltile.eventData
                        price = fulltile.price
                        beforeVideo = fulltile.beforeVideo
                        backgroundImage = fulltile.backgroundImage
                        preReqId = fulltile.preReqId
                        bgCoverUrl = fulltile.bgCoverUrl
                    }, mainViewModel
                )
                // Clears the intent's data once the tile is opened, so a later read of this intent
                // finds no target.
                intent.data = null
            } else {
                // Shown when no tile with that id is stored locally.
                Toast.makeText(
                    this@MainActivity,
                    "صفحه ی مورد نظر در اپلیکیشن یافت نشد.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    fun insertBmiLocal(bmi: Bmi) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // insert new BMI
                val dao = MApp.pgDatabase!!.bmiDao
                dao.insertBmi(bmi)

                // Reads back the BMI row for today's date, not the inserted object. If the
                // inserted entry has another date and none exists for today, no BMR row is
                // updated.
                dao.getBmiByDate(persianCurrentDate())
                    ?.let { bmi ->
                        // calculate and update Bmr for today
                        val newBmr = calculateCalories(bmi)
                        MApp.pgDatabase!!.bmrDao.updateBmrByBmiId(newBmr, bmi.id)
                    }
            }
        }
    }

    fun insertProfileForm() {
        var painProfile: PainProfile? = null
        var gender = ""
        lifecycleScope.launch {
            // Reads the profile off the main thread. Without a profile, gender stays empty and
            // birth date is null in the request.
            withContext(Dispatchers.IO) {
                painProfile = (MApp.pgDatabase!!.painProfileDao.getPainProfile())

                if (painProfile != null)
                    // Any stored value other than MALE, including null, gets the second label.
                    gender = if (painProfile?.gender == Gender.MALE.value) "مرد" else "خانم"
            }

            // Runs after the IO block finishes, back on the launch scope's dispatcher.
            val parameters: MutableMap<String, Any?> = HashMap()
            parameters["Gender"] = gender
            parameters["BirthDate"] = painProfile?.birthDate
            parameters["MobileNumber"] = MApp.appUtils().getMobile(this@MainActivity)
            parameters["FullName"] = "${profileDetails.fname} ${profileDetails.lname}"

            // The request is enqueued asynchronously, so this coroutine ends before any response
            // arrives.
            RetrofitInstance.apiInterface.saveFormData(
                1287,
                parameters).enqueue(
                object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        MApp.appUtils().getStatus(response.body()!!).let {
                            // Only a successful response whose result is at least 1 updates the
                            // shared profile id. For example, a result of 5 stores 5, and a result
                            // of 0 changes nothing.
                            if (response.isSuccessful && it.result!! >= 1) {
                                AppSchema.instance.painProfileId = it.result!!
                            }
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    }
                }
            )
        }
    }
}
