/*
 * Unit tests of FragNavController, the main screen's page stack, on a bare FragmentActivity whose
 * only root is one Page. Pushing with save-current hides the current page, while a plain push
 * detaches it. Pops bring that page back, and the controller's custom lifecycle hooks fire on the
 * way. After clearStack, popping at the root keeps the root. A bundle written by
 * onSaveInstanceState restores the stack in a new controller on the same FragmentManager. Page
 * records each custom lifecycle call in its calls list, so the tests can check their order.
 */
package ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The main screen's page stack (the FragNav copy): the rules its back handling rests on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FragNavControllerTest {
    /**
     * Implements CustomLifeCycles so the controller's create, pause and resume hooks can be
     * checked in the order they fire.
     */
    class Page : Fragment(), BaseFragment.CustomLifeCycles {
        val calls = mutableListOf<String>()
        override fun onCreateView(i: android.view.LayoutInflater, c: android.view.ViewGroup?, s: Bundle?): View = FrameLayout(i.context)
        override fun onCustomCreate() { calls += "create" }
        override fun onCustomResume(savedInstanceState: Bundle?) { calls += "resume" }
        override fun onCustomPause() { calls += "pause" }
    }

    private lateinit var activity: FragmentActivity
    /**
     * A generated id gives the content view a container id the controller can place pages into.
     */
    private val containerId = View.generateViewId()
    private val root = Page()
    private lateinit var controller: FragNavController

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = containerId })
        controller = FragNavController(activity.supportFragmentManager, containerId)
        // The root fragments must be set before initialize; index 0 selects the root page, and a
        // null state starts a fresh stack.
        controller.setRootFragments(listOf(root))
        controller.initialize(0, null)
    }

    @Test
    fun pushesHideOrDetachTheCurrentPageAndPopsBringItBack() {
        val second = Page()
        // The tag given to the pushed page contains the third argument.
        controller.pushFragmentSaveCurrent(second, null, "serverId7")
        assertTrue(root.isHidden && second.tag!!.contains("serverId7"))
        // With two pages stacked, findPrevFragmentName(2) returns the root's tag.
        assertEquals(root.tag, controller.findPrevFragmentName(2))
        controller.popFragment()
        assertSame(root, controller.currentFrag)
        // The root got create on initialize, pause when covered and resume when popped back.
        assertEquals(listOf("create", "pause", "resume"), root.calls)

        controller.pushFragment(Page())
        // A plain push detaches the covered page instead of hiding it.
        assertTrue(root.isDetached)
        controller.pushFragmentSaveCurrent(Page())
        // Popping two pages returns to the root and reattaches it.
        controller.popFragments(2)
        assertSame(root, controller.currentFrag)
        assertFalse(root.isDetached)

        controller.pushFragmentSaveCurrent(Page())
        controller.clearStack()
        controller.popFragment()
        // After clearStack, popping at the root leaves the root current and the stacks non-empty.
        assertTrue(controller.isRootFragment && !controller.isFragmentStacksEmpty())
        assertSame(root, controller.currentFrag)
    }

    @Test
    fun theStackSurvivesSavedState() {
        val second = Page()
        controller.pushFragmentSaveCurrent(second)
        val state = Bundle().also { controller.onSaveInstanceState(it) }

        // The bundle restores the stack in a new controller over the same FragmentManager, which
        // still holds the same fragment instances.
        val restored = FragNavController(activity.supportFragmentManager, containerId).apply { initialize(0, state) }
        assertSame(second, restored.currentFrag)
        assertEquals(root.tag, restored.findPrevFragmentName(2))
    }
}
