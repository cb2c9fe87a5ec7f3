/*
 * Shows a bottom-sheet dialog that takes a star rating and a comment, either for a tile
 * (TILE_RATE) or for a call room (CALL_RATE), and sends it through RateViewModel. onCreateView
 * reads the type, title, room, tile and rate id from the arguments and builds the view model by
 * hand from a RateRepository. onViewCreated then observes the base settings and the tile rate
 * response, and wires the send button to the flow that matches the type. While the dialog is
 * started, a SET_RATE event arriving over EventBus is passed to the view model as a success or an
 * error. The RateBottomRel given to instance() is told when the fragment is destroyed.
 */
package ir.selvilin.irana.mvvm.ui.fragment.rate

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.BaseBottomDialogFragment
import ir.selvilin.irana.controller.extention.dip2px
import ir.selvilin.irana.databinding.DialogRatingBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.mvvm.data.models.local.rate.CallRate
import ir.selvilin.irana.mvvm.data.models.local.rate.Rate
import ir.selvilin.irana.mvvm.data.repository.rate.RateRepository
import ir.selvilin.irana.mvvm.other.enums.RateDialogType
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import ir.selvilin.irana.mvvm.util.Resource

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RateBottomFragment :  BaseBottomDialogFragment() {
    lateinit var rateViewModel: RateViewModel
    lateinit var mBinding: DialogRatingBinding
    private var args: Bundle? = null
    private var tile: TileAdapterModel? = null
    private var rateId: String = ""
    /**
     * Each flag is set once its observer is attached, so calling an observe method again (the
     * call-rate one runs on every send click) adds no second observer.
     */
    private var observingRateResponse = false
    private var observingCallRateResponse = false
    private var dialogTitle: String = ""
    private var dialogRateType: RateDialogType = RateDialogType.TILE_RATE
    private var roomName: String = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        args = arguments;
        // A type name that RateDialogType does not know falls back to TILE_RATE instead of
        // throwing.
        args?.let {
            // instance() puts the call-rate type, title and room in the arguments, so they survive
            // a recreated dialog; a tile click passes only tileData and rateId (TILE_RATE).
            it.getString(ARG_TYPE)?.let { name ->
                dialogRateType = runCatching { RateDialogType.valueOf(name) }.getOrDefault(RateDialogType.TILE_RATE)
            }
            it.getString(ARG_TITLE)?.let { t -> dialogTitle = t }
            it.getString(ARG_ROOM)?.let { r -> roomName = r }
            when (dialogRateType) {
                RateDialogType.TILE_RATE -> {
                    // Without tileData, tile stays null, and the title shown is the dialogTitle
                    // from the arguments.
                    if (it.containsKey("tileData")) {
                        tile = (it.getSerializable("tileData")) as TileAdapterModel
                    }
                    // A missing id becomes "", which makes the send button show the failure toast
                    // and turns off the rate-id match in onHubRateCallback.
                    rateId = it.getString(ARG_RATE_ID) ?: ""
                }

                else -> {}
            }
        }
        // MApp.database!! throws if the database has not been created.
        val rateRepository = RateRepository(
            MApp.applicationContext(),
            MApp.database!!
        )
        val viewModelFactory = BaseViewModelFactory(
            MApp.applicationContext(),
            rateRepository
        )
        // The factory's create is called directly rather than through a ViewModelProvider, so
        // every onCreateView builds a new RateViewModel.
        rateViewModel = viewModelFactory.create(
            RateViewModel::class.java
        )
        mBinding = DialogRatingBinding.inflate(inflater, container, false)
        return mBinding.getRoot()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(
            STYLE_NORMAL,
            R.style.OnlineMemberBottomSheet
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts before the observer is attached; the colours are applied whenever the
        // settings LiveData delivers a non-null value.
        rateViewModel.loadBaseSettings()

        observeBaseSettings()
        observeRateResponse()

        mBinding.setSending(false)
        mBinding.setTileData(tile)
        rateViewModel.getBaseBarColor()
        mBinding.tvRateTitleDialog.text = dialogTitle
        // A tile's own title replaces the title that came from the arguments.
        tile?.let {
            mBinding.tvRateTitleDialog.text = it.title
        }
        mBinding.btnSendRate.setOnClickListener { view ->
            when (dialogRateType) {
                RateDialogType.TILE_RATE -> {
                    // A tile rate cannot be sent without an id, so the click ends with a toast and
                    // no request.
                    if (rateId.isBlank()) {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.rate_send_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }
                    // The rating is sent as the Float from the RatingBar, and a null comment text
                    // becomes "".
                    val rate = Rate(
                        rateId,
                        mBinding.rbRateStar.rating,
                        mBinding.edRateCommentTxt.text?.toString() ?: ""
                    )
                    rateViewModel.setRate(rate)
                }

                RateDialogType.CALL_RATE -> {
                    val callRate = CallRate()
                    callRate.setComment(mBinding.edRateCommentTxt.text.toString())
                    // The room of this dialog (from its arguments).
                    callRate.setRoomName(roomName)
                    // toInt truncates toward zero, so a 3.5-star rating is sent as 3.
                    callRate.setVoteType(mBinding.rbRateStar.rating.toInt())
                    // The call-rate observer is attached on the first send click only; the flag
                    // stops later clicks from adding another.
                    observeCallRateResponse()
                    rateViewModel.setCallRate(callRate)
                }

                else -> {}
            }
        }
        mBinding.executePendingBindings()
    }


    private fun observeRateResponse() {
        if (observingRateResponse) return
        observingRateResponse = true
        // On Loading the button shows the sending state. On Success the dialog shows a toast and
        // closes. On Error it clears the sending state and stays open, so the user can try again.
        rateViewModel.rateResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> {
                    mBinding.setSending(true)
                    mBinding.executePendingBindings()
                }
                is Resource.Success -> {
                    mBinding.setSending(false)
                    Toast.makeText(
                        MApp.applicationContext(),
                        getString(R.string.rate_send_successful),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Dismissing leads to onDestroy, which notifies rateBottomRel.
                    dismiss()
                }
                is Resource.Error -> {
                    mBinding.setSending(false)
                    mBinding.executePendingBindings()
                    // The server's message is shown when present, otherwise the generic failure
                    // string.
                    Toast.makeText(
                        MApp.applicationContext(),
                        response.message ?: getString(R.string.rate_send_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun observeCallRateResponse() {
        if (observingCallRateResponse) return
        observingCallRateResponse = true
        rateViewModel.callRateResponses.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> {
                    mBinding.setSending(true)
                }
                is Resource.Success -> {
                    mBinding.setSending(false)
                    Toast.makeText(
                        MApp.applicationContext(),
                        getString(R.string.rate_send_successful),
                        Toast.LENGTH_SHORT
                    ).show()
                    dismiss()
                }
                is Resource.Error -> {
                    mBinding.setSending(false)
                    Toast.makeText(MApp.applicationContext(), response.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun observeBaseSettings() {
        rateViewModel.getBaseSettings().observe(viewLifecycleOwner) { response ->
            response?.let {
                // Any non-null settings value re-applies the colours, so a later settings update
                // repaints the button.
                initDynamicColorUI()
            }
        }
    }

    private fun initDynamicColorUI() {
        // The colour string goes through Color.parseColor, for example "#FF5722". One drawable
        // object is set on both the button and its container.
        rateViewModel.getBaseBarColor()?.let { baseBarColor ->
            val dynamicBackground = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // A 10dp corner radius is converted to pixels for the current screen density.
                cornerRadius = requireContext().dip2px(10f).toFloat()
                setColor(Color.parseColor(baseBarColor))
            }
            mBinding.btnSendRate.background = dynamicBackground
            mBinding.flSendBtnCnt.background = dynamicBackground
        }
    }

    /**
     * Runs on the main thread, and only between onStart and onStop, while the fragment is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHubRateCallback(event: GenericEvent) {
        if (event.message != SignalMethods.SET_RATE.value) return
        // Hub results are only handled for the tile rating flow.
        if (dialogRateType != RateDialogType.TILE_RATE) return

        // dataModel may be a JsonObject or a JsonElement that wraps an object. Anything else gives
        // a null json, and then every lookup below falls back to its default.
        val json: JsonObject? = when (val dm = event.dataModel) {
            is JsonObject -> dm
            is JsonElement -> if (dm.isJsonObject) dm.asJsonObject else null
            else -> null
        }

        val hubRateId = json
            ?.get("rateId")
            ?.takeUnless { it.isJsonNull }
            ?.asString
            ?: ""

        // Another rate's result is ignored only when both ids are known. Hub id "a1" against own
        // id "b2" returns here, but a blank hub id is accepted.
        if (hubRateId.isNotBlank() && rateId.isNotBlank() && hubRateId != rateId) {
            return
        }

        // The result is read as a number or a numeric string. A number 0 gives 0, the string "2"
        // gives 2, while "ok", a missing or null field, or a non-primitive all give 1, which
        // counts as success.
        val resultCode = json
            ?.get("result")
            ?.takeUnless { it.isJsonNull }
            ?.let {
                when {
                    it.isJsonPrimitive && it.asJsonPrimitive.isNumber -> it.asInt
                    it.isJsonPrimitive -> it.asString.toIntOrNull() ?: 1
                    else -> 1
                }
            }
            ?: 1

        if (resultCode == 1) {
            rateViewModel.onRateHubSuccess()
        } else {
            // The error text comes from "msg", then from "comment"; if neither is present, null is
            // passed on.
            val errorMsg = json
                ?.get("msg")
                ?.takeUnless { it.isJsonNull }
                ?.asString
                ?: json
                    ?.get("comment")
                    ?.takeUnless { it.isJsonNull }
                    ?.asString
            rateViewModel.onRateHubError(errorMsg)
        }
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if a subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // While the dialog is visible it asks for no soft-input adjustment; onStop asks for pan
        // mode again.
        EventBus.getDefault().post(PushEvent("SET_SOFT_INPUT_ADJUST_NOTHING"))
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        EventBus.getDefault().post(PushEvent("SET_SOFT_INPUT_ADJUST_PAN"))
        super.onStop()
    }

    override fun onDestroy() {
        // The host is told the dialog closed, and the static reference is cleared so the companion
        // does not keep the listener alive.
        rateBottomRel?.dialogClose()
        rateBottomRel = null
        super.onDestroy()
    }

    companion object {
        private const val ARG_RATE_ID: String = "rateId"
        private const val ARG_TYPE: String = "rateDialogType"
        private const val ARG_TITLE: String = "rateTitle"
        private const val ARG_ROOM: String = "rateRoomName"

        /**
         * These static fields keep the values from the last instance() call; the fragment itself
         * reads its type, title and room from its arguments.
         */
        var rateDialogType: RateDialogType = RateDialogType.TILE_RATE
        var rateBottomRel: RateBottomRel? = null
        var title: String = ""
        var roomName: String = ""

        fun instance(
            rateBottomRel: RateBottomRel?,
            rateDialogType: RateDialogType = RateDialogType.TILE_RATE,
            roomName : String = "",
            title: String = ""

        ): RateBottomFragment {
            Companion.rateDialogType = rateDialogType
            Companion.rateBottomRel = rateBottomRel
            Companion.title = title
            Companion.roomName = roomName
            val fragment = RateBottomFragment()
            val args = Bundle()
            // The values go into the arguments so they survive a recreated dialog. rateId and
            // tileData are not set here, so a call made this way leaves tile rates without an id.
            args.putString(ARG_TYPE, rateDialogType.name)
            args.putString(ARG_TITLE, title)
            args.putString(ARG_ROOM, roomName)
            fragment.setArguments(args)
            // These fields are set directly as well, but onCreateView overwrites them from the
            // arguments.
            fragment.dialogRateType = Companion.rateDialogType
            fragment.dialogTitle = Companion.title
            return fragment
        }
    }
}
