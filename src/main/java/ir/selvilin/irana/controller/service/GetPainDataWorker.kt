/*
 * Downloads one kind of pain-and-gain reference data and stores it in local storage as a blocking
 * WorkManager job. The input holds a Gson-serialized Profile under "profile" and a PainApiData
 * under "GET_PAIN_API_DATA". AppUtils.createTemplateApi turns the api address and profile into a
 * request, and the call runs synchronously on the worker thread. The data type chooses which model
 * array the JSON body is parsed into and which insert helper stores it. Server errors and IO
 * failures are retried, while other HTTP errors and bad input fail.
 */
package ir.selvilin.irana.controller.service

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.gson.Gson

import ir.selvilin.irana.controller.extention.AppUtils
import ir.selvilin.irana.controller.utils.painandgain.painInsertExerciseCategories
import ir.selvilin.irana.controller.utils.painandgain.painInsertExercises
import ir.selvilin.irana.controller.utils.painandgain.painInsertFoodCategories
import ir.selvilin.irana.controller.utils.painandgain.painInsertFoodList
import ir.selvilin.irana.controller.utils.painandgain.painInsertFoodUnits
import ir.selvilin.irana.controller.utils.painandgain.painInsertServingUnits
import ir.selvilin.irana.model.painandgain.DataType
import ir.selvilin.irana.model.painandgain.Exercise
import ir.selvilin.irana.model.painandgain.ExerciseCategory
import ir.selvilin.irana.model.painandgain.Food
import ir.selvilin.irana.model.painandgain.FoodCategory
import ir.selvilin.irana.model.painandgain.FoodUnit
import ir.selvilin.irana.model.painandgain.PainApiData
import ir.selvilin.irana.model.painandgain.ServingUnit
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile

import java.io.IOException

class GetPainDataWorker(
    val appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {


    override fun doWork(): Result {

        // Timeouts and other network errors are retried. Any other exception fails the work, including a missing
        // "GET_PAIN_API_DATA", which makes painApiData null.
        try {
            val profileJson = inputData.getString("profile")
            // If the "profile" key is missing, Gson returns null here, and that null profile is
            // passed on to createTemplateApi unchanged.
            val profile = Gson().fromJson(profileJson, Profile::class.java)

            val apiDataJson = inputData.getString("GET_PAIN_API_DATA")
            val painApiData = Gson().fromJson(apiDataJson, PainApiData::class.java)

            val map = HashMap<Any, Any>()

            val templateApi = AppUtils(appContext).createTemplateApi(painApiData.apiAddress, 0, "", profile)

            // execute() blocks, which works here because Worker.doWork already runs off the main
            // thread. An IOException from this call reaches the outer IOException handler and is
            // retried.
            val response = RetrofitInstance.apiInterface.getPainData(templateApi).execute()

            if (response.isSuccessful) {

                // Parse and insert errors are retried here, so a 2xx response ends in success only
                // when the body was parsed and stored.
                try {
                    // A null apiDataType throws here, inside the inner try, so it is retried
                    // rather than failed.
                    when (painApiData.apiDataType!!) {
                        DataType.FOOD -> {
                            // A null body, or a body that is not a JSON array, throws here. For
                            // example, {"a":1} makes asJsonArray throw IllegalStateException, and
                            // the work is then retried.
                            val x = Gson().fromJson<Array<Food>>(
                                response.body()!!.asJsonArray, Array<Food>::class.java
                            )
                            painInsertFoodList(x.toList())
                        }

                        DataType.FOOD_UNIT -> {
                            val x = Gson().fromJson<Array<FoodUnit>>(
                                response.body()!!.asJsonArray, Array<FoodUnit>::class.java
                            )
                            painInsertFoodUnits(x.toList())
                        }

                        DataType.SERVING_UNIT -> {
                            val x = Gson().fromJson<Array<ServingUnit>>(
                                response.body()!!.asJsonArray, Array<ServingUnit>::class.java
                            )
                            painInsertServingUnits(x.toList())
                        }

                        DataType.FOOD_CATEGORY -> {
                            val x = Gson().fromJson<Array<FoodCategory>>(
                                response.body()!!.asJsonArray, Array<FoodCategory>::class.java
                            )
                            painInsertFoodCategories(x.toList())
                        }

                        DataType.EXERCISE -> {
                            val x = Gson().fromJson<Array<Exercise>>(
                                response.body()!!.asJsonArray, Array<Exercise>::class.java
                            )
                            painInsertExercises(x.toList())
                        }

                        DataType.EXERCISE_CATEGORY -> {
                            val x = Gson().fromJson<Array<ExerciseCategory>>(
                                response.body()!!.asJsonArray,
                                Array<ExerciseCategory>::class.java
                            )
                            painInsertExerciseCategories(x.toList())
                        }
                        else -> {

                        }

                    }

                } catch (e: Exception) {
                    return Result.retry()
                }
                // DataType values that have no branch also reach this line, so they succeed
                // without storing anything.
                return Result.success()
            } else {
                // For example, a 503 is retried, while a 404 or 401 fails the work for good.
                return if (response.code() in 500..599) {
                    // retry for server side errors
                    Result.retry()
                } else {
                    Result.failure()
                }
            }

        } catch (e: IOException) {
            // time out or no network, retry
            return Result.retry()

        } catch (e: Exception) {

            // This handler comes after the IOException one, so network errors are still retried.
            // It catches input that does not parse, such as malformed JSON under either key, and
            // fails the work.
            return Result.failure()
        }

    }
}
