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
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FragNavControllerTest {

    class Page : Fragment(), BaseFragment.CustomLifeCycles {
        val calls = mutableListOf<String>()
        override fun onCreateView(
            inflater: android.view.LayoutInflater,
            container: android.view.ViewGroup?,
            savedInstanceState: Bundle?
        ): View = FrameLayout(inflater.context)

        override fun onCustomCreate() { calls += "create" }
        override fun onCustomResume(savedInstanceState: Bundle?) { calls += "resume" }
        override fun onCustomPause() { calls += "pause" }
    }

    private lateinit var activity: FragmentActivity
    private lateinit var controller: FragNavController
    private val containerId = View.generateViewId()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = containerId })
        controller = FragNavController(activity.supportFragmentManager, containerId)
    }

    @Test
    fun rootIsShownAndTaggedWithItsClassName() {
        val root = Page()
        controller.setRootFragments(listOf(root))
        controller.initialize(0, null)

        assertSame(root, controller.currentFrag)
        assertTrue(controller.isRootFragment)
        assertTrue(root.tag!!.contains("Page"))
        assertEquals(listOf("create"), root.calls)
    }

    @Test
    fun savedPushHidesTheCurrentPageAndPopShowsItAgain() {
        val root = Page()
        controller.setRootFragments(listOf(root))
        controller.initialize(0, null)
        val second = Page()

        controller.pushFragmentSaveCurrent(second, null, "serverId7")

        assertSame(second, controller.currentFrag)
        assertTrue(root.isHidden)
        assertTrue(second.tag!!.contains("serverId7"))
        assertEquals(root.tag, controller.findPrevFragmentName(2))
        assertEquals(listOf("create", "pause"), root.calls)

        controller.popFragment()

        assertSame(root, controller.currentFrag)
        assertFalse(root.isHidden)
        assertFalse(second.isAdded)
        assertEquals(listOf("create", "pause", "resume"), root.calls)
    }

    @Test
    fun plainPushDetachesTheCurrentPage() {
        val root = Page()
        controller.setRootFragments(listOf(root))
        controller.initialize(0, null)

        controller.pushFragment(Page())

        assertTrue(root.isDetached)
        controller.popFragment()
        assertFalse(root.isDetached)
        assertSame(root, controller.currentFrag)
    }

    @Test
    fun clearStackKeepsOnlyTheRootAndTheRootCannotBePopped() {
        val root = Page()
        controller.setRootFragments(listOf(root))
        controller.initialize(0, null)
        controller.pushFragmentSaveCurrent(Page())
        controller.pushFragmentSaveCurrent(Page())

        controller.clearStack()
        assertTrue(controller.isRootFragment)
        assertSame(root, controller.currentFrag)

        controller.popFragment()
        assertSame(root, controller.currentFrag)
        assertNull(controller.findPrevFragmentName(2))
        assertFalse(controller.isFragmentStacksEmpty())
    }

    @Test
    fun popFragmentsDropsSeveralPagesAtOnce() {
        val root = Page()
        controller.setRootFragments(listOf(root))
        controller.initialize(0, null)
        controller.pushFragmentSaveCurrent(Page())
        controller.pushFragmentSaveCurrent(Page())

        controller.popFragments(2)

        assertSame(root, controller.currentFrag)
    }

    @Test
    fun stackSurvivesSavedState() {
        val root = Page()
        controller.setRootFragments(listOf(root))
        controller.initialize(0, null)
        val second = Page()
        controller.pushFragmentSaveCurrent(second)
        val state = Bundle()
        controller.onSaveInstanceState(state)

        val restored = FragNavController(activity.supportFragmentManager, containerId)
        restored.initialize(0, state)

        assertSame(second, restored.currentFrag)
        assertEquals(root.tag, restored.findPrevFragmentName(2))
    }
}
