/*
 * Shows the comments of one tile, or of an external file, and posts new ones. onCreate reads the
 * id and modes from the arguments, and onCreateView builds the view model. onViewCreated then
 * wires the rest: getCurrentComments(tileId) feeds the adapter, while getComments fetches from the
 * server and hands each result to addCommentLocally. A successful send triggers a fresh
 * getComments. Between onStart and onStop the fragment listens on EventBus and swaps the
 * activity's soft input mode, restoring the saved mode on stop.
 */
package ir.selvilin.irana.mvvm.ui.fragment.comment

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.databinding.FrgCommentBinding
import ir.selvilin.irana.databinding.MiniProfileViewBinding
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.data.repository.comment.CommentRepository
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentFragment : BaseFragment() {

    //region companion
    companion object {
        private const val ARG_TILE_ID = "arg_tile_id"
        private const val ARG_EX_FILE = "arg_ex_file"
        private const val ARG_SPACE_BAR = "arg_space_bar"

        /**
         * app is the tile id (or the external file id when exFile is true); spaceBarShow keeps room
         * for the mini music player under the list.
         */
        fun newInstance(
            app: String,
            exFile: Boolean = false,
            spaceBarShow: Boolean = false
        ): CommentFragment {
            // Values travel in the arguments bundle rather than the constructor, so the framework
            // can hand them back when it recreates the fragment.
            val args = Bundle()
            args.putString(ARG_TILE_ID, app)
            args.putBoolean(ARG_EX_FILE, exFile)
            args.putBoolean(ARG_SPACE_BAR, spaceBarShow)

            val fragment = CommentFragment()
            fragment.arguments = args
            return fragment
        }

    }

    // Per instance (from the arguments), so a comment page under another one keeps its own tile.
    private var tileId = ""
    private var exFileMode: Boolean = false
    private var showSpaceBar: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing tile id becomes an empty string.
            tileId = it.getString(ARG_TILE_ID).orEmpty()
            exFileMode = it.getBoolean(ARG_EX_FILE, false)
            showSpaceBar = it.getBoolean(ARG_SPACE_BAR, false)
        }
    }
    //endregion

    //region comment adapter
    private val adapter = CommentAdapter({
        // The adapter calls this while the view exists, so binding is already set; it hides the
        // keyboard using the parent layout's window token.
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.clCommentParentLayout.windowToken, 0)
    }, {
        // The adapter passes the drawable of the tapped profile picture, which is shown enlarged
        // in a dialog.
        onProfileImageClick(it)
    })

    private fun onProfileImageClick(image: Drawable) {

        val dialog = Dialog(requireContext(), R.style.MyDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A tap outside the picture closes the dialog; there is no close button.
        dialog.setCanceledOnTouchOutside(true)
        // A new view per dialog: a view that already sits in an earlier dialog cannot be added again.
        miniProfileBinding = MiniProfileViewBinding.inflate(layoutInflater)
        dialog.setContentView(miniProfileBinding.root)

        miniProfileBinding.ivPreviewImage.setImageDrawable(image)

        dialog.show()
    }
    //endregion

    //region init
    lateinit var binding: FrgCommentBinding
    lateinit var miniProfileBinding: MiniProfileViewBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The `!!` throws if MApp.database is still null when the view is created.
        val repository = CommentRepository(MApp.database!!)
        val viewModelProviderFactory = BaseViewModelFactory(MApp.applicationContext(), repository)
        commentViewModel = viewModelProviderFactory.create(CommentViewModel::class.java)

        binding = FrgCommentBinding.inflate(inflater, container, false)
        return binding.root
    }

    lateinit var commentViewModel: CommentViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            applyDynamicColors()

            // The argument sets only the starting state; adjustForMusicPlayer below can still show
            // the spacer when a player is present.
            vSpaceBar.visibility = if (showSpaceBar) View.VISIBLE else View.GONE

            adjustForMusicPlayer()

            rcCommentList.adapter = adapter
            rcCommentList.layoutManager = LinearLayoutManager(requireContext())

            loadComments()

            // The loading overlay is hidden on every emission, Loading included. A SERVER_ERROR is
            // handled like success: the text is cleared and the list is fetched again. Other
            // errors show their message, or network_error when the message is null.
            commentViewModel.sendComments.observe(viewLifecycleOwner) {
                binding.pvLoadingComment.root.visibility = View.GONE
                when (it) {
                    is Resource.Error -> if (it.errorType == ErrorType.SERVER_ERROR) {
                        etCommentType.text?.clear()
                        commentViewModel.getComments(tileId, exFileMode)
                    } else {
                        Toast.makeText(requireContext(), it.message ?: getString(R.string.network_error), Toast.LENGTH_SHORT).show()
                    }

                    is Resource.Loading -> {
                        //Do Nothing
                    }
                    is Resource.Success -> {
                        etCommentType.text?.clear()
                        commentViewModel.getComments(tileId, exFileMode)
                    }
                }
            }

            commentViewModel.comments.observe(viewLifecycleOwner) {
                when (it) {
                    is Resource.Error -> when (it.errorType) {
                        ErrorType.NETWORK_ERROR, ErrorType.SERVER_ERROR -> {
                            MApp.appUtils().hideLoading(binding.pvLoadingComment.root, null)
                            binding.refreshComment.isRefreshing = false
                        }
                        else -> { //Do nothing
                        }
                    }
                    is Resource.Loading -> {
                        //Do Nothing
                    }
                    is Resource.Success -> {
                        // When the response has no comment list, the spinner and overlay stay as
                        // they are.
                        it.data?.comments?.let {
                            for(comment in it){
                                // Each fetched comment gets tileId as its commentId, the same id
                                // loadComments passes to getCurrentComments.
                                comment.commentId = tileId
                                commentViewModel.addCommentLocally(comment)
                            }

                            binding.refreshComment.isRefreshing = false
                            binding.pvLoadingComment.root.visibility = View.GONE
                        }
                    }
                }
            }

            // Initial fetch; its results flow through the comments observer above.
            commentViewModel.getComments(tileId, exFileMode)

            btnSendComment.setOnClickListener { sendComment() }

            refreshComment.setColorSchemeResources(R.color.colorAccent)
            refreshComment.setOnRefreshListener {
                binding.refreshComment.isRefreshing = true
                commentViewModel.getComments(tileId, exFileMode)
            }
        }
    }

    private fun adjustForMusicPlayer() {
        // The player is looked up by its "musicPlayerTag" tag in the activity's fragment manager.
        val musicPlayerTag: Fragment? = activity?.supportFragmentManager?.findFragmentByTag("musicPlayerTag")
        if (musicPlayerTag != null && musicPlayerTag.isAdded && musicPlayerTag.view != null) {
            // measuredHeight is 0 before the player view has been measured. In that case the
            // spacer is shown at its layout height instead of the player's.
            val height = musicPlayerTag.view!!.measuredHeight
            if (height > 0) {
                binding.vSpaceBar.layoutParams.height = height
                binding.vSpaceBar.visibility = View.VISIBLE
            } else {
                binding.vSpaceBar.visibility = View.VISIBLE
            }
        }
    }

    private fun applyDynamicColors() {
        mainViewModel.toolbarColor.observe(viewLifecycleOwner) {
            // A transparent toolbar colour is ignored, so the button keeps its current tint.
            if (it != null && it != ContextCompat.getColor(requireContext(), android.R.color.transparent)) {
                binding.btnSendComment.background.colorFilter = PorterDuffColorFilter(it, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    private fun loadComments() {
        commentViewModel.getCurrentComments(tileId).observe(viewLifecycleOwner) {
            if (it != null) {
                with(adapter) {
                    // The differ compares against the previous list, so only changed rows are
                    // redrawn.
                    differ.submitList(it)
                    notifyItemChanged(differ.currentList.size-1)
                    // The scroll waits 200 ms on the main looper so it follows the list update;
                    // for 5 comments it asks for position 5.
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.rcCommentList.smoothScrollToPosition(it.size)
                    }, 200)
                }
            }
        }
    }

    private fun sendComment() {
        // Empty input returns early: no overlay, no count change, no request.
        if (binding.etCommentType.text.isEmpty()) return
        MApp.appUtils().hideKeyboard(requireContext(), binding.etCommentType)
        binding.pvLoadingComment.root.visibility = View.VISIBLE
        if (!exFileMode) {
            // bump the locally stored comment count of the tile
            val serverId = tileId.toIntOrNull()
            if (serverId != null) {
                // The database work runs on the IO dispatcher, off the main thread, and is not
                // tied to this fragment's lifecycle.
                GlobalScope.launch(Dispatchers.IO) {
                    val fullTilesDao = MApp.database!!.fullTilesDao
                    // The count rises before the server answers; a tile not stored locally is skipped.
                    val tile: FullTiles? = fullTilesDao.get(serverId)
                    if (tile != null) {
                        tile.cmCount += 1
                        fullTilesDao.insertAndUpdate(tile)
                    }
                }
            }

            // The outcome arrives through the sendComments observer, which clears the input and
            // fetches again.
            commentViewModel.sendComments(binding.etCommentType.text.toString(), tileId)
        } else {
            // External files take a separate view-model call; the local tile count is not touched.
            commentViewModel.addExFileComment(tileId, binding.etCommentType.text.toString())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadAppEvent(appEvent: LoadAppEvent) {
        // Only "CLOSE_MUSIC_PLAYER" is handled; other messages are ignored.
        when (appEvent.message) {
            "CLOSE_MUSIC_PLAYER" -> binding.vSpaceBar.visibility = View.GONE
        }
    }

    // The activity's soft input mode from before this fragment started, restored in onStop.
    private var previousSoftInputMode = 0

    override fun onStart() {
        super.onStart()
        // Registration lasts only from onStart to onStop, so loadAppEvent runs only while the
        // fragment is started.
        EventBus.getDefault().register(this)
        // The current mode is saved before the PushEvent asks for adjust-pan, so onStop can put
        // the earlier mode back.
        previousSoftInputMode = requireActivity().window.attributes.softInputMode
        EventBus.getDefault().post(PushEvent("SET_SOFT_INPUT_ADJUST_PAN"))
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        // Restores the mode saved in onStart after unregistering, so no event can arrive during
        // the restore.
        requireActivity().window.setSoftInputMode(previousSoftInputMode)
    }
    //endregion
}
