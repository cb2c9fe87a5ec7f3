/*
 * Gives the survey screen one access point for vote requests and the local survey table.
 * getVoteInfo and selectVote call the Retrofit API and return the raw Response; the rest go
 * through db.surveyDao. getSurvey returns LiveData for observing; every other method is a suspend
 * function.
 */
package ir.selvilin.irana.mvvm.ui.fragment.survey

import androidx.lifecycle.LiveData

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.local.survey.Survey

import retrofit2.Response

class SurveyRepository(val db: AppDatabase) {
    suspend fun getVoteInfo(id :Int): Response<VoteResponse> =
        RetrofitInstance.api.getVote(id)

    suspend fun selectVote(answerId : Int): Response<VoteResponse> =
        RetrofitInstance.api.selectVote(answerId)

    suspend fun upsertSurvey(survey: Survey) {
        db.surveyDao.upsertSurvey(survey)
    }

    suspend fun updateSurvey(survey: Survey) {
        db.surveyDao.updateSurvey(survey)
    }
    suspend fun deleteSurvey(survey: Survey) {
        db.surveyDao.deletetSurvey(survey)
    }

    fun getSurvey(id:Int): LiveData<Survey> = db.surveyDao.getSurvey(id)

    suspend fun getSurveyId(cId:Int): Survey? = db.surveyDao.getSurveyId(cId)

}
