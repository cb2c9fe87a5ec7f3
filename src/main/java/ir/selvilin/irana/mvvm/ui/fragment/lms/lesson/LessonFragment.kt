/*
 * Shows a lesson's content list in a RecyclerView and turns taps on items into navigation to a
 * gallery, video player, file handler, meeting, exam, flashcard deck or forum chat. The fragment
 * reads lessonId and title from its arguments, asks LessonViewModel to fetch the content, and
 * feeds each LiveData change (content, meeting details, error state, toolbar color) into
 * LessonContentAdapter or the error panel. Progress goes through viewModel.updateLessonProgress:
 * taps on meetings, images, other files, exams, flashcards and forum items record 100 at once, and
 * text items record 100 once fully on screen. Video percentages arrive as EventBus messages, which
 * are received only between onStart and onStop.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.lesson

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import dagger.hilt.android.AndroidEntryPoint

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.databinding.FragmentLessonDetailsBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.eventDataModels.FileEventData
import ir.selvilin.irana.mvvm.data.models.constants.EPUB_EXTENSION
import ir.selvilin.irana.mvvm.data.repository.chat.ChatPlatformClient
import ir.selvilin.irana.mvvm.data.repository.lms.LmsMediaCache
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.examrunner.ExamRunnerNavigator
import ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner.FlashcardRunnerNavigator
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsUiState
import ir.selvilin.irana.mvvm.ui.fragment.onlinegallery.OnlineGalleryFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StreamChatMessageFragment
import ir.selvilin.irana.mvvm.ui.fragment.video.VideoFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass
import ir.selvilin.irana.mvvm.util.exam.ExamPaperIdParser
import ir.selvilin.irana.mvvm.util.flashcard.FlashcardDeckIdParser
import ir.selvilin.irana.mvvm.util.lms.LmsChatContentParser
import ir.selvilin.irana.mvvm.util.meeting.MeetingNavigator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint(BaseFragment::class)
class LessonFragment : Hilt_LessonFragment() {

    /**
     * Holds the inflated layout only between onCreateView and onDestroyView, where it is set back
     * to null so the fragment does not keep the view tree alive.
     */
    private var _binding: FragmentLessonDetailsBinding? = null
    /**
     * Throws a NullPointerException if read outside the view lifecycle, so callbacks that may run
     * late must check _binding first, as the posted runnable in the content observer does.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to this fragment through viewModels(), so the same LessonViewModel instance survives
     * configuration changes and view recreation.
     */
    private val viewModel: LessonViewModel by viewModels()
    private lateinit var adapter: LessonContentAdapter

    // نگه داشتن ID متن‌هایی که در این نشست 100 درصد شده‌اند
    private val completedTextIds = HashSet<Int>()

    /**
     * Setting lifecycleOwner lets the layout's data-binding expressions observe the view model's
     * LiveData and stop when the view is destroyed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLessonDetailsBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is built once per view with an empty list and receives data later through
        // updateData. The lambdas after it are, in order: file or meeting tap, reported progress,
        // exam tap, flashcard tap, meeting-details request and forum tap.
        adapter = LessonContentAdapter(
            emptyList(),
            onFileClick@{ type, url, title, id, imageUrlsList ->
                // type 8: online meeting
                if (type == 8) {
                    viewModel.updateLessonProgress(id, 100)
                    // For meetings the url field carries the meeting id as text. For example,
                    // "123" opens meeting 123, while "abc", "0" or a negative value shows the
                    // invalid-id toast. Progress is recorded before this check, so an invalid id
                    // is still marked 100.
                    val meetingId = url.toIntOrNull()
                    if (meetingId != null && meetingId > 0) {
                        MeetingNavigator.openLaunchByMeetingId(
                            mainViewModel = mainViewModel,
                            context = requireContext(),
                            meetingId = meetingId,
                            title = title.ifBlank { "جلسه آنلاین" },
                        )
                    } else {
                        Toast.makeText(context, "شناسه جلسه نامعتبر است", Toast.LENGTH_SHORT).show()
                    }
                    return@onFileClick
                }

                val fullUrl = url
                val displayName = fullUrl.substringAfterLast("/")
                val cleanUrlForExt = fullUrl.substringAfterLast(".", "").lowercase()

                // type 2: video, type 3: audio
                val isVideo = type == 2 || cleanUrlForExt in listOf("mp4", "mkv", "mov")
                // The video test comes before the audio type, so a type 3 item whose url ends in
                // mp4 is still treated as video.
                val mime = if (isVideo) "video/*"
                else if (type == 3) "audio/*"
                else when (cleanUrlForExt) {
                    "jpg", "jpeg", "png" -> "image/*"
                    "pdf" -> "application/pdf"
                    "epub" -> EPUB_EXTENSION
                    "rar", "zip" -> "application/zip"
                    else -> "*/*"
                }


                // === بخش تصاویر ===
                if (mime == "image/*") {
                    // ثبت پیشرفت برای تصاویر
                    viewModel.updateLessonProgress(id, 100)

                    // If the list is empty, progress has been recorded but no gallery opens.
                    if (imageUrlsList.isNotEmpty()) {
                        // The !! throws if pageHistory is null. The history tile and header title
                        // are set before the gallery is pushed so that back navigation and the
                        // header match the new page.
                        MApp.dataParser.pageHistory!!.add(createTileForHistory(title))
                        MApp.appUtils().setHeaderTitle(title)

                        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                            OnlineGalleryFragment.newInstance(ArrayList(imageUrlsList))
                        )
                    }
                }
                // === بخش فایل‌های عمومی ===
                else if (!isVideo) {
                    // Looks up the tapped item in the current content list to read its per-item
                    // permissions. A missing item leaves content null, so every flag below
                    // defaults to true.
                    val content = viewModel.contentLiveData.value?.find { it.id == id }

                    // Cache the file in the background when the lesson allows downloads
                    if (viewModel.isDownloadable.value == true && fullUrl.isNotBlank()) {
                        // Images never reach this branch, so the result here is 3 for audio (type
                        // 3 or an audio mime) and 4 otherwise. For example, a pdf gives 4.
                        val mediaType = if (type != 3 && !mime.startsWith("audio")) {
                            if (mime.startsWith("image")) 1 else 4
                        } else 3
                        // Runs on the view's lifecycle scope, so the download is cancelled if the
                        // view is destroyed. Any exception, including one from requireContext
                        // after detaching, is swallowed by the catch below.
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                            try {
                                // Relative paths are resolved against ApiService.getAppFiles(). The
                                // unresolved url is passed as well.
                                val downloadUrl = if (fullUrl.startsWith("http")) fullUrl else ApiService.getAppFiles() + fullUrl
                                LmsMediaCache.getInstance(requireContext()).downloadAndCache(fullUrl, downloadUrl, mediaType)
                            } catch (e: Exception) {
                                // caching failures are ignored
                            }
                        }
                    }

                    val liveAllowLike = content?.allowLike ?: true
                    val liveAllowComment = content?.allowComment ?: true
                    val liveAllowShare = content?.allowShare ?: true
                    val liveAllowViewCount = content?.allowViewCount ?: true

                    // ساخت مدل فایل
                    val fileEventData = FileEventData(
                        fileName = displayName,
                        allowShare = liveAllowShare,
                        allowLike = liveAllowLike,
                        allowComment = liveAllowComment,
                        allowViewCount = liveAllowViewCount,
                        contentType = mime,
                        url = fullUrl,
                    )

                    // The file is passed as a one-element JSON array in eventData and handed to
                    // EventClickClass.create with the event name "File". serverId is fixed to 0.
                    val tileModel = TileAdapterModel().apply {
                        this.title = title
                        serverId = 0
                        event = "File"
                        eventData = Gson().toJson(listOf(fileEventData))
                    }

                    viewModel.updateLessonProgress(id, 100)
                    EventClickClass.create(tileModel, mainViewModel)
                } else {
                    // === بخش ویدئو ===
                    val contentForVideo = viewModel.contentLiveData.value?.find { it.id == id }
                    val fileForVideo = FileEventData(
                        fileName = displayName,
                        allowShare = contentForVideo?.allowShare ?: true,
                        allowLike = contentForVideo?.allowLike ?: true,
                        allowComment = contentForVideo?.allowComment ?: true,
                        allowViewCount = contentForVideo?.allowViewCount ?: true,
                        contentType = "video/*",
                        url = fullUrl,
                    )

                    // No progress is recorded when a video opens. In this fragment, video
                    // percentages for a content id arrive only through onVideoProgressReceived or
                    // the adapter's progress callback.
                    val bundle = Bundle().apply {
                        putSerializable("tileData", TileAdapterModel().apply {
                            this.title = title
                            this.id = id
                            this.eventData = Gson().toJson(listOf(fileForVideo))
                        })
                        putBoolean("isLms", true)
                    }

                    MApp.dataParser.pageHistory!!.add(createTileForHistory(title))
                    MApp.appUtils().setHeaderTitle(title)
                    // If fragNavController is null, nothing is pushed, but the history entry and
                    // header title above have already been changed.
                    mainViewModel.fragNavController?.pushFragmentSaveCurrent(VideoFragment().apply { arguments = bundle })
                }
            },
            { contentId, progress ->
                viewModel.updateLessonProgress(contentId, progress)
            },
            { content ->
                viewModel.updateLessonProgress(content.id, 100)
                // The exam paper id is parsed from the string form of content.value. Progress is
                // recorded before parsing, so an unparseable or non-positive id still marks the
                // item 100 and then shows a toast.
                val paperId = ExamPaperIdParser.parsePaperId(content.value?.toString())
                if (paperId != null && paperId > 0) {
                    ExamRunnerNavigator.openFromLmsLesson(mainViewModel, paperId, content.id, content.title ?: "آزمون")
                } else {
                    Toast.makeText(requireContext(), "شناسه آزمون نامعتبر است", Toast.LENGTH_LONG).show()
                }
            },
            { content ->
                viewModel.updateLessonProgress(content.id, 100)
                // Works like the exam handler: the deck id comes from content.value, progress is
                // set first, and only a positive id opens the runner.
                val deckId = FlashcardDeckIdParser.parseDeckId(content.value?.toString())
                if (deckId != null && deckId > 0) {
                    FlashcardRunnerNavigator.openFromLmsLesson(
                        mainViewModel,
                        deckId,
                        content.id,
                        content.title ?: "فلش‌کارت",
                    )
                } else {
                    Toast.makeText(requireContext(), "شناسه دسته فلش‌کارت نامعتبر است", Toast.LENGTH_LONG).show()
                }
            },
            { contentId, meetingId ->
                viewModel.fetchMeetingDetails(contentId, meetingId)
            },
            { parsed, contentId ->
                viewModel.updateLessonProgress(contentId, 100)
                // Progress is recorded before the chat lookup, so it stays at 100 even if the chat
                // cannot be opened.
                navigateToForumChat(parsed)
            }
        )
        binding.rvLessonContents.adapter = adapter
        // Bundle.getInt returns 0 when the key is absent, and a null arguments bundle also gives
        // 0, so a missing lessonId requests lesson 0.
        val lessonId = arguments?.getInt("lessonId") ?: 0
        viewModel.lessonTitle.value = arguments?.getString("title") ?: "جزئیات درس"
        viewModel.fetchLessonContent(lessonId)

        // پنل خطا و تلاش مجدد
        view.findViewById<View>(ir.selvilin.irana.R.id.btnLmsRetry)?.setOnClickListener {
            // Re-requests the content. The view model's uiState leaves Error on success, and the
            // observer below then hides the panel.
            viewModel.retry()
        }
        // The error views are looked up by id on each emission and are nullable, so a layout
        // without the panel still switches the list's visibility without crashing.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            val errRoot = binding.root.findViewById<View?>(ir.selvilin.irana.R.id.lmsNetworkErrorRoot)
            val errTv = binding.root.findViewById<TextView?>(ir.selvilin.irana.R.id.tvLmsNetworkError)
            if (state is LmsUiState.Error) {
                errRoot?.visibility = View.VISIBLE
                errTv?.text = state.message
                binding.rvLessonContents.visibility = View.GONE
            } else {
                errRoot?.visibility = View.GONE
                binding.rvLessonContents.visibility = View.VISIBLE
            }
        }

        // Observing keeps errorLiveData active, but its values are not shown. Network errors reach
        // the user through uiState instead.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { }
        // Null or blank messages are ignored, so clearing the value does not produce an empty
        // toast.
        viewModel.progressErrorLiveData.observe(viewLifecycleOwner) { errorMessage ->
            if (!errorMessage.isNullOrBlank()) {
                Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
            }
        }

        // مشاهده داده‌ها و تغییر وضعیت رابط کاربری
        viewModel.contentLiveData.observe(viewLifecycleOwner) { list ->
            list?.let { content ->
                adapter.updateData(content)
                // Mark text items that are already fully visible once the new data is laid out
                binding.rvLessonContents.post {
                    // The runnable is queued on the view and can run after onDestroyView. This
                    // check avoids reading the nulled binding.
                    if (_binding == null) return@post
                    val lm = binding.rvLessonContents.layoutManager as? LinearLayoutManager ?: return@post
                    val firstPos = lm.findFirstVisibleItemPosition()
                    val lastPos = lm.findLastVisibleItemPosition()
                    if (firstPos == RecyclerView.NO_POSITION || lastPos == RecyclerView.NO_POSITION) return@post

                    // Treats each visible layout position as an index into the freshly delivered
                    // list. The size check skips positions the list does not cover.
                    for (i in firstPos..lastPos) {
                        if (i < content.size) {
                            val itemData = content[i]

                            // type 1: text
                            if (itemData.type == LessonContentAdapter.TYPE_TEXT && !completedTextIds.contains(itemData.id)) {
                                val itemView = lm.findViewByPosition(i) ?: continue
                                // An item counts as read when its bottom edge lies within the
                                // RecyclerView's height. Items off screen or without a laid-out
                                // view are skipped.
                                if (itemView.bottom <= binding.rvLessonContents.height) {
                                    val vh = binding.rvLessonContents.findViewHolderForAdapterPosition(i) as? LessonContentAdapter.TextViewHolder
                                    // A missing view holder counts as visible text. Otherwise the
                                    // text section must be expanded. Adding the id first ensures
                                    // each text item is reported at most once per fragment
                                    // instance.
                                    if (vh == null || vh.isExpanded) {
                                        completedTextIds.add(itemData.id)
                                        viewModel.updateLessonProgress(itemData.id, 100)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        viewModel.meetingLiveData.observe(viewLifecycleOwner) { data ->
            data?.let {
                // Both halves of the pair go to the adapter. Values come from the request made
                // through the fetchMeetingDetails callback.
                adapter.setMeetingData(it.first, it.second)
            }
        }

        // Passes the failing id to the adapter so that item can show its failure state instead of
        // waiting.
        viewModel.meetingFetchFailedLiveData.observe(viewLifecycleOwner) { failedId ->
            failedId?.let {
                adapter.setMeetingFetchFailed(it)
            }
        }

        // دریافت و اعمال رنگ نوار ابزار
        mainViewModel.toolbarColor.observe(viewLifecycleOwner) { color ->
            color?.let {
                // Defaults to a light color when the host activity is not MainActivity.
                val isDark = (activity as? MainActivity)?.isColorDark(it) ?: false
                adapter.setToolbarColor(it, isDark)
            }
        }

        // Repeats the post-layout visibility check on every scroll, reading the list from
        // contentLiveData at that moment. It shares completedTextIds so that neither path reports
        // an item twice.
        binding.rvLessonContents.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val firstPos = lm.findFirstVisibleItemPosition()
                val lastPos = lm.findLastVisibleItemPosition()
                if (firstPos == RecyclerView.NO_POSITION || lastPos == RecyclerView.NO_POSITION) return

                val list = viewModel.contentLiveData.value ?: return

                for (i in firstPos..lastPos) {
                    if (i < list.size) {
                        val itemData = list[i]

                        // type 1: text
                        if (itemData.type == LessonContentAdapter.TYPE_TEXT && !completedTextIds.contains(itemData.id)) {
                            val view = lm.findViewByPosition(i) ?: continue
                            val isFullyDisplayed = view.bottom <= recyclerView.height

                            // بررسی اینکه آیا تب متن برای این آیتم در ویوهولدر باز است یا خیر
                            val vh = recyclerView.findViewHolderForAdapterPosition(i) as? LessonContentAdapter.TextViewHolder
                            // The same rule as the post-layout check: a missing or non-text view
                            // holder counts as visible, and otherwise the text tab must be
                            // expanded.
                            val isTextTabVisible = vh?.isExpanded ?: true

                            if (isFullyDisplayed && isTextTabVisible) {
                                completedTextIds.add(itemData.id)
                                viewModel.updateLessonProgress(itemData.id, 100)
                            }
                        }
                    }
                }
            }
        })
    }

    // دریافت پیشرفت ویدئو از طریق EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoProgressReceived(event: LoadAppEvent) {
        // Expects a message such as "LMS_VIDEO_PROGRESS_UPDATE#42#75", which splits into three
        // parts and gives content 42 at 75 percent. Messages with a different part count are
        // ignored. A non-numeric id or percent throws NumberFormatException, which is logged.
        event.message?.let { messageString ->
            if (messageString.startsWith("LMS_VIDEO_PROGRESS_UPDATE")) {
                try {
                    val parts = messageString.split("#")
                    if (parts.size == 3) {
                        val contentId = parts[1].toInt()
                        val percent = parts[2].toInt()
                        viewModel.updateLessonProgress(contentId, percent)
                    }
                } catch (e: Exception) {
                    Log.e("LMS_DEBUG", "خطا در پردازش دیتای پیشرفت ویدیو", e)
                }
            }
        }
    }

    private fun navigateToForumChat(parsed: LmsChatContentParser.Parsed) {
        val title = parsed.title.ifBlank { "تالار گفتگو" }
        // Runs on the view's lifecycle scope, so the lookup stops when the view is destroyed. Both
        // database and network work run on Dispatchers.IO, and the results return to the main
        // thread for the toasts and navigation.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val myAppUserId = withContext(Dispatchers.IO) {
                    try {
                        // A null database or DAO, or a failing query, gives user id 0, and the
                        // chat calls below still run with it.
                        MApp.database?.getMChatDao()?.getProfileAppUserId() ?: 0
                    } catch (_: Exception) {
                        0
                    }
                }
                val details = withContext(Dispatchers.IO) {
                    when {
                        // Group items are found by their groupChatId key. Instructor DMs first
                        // need a positive peer id, then create the direct chat, then fetch it by
                        // the returned id. Either missing step yields null.
                        !parsed.isInstructorDm -> {
                            ChatPlatformClient.detailsByKey(parsed.groupChatId, myAppUserId)
                        }
                        else -> {
                            val peerId = parsed.peerAppUserId ?: 0
                            if (peerId <= 0) return@withContext null
                            val chatId = ChatPlatformClient.createDirect(peerId) ?: return@withContext null
                            ChatPlatformClient.detailsById(chatId, myAppUserId)
                        }
                    }
                }
                if (details == null) {
                    if (parsed.isInstructorDm) {
                        // Re-checks peerAppUserId to separate a missing instructor account from a
                        // failure in createDirect or detailsById, since both reach here as null.
                        val reason = when {
                            (parsed.peerAppUserId ?: 0) <= 0 -> "حساب کاربری استاد برای گفتگوی مستقیم یافت نشد."
                            else -> "خطا در ایجاد گفتگو با استاد."
                        }
                        Toast.makeText(context, reason, Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(context, "گروه مورد نظر یافت نشد.", Toast.LENGTH_LONG).show()
                    }
                    return@launch
                }
                // Group chats prefer the server title and fall back to the parsed or default
                // title. DMs always use the parsed title.
                var chatTitle = details.title ?: title
                if (parsed.isInstructorDm) {
                    chatTitle = title
                }
                (activity as? MainActivity)?.setHeaderTitle(chatTitle)
                // pageId and the history tile are set to the chat id before navigation.
                mainViewModel.pageId = details.chatId.toString()
                MApp.dataParser.pageHistory?.add(
                    createTileForHistory(chatTitle, details.chatId)
                )
                val messageFragment = StreamChatMessageFragment.newInstance(
                    details.chatId.toString(),
                    chatTitle,
                    details.chatType,
                    details.chatPic
                )
                // Set on the arguments that newInstance built. If newInstance left arguments null,
                // the safe call drops this flag.
                messageFragment.arguments?.putBoolean("arg_is_member", details.isMember)
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(messageFragment)
            } catch (e: Exception) {
                // Catches exceptions thrown by the ChatPlatformClient calls on the IO hops and by
                // the navigation steps, and shows a generic toast.
                Toast.makeText(context, "خطا در دریافت اطلاعات گفتگو از سرور", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered guard matters because EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        // Unregistering in onStop means non-sticky progress messages posted while the fragment is
        // stopped are not delivered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the binding is released along with the view while the fragment
        // instance itself may live on.
        _binding = null
    }
}
