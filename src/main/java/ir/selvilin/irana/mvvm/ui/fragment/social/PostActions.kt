package ir.selvilin.irana.mvvm.ui.fragment.social

import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.model.eventDataModels.Post
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.social.comments.CommentsBottomSheetFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.post.EditPostFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.profile.ProfileFragment

/**
 * Pushes a page of the social module on the main stack, with its header title and history entry
 * (the back button pops both).
 */
fun Fragment.pushSocialPage(title: String, fragment: Fragment) {
    val main = activity as? MainActivity ?: return
    MApp.dataParser.pageHistory?.add(createTileForHistory(title))
    main.setHeaderTitle(title)
    main.mainViewModel.fragNavController?.pushFragmentSaveCurrent(fragment)
}

fun Fragment.openSocialProfile(userId: Int, name: String?) {
    pushSocialPage(name?.takeIf { it.isNotBlank() } ?: getString(R.string.social_profile), ProfileFragment.newInstance(userId))
}

/**
 * The post card actions shared by the feed and the post lists: like, comments sheet (its new count
 * goes back into the lists), author profile, and edit/delete on the user's own posts.
 */
fun Fragment.createPostAdapter(vm: SocialViewModel, onUser: ((Post) -> Unit)? = null): PostAdapter {
    childFragmentManager.setFragmentResultListener(CommentsBottomSheetFragment.RESULT_KEY, this) { _, bundle ->
        val postId = bundle.getInt(CommentsBottomSheetFragment.RESULT_POST_ID)
        val count = bundle.getInt(CommentsBottomSheetFragment.RESULT_COUNT)
        vm.updateCommentCount(postId, count)
        SocialEvents.commentCount.value = postId to count
    }
    return PostAdapter(
        onLike = { vm.toggleLike(it) },
        onComments = { post ->
            CommentsBottomSheetFragment.newInstance(post.id, post.commentCount)
                .show(childFragmentManager, "social_comments")
        },
        onUser = { post -> if (onUser != null) onUser(post) else openSocialProfile(post.userId, post.fullName) },
        onMore = { post, anchor -> showPostMenu(vm, post, anchor) }
    )
}

private fun Fragment.showPostMenu(vm: SocialViewModel, post: Post, anchor: View) {
    val menu = PopupMenu(requireContext(), anchor)
    menu.menu.add(0, 1, 0, R.string.social_edit)
    menu.menu.add(0, 2, 1, R.string.social_delete)
    menu.setOnMenuItemClickListener { item ->
        when (item.itemId) {
            1 -> pushSocialPage(getString(R.string.social_edit_post), EditPostFragment.newInstance(post.id, post.caption))
            2 -> AlertDialog.Builder(requireContext())
                .setMessage(R.string.social_delete_post_confirm)
                .setPositiveButton(R.string.yes) { _, _ -> vm.deletePost(post.id) }
                .setNegativeButton(R.string.no, null)
                .show()
        }
        true
    }
    menu.show()
}

/** Applies edits/deletes/comment counts made on other social pages to this page's lists. */
fun SocialViewModel.followSocialEvents(owner: LifecycleOwner) {
    SocialEvents.postEdited.observe(owner) { change -> change?.let { updateCaption(it.first, it.second) } }
    SocialEvents.postDeleted.observe(owner) { id -> id?.let { removePost(it) } }
    SocialEvents.commentCount.observe(owner) { change -> change?.let { updateCommentCount(it.first, it.second) } }
}
