package ir.selvilin.irana.mvvm.ui.fragment.social

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import android.view.View
import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.ui.fragment.social.post.AddPostFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.post.AddPostViewModel
import ir.selvilin.irana.mvvm.ui.fragment.social.post.CaptionFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.comments.CommentsBottomSheetFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.post.EditPostFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.profile.ProfileFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.profile.ProfileGridFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.profile.ProfileListFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.story.STORY_UPLOAD_TAG
import ir.selvilin.irana.mvvm.ui.fragment.social.story.StoryViewerFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit.Companion.find
import androidx.work.ListenableWorker
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import standin.ShellAppData
import standin.SocialRoutes

/** Job 7: the social feed behind the toolbar's social icon, a like and a comment. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SocialFeedTest {
    /**
     * A fresh kit per test instance; it is closed after every test.
     */
    private val kit = ChatTestKit()

    @After
    fun close() = kit.close()

    /** Opens the feed from the toolbar's social icon: the story row, then the posts. */
    private fun openFeed(): RecyclerView {
        ShellAppData.setting(kit.backend).addProperty("showSocialIcon", true)
        kit.launch().binding.toolbarMain.imvMainSocial!!.performClick()
        var feed: RecyclerView? = null
        // The lambda both captures the list and tests it: three rows are the stories row plus two
        // posts. The view can still be null while the fragment attaches, hence the safe calls.
        ChatTestKit.until("the feed") { feed = kit.shown(SocialFragment::class.java)?.view?.findViewById(R.id.rvSocialFeed); feed?.let { kit.rowTexts(it).size == 3 } == true }
        return feed!!
    }

    @Test
    fun theFeedShowsThePostsAndALikeCountsOnTheServer() {
        val feed = openFeed()
        // the story row, then the posts, newest first
        val first = feed.getChildAt(1)
        // Child 0 is the stories row, so child 1 is the newest post.
        assertEquals("Our science fair stand is ready.", first.findViewById<TextView>(R.id.tvPostCaption).text.toString())

        first.findViewById<android.view.View>(R.id.btnPostLike).performClick()
        // The set of mobiles that liked post 1 is fetched once and then polled. The entry must
        // already exist, or the !! fails, and the route has to update that same set for the wait
        // to see the like.
        val likes = kit.backend.module(SocialRoutes::class.java).likedBy[1]!!
        ChatTestKit.until("the like") { likes == setOf(ShellTestKit.MOBILE) }
        // The row is looked up again on each poll, because the adapter may rebind it after the
        // like.
        ChatTestKit.until("the count") { feed.getChildAt(1).findViewById<TextView>(R.id.tvPostLikeCount).text.toString() == "5" }

        // a comment from the post's comments sheet is listed there; the feed, reloaded, counts it
        feed.getChildAt(1).findViewById<View>(R.id.btnPostComment).performClick()
        // The wait both finds the sheet and stores it, because the sheet is added asynchronously
        // after the tap.
        var sheet: CommentsBottomSheetFragment? = null
        ChatTestKit.until("the comments sheet") { sheet = kit.shown(CommentsBottomSheetFragment::class.java); sheet != null }
        sheet!!.find<EditText>(R.id.etSocialComment).setText("Well done")
        sheet!!.find<View>(R.id.btnSendSocialComment).performClick()
        // The listed comment must carry both the signed-in user's name and the typed text in one
        // row.
        ChatTestKit.until("the listed comment") { kit.rowTexts(sheet!!.find(R.id.rvSocialComments)).any { "Sara Ahmadi" in it && "Well done" in it } }
        // The feed's comment count changes only after an explicit refresh; the sheet alone does
        // not update it.
        kit.shown(SocialFragment::class.java)!!.refresh()
        ChatTestKit.until("the comment count") { feed.getChildAt(1).findViewById<TextView>(R.id.tvPostCommentCount).text.toString() == "1" }
    }

    @Test
    fun aStoryAndAPostGoUpByTheirWorkersAndTheOwnProfileCountsThem() {
        val feed = openFeed()
        // Writes 2048 bytes, each index cut to a byte, into the app cache; both uploads are later
        // compared byte for byte with this file.
        val photo = java.io.File(MApp.applicationContext().cacheDir, "pic.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // the stories row starts with "add story": the picked photo goes up by StoryUploadWorker
        (feed.getChildAt(0) as RecyclerView).also { kit.layout(it) }.getChildAt(0).performClick()
        // Must follow the tap that launched the picker, because pick answers the next activity
        // started for a result.
        pick(photo)
        // Runs the queued story upload now and expects success; until then, the server has no
        // story.
        assertEquals(ListenableWorker.Result.success(), ChatTestKit.runQueued(STORY_UPLOAD_TAG))
        val social = kit.backend.module(SocialRoutes::class.java)
        // The user's stories on the server must be exactly one file id, whose stored bytes equal
        // the photo's.
        assertArrayEquals(photo.readBytes(), social.files[social.stories[ChatTestKit.ME]!!.single()])

        // a new post: the add tab picks the photo, the caption page shares it by SimpleUploadWorker
        val tabs = kit.shown(MainSocialFragment::class.java)!!
        // The add tab opens AddPostFragment, which is fetched right away with !!, so it has to
        // show at once.
        tabs.find<View>(R.id.btnSocialAdd).performClick()
        val add = kit.shown(AddPostFragment::class.java)!!
        add.find<View>(R.id.btnAddPostPick).performClick()
        pick(photo)
        // Next becomes enabled only after the picked photo has been taken in.
        ChatTestKit.until("the picked photo") { add.find<View>(R.id.btnAddPostNext).isEnabled }
        add.find<View>(R.id.btnAddPostNext).performClick()
        ChatTestKit.until("the caption page") { kit.shown(CaptionFragment::class.java) != null }
        kit.shown(CaptionFragment::class.java)!!.apply { find<android.widget.EditText>(R.id.etCaption).setText("Winter trip") }.find<View>(R.id.btnSharePost).performClick()
        // The post reaches the server only when this queued upload runs.
        assertEquals(ListenableWorker.Result.success(), ChatTestKit.runQueued(AddPostViewModel.UPLOAD_TAG))
        // posts[0] is the new post, and its media field keys the stored file.
        assertEquals("Winter trip", social.posts[0].get("caption").asString)
        assertArrayEquals(photo.readBytes(), social.files[social.posts[0].get("media").asString])

        // the profile tab: the own profile counts one post and one story; its highlight plays the story
        tabs.find<View>(R.id.btnSocialProfile).performClick()
        var highlights: RecyclerView? = null
        // Every condition is read again on each poll. The counts show one post and one story, the
        // add-story button is visible, and the highlights list holds the single row "Recent".
        ChatTestKit.until("the profile") {
            val p = kit.shown(ProfileFragment::class.java)
            highlights = p?.find(R.id.rvSocialHighlights)
            p != null && p.find<TextView>(R.id.tvSocialProfilePosts).text == "1" && p.find<TextView>(R.id.tvSocialProfileStories).text == "1" &&
                p.find<View>(R.id.btnSocialAddStory).visibility == View.VISIBLE && kit.rowTexts(highlights!!) == listOf("Recent")
        }
        // Opening the only highlight plays the story just uploaded.
        highlights!!.getChildAt(0).performClick()
        ChatTestKit.until("the story viewer") { kit.shown(StoryViewerFragment::class.java) != null }
        // the story's and the post's pictures come from the app's file route
        ChatTestKit.until("the story picture") { kit.shown(StoryViewerFragment::class.java)?.view?.findViewById<ImageView>(R.id.ivStoryImage)?.also { kit.layout(it) }?.drawable != null }

        // the grid opens the own posts from the new one on; the card's menu edits the caption, then deletes the post
        kit.shown(StoryViewerFragment::class.java)?.dismiss()
        // The grid is laid out so that its child 0, the one own post, exists before the drawable
        // is checked.
        val cell = kit.shown(ProfileGridFragment::class.java)!!.find<RecyclerView>(R.id.rv_profile_grid).also { kit.layout(it) }.getChildAt(0)
        ChatTestKit.until("the grid picture") { cell.findViewById<ImageView>(R.id.ivExploreThumb).drawable != null }
        cell.performClick()
        // The tap on the cell shows the post list, and menu item 1 opens the edit page.
        postMenu(1)
        ChatTestKit.until("the edit page") { kit.shown(EditPostFragment::class.java) != null }
        kit.shown(EditPostFragment::class.java)!!.apply { find<EditText>(R.id.etEditCaption).setText("Winter trip, day one") }.find<View>(R.id.btnSaveEditPost).performClick()
        // The save counts only once the server caption has changed and the edit page has closed.
        ChatTestKit.until("the new caption") { social.posts[0].get("caption").asString == "Winter trip, day one" && kit.shown(EditPostFragment::class.java) == null }
        // Item 2 asks for confirmation in an AlertDialog, which its positive button accepts.
        postMenu(2)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The check covers the caption both before and after the edit, since both start with
        // "Winter trip".
        ChatTestKit.until("the deletion") { social.posts.none { it.get("caption").asString.startsWith("Winter trip") } }
    }

    /** Picks an item of the own post card's menu (1 edit, 2 delete) on the shown post list. */
    private fun postMenu(item: Int) {
        // The wait stores the more button of the first card and passes once it is laid out and
        // visible.
        var more: View? = null
        ChatTestKit.until("the own post") { more = kit.shown(ProfileListFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.rv_profile_list)?.also { kit.layout(it) }?.getChildAt(0)?.findViewById(R.id.btnPostMore); more?.visibility == View.VISIBLE }
        more!!.performClick()
        // The popup that the click just showed; its listener is called directly with the item
        // found by id, so item must be a menu item id.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
    }

    /** The system picker answers with this file. */
    private fun pick(file: java.io.File) {
        // Each call consumes the next started-for-result intent, so one pick answers one picker
        // launch.
        val shadow = shadowOf(kit.activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(file)))
    }
}
