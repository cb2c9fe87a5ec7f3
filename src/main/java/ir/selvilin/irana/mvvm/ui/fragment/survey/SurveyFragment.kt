/*
 * Shows one survey in a bottom sheet, keyed by the eventData of the TileAdapterModel argument. The
 * stored survey row is observed and rendered into the answer list, while vote info from the server
 * is fetched and upserted with isDone taken from clicked. On view creation the local row is looked
 * up first, and its result decides clicked before vote info is requested. Tapping an answer marks
 * that row selected and sends the vote, and the submitting flag blocks further taps until the
 * request succeeds or fails.
 */
package ir.selvilin.irana.mvvm.ui.fragment.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.databinding.FragmentSurveyBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.data.models.local.survey.Survey
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import ir.selvilin.irana.mvvm.util.Resource

class SurveyFragment : BottomSheetDialogFragment() {

    /**
     * Whether the user has already voted; copied from the stored row's isDone, and set to true
     * after a successful vote so later vote-info responses are stored as done.
     */
    private var clicked :Boolean =false
    /**
     * True from the moment a vote is sent until selectVoteState reports Success or Error; Loading
     * leaves it set, so taps stay blocked while the request is pending.
     */
    private var submitting :Boolean =false
    private lateinit var surveyViewModel: SurveyViewModel
    private lateinit var mBinding: FragmentSurveyBinding
    /**
     * Each tap in the list calls back with the answer id and its row position.
     */
    private val adapter= SurveyAdapter{ answerId, position -> onAnsweredClicked(answerId, position) }
    private var survey:Survey= Survey()
    var item = TileAdapterModel()


    private fun onAnsweredClicked(answerId: Int, position: Int) {
        // Taps during a pending vote, or with an answer id of zero or below, send nothing and only
        // clear the adapter's pending state.
        if (submitting || answerId <= 0) {
            adapter.clearPendingAndEnable()
            return
        }
        submitting = true
        // Mark only the tapped answer as selected before the vote is sent
        val current = adapter.differ.currentList
        // Copies the list so only the tapped row is selected: with three answers and position 1,
        // the flags become false, true, false.
        val updated = current.mapIndexed { index, answer ->
            answer.copy(isSelected = index == position)
        }
        adapter.differ.submitList(updated)
        surveyViewModel.selectVote(answerId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.dialog?.setCanceledOnTouchOutside(true)
        val surveyRepository= SurveyRepository(MApp.database!!)
        val surveyViewModelProvider = BaseViewModelFactory(MApp.applicationContext(),surveyRepository)



        // Requires an "itemEvent" TileAdapterModel argument whose eventData parses as an Int,
        // since every lookup and request below uses eventData.toInt().
        item= arguments?.getSerializable("itemEvent") as TileAdapterModel
        surveyViewModel = ViewModelProvider(this, surveyViewModelProvider).get(SurveyViewModel::class.java)
        mBinding = FragmentSurveyBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle runs here, before the dialog is created, so the bottom-sheet style applies to
        // it.
        setStyle(STYLE_NORMAL, R.style.MyBottomDialogStyle);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the local lookup first; observeSurveyId then sets clicked from its result before
        // vote info is requested.
        surveyViewModel.getSurveyId(item.eventData.toInt())
        observeSurveyId()
        observeSurveyResponse()
        observeSelectVote()
        observeSurvey()
        mBinding.rvSurveyAnswers.adapter=adapter
        mBinding.rvSurveyAnswers.layoutManager= LinearLayoutManager(requireContext())
        mBinding.executePendingBindings()


    }

    private fun observeSurveyId(){
        surveyViewModel.surveyId.observe(viewLifecycleOwner, Observer {
            // A stored row with the same id supplies the done state; with no row, or a row with
            // another id, the survey counts as not yet voted. Vote info is requested in both
            // cases.
            if (it!=null && it.id==item.eventData.toInt()){
                clicked = it.isDone
                observeSurvey()
                surveyViewModel.getVoteInfo(item.eventData.toInt())
            }
            else{
                clicked= false
                surveyViewModel.getVoteInfo(item.eventData.toInt())
            }
        })
    }

    private fun observeSurvey(){
        surveyViewModel.getSurvey(item.eventData.toInt()).observe(viewLifecycleOwner, Observer {
            // When no stored row is emitted, the previous survey object is kept, so the list is
            // still rendered.
            if (it != null) {
                survey = it
            }
            adapter.setClickState(survey.isDone)
            adapter.differ.submitList(survey.ansList)
            mBinding.rvSurveyAnswers.adapter=adapter
            mBinding.rvSurveyAnswers.layoutManager= LinearLayoutManager(requireContext())
            mBinding.questionTitle = survey.question
            mBinding.executePendingBindings()
        })
    }


    private fun observeSurveyResponse() {
        surveyViewModel.survey.observe(viewLifecycleOwner, Observer { response->
            when (response) {
                is Resource.Success -> {
                    // A response without vote data is ignored; otherwise the row is stored with
                    // isDone copied from clicked, and observeSurvey renders the stored row.
                    response.data?.vote?.let {
                        it.isDone = clicked
                        surveyViewModel.upsertSurvey(it)
                    }
                }

                is Resource.Error -> {
                    Toast.makeText(
                        requireContext(),
                        response.message ?: getString(R.string.survey_select_failed),
                        Toast.LENGTH_SHORT,
                    ).show()
                }

                is Resource.Loading -> Unit
            }
        })
    }

    private fun observeSelectVote() {
        surveyViewModel.selectVoteState.observe(viewLifecycleOwner, Observer { response ->
            when (response) {
                is Resource.Success -> {
                    // Success clears the in-flight flag and marks the survey as voted, whether or
                    // not the body carries vote data.
                    submitting = false
                    clicked = true
                    val voted = response.data?.vote
                    if (voted != null) {
                        voted.isDone = true
                        survey = voted
                        surveyViewModel.upsertSurvey(voted)
                        adapter.setAnswersDone(voted.ansList)
                        mBinding.questionTitle = voted.question
                        mBinding.executePendingBindings()
                    } else {
                        // Without vote data the list is re-enabled and vote info is fetched again;
                        // because clicked is now true, observeSurveyResponse stores that result as
                        // done.
                        adapter.clearPendingAndEnable()
                        surveyViewModel.getVoteInfo(item.eventData.toInt())
                    }
                }

                is Resource.Error -> {
                    // On failure the answers are re-enabled so the user can try again.
                    submitting = false
                    adapter.clearPendingAndEnable()
                    Toast.makeText(
                        requireContext(),
                        response.message ?: getString(R.string.survey_select_failed),
                        Toast.LENGTH_SHORT,
                    ).show()
                }

                is Resource.Loading -> Unit
            }
        })
    }

}
