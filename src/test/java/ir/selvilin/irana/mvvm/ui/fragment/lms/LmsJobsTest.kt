/*
 * Checks the LMS screens reached from home tiles whose eventData holds an action. The actions
 * shown are a catalogue, courses of a tag, course details, instructors, lessons and the media
 * cache. Each test builds an LmsTestKit from a tile title, an event and that action JSON, and
 * keeps it in a field so the @After hook can close it. The tests wait on screen text or server
 * calls and then assert the backend's recorded calls, written as "METHOD path". They also assert
 * server state such as enrolment and progress, keyed by kit.me. The last test drives LmsMediaCache
 * directly to check how the progress map empties when two downloads overlap.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.lms.course.CourseFragment
import ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorProfileFragment
import ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorsListFragment
import ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonFragment
import ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonViewModel
import ir.selvilin.irana.mvvm.ui.fragment.musicplayer.MusicPlayerFragment
import ir.selvilin.irana.mvvm.ui.fragment.onlinegallery.OnlineGalleryFragment
import ir.selvilin.irana.mvvm.ui.fragment.video.VideoFragment
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileBottomFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LmsJobsTest {
    /**
     * Holds the kit each test builds, so stop() can close it; null if no kit was built.
     */
    private var kit: LmsTestKit? = null

    @After
    fun stop() {
        kit?.close()
    }

    /**
     * The first argument goes into InstructorId and the second into CourseId. courseTile(101, 1),
     * for example, gives CourseId 1 and InstructorId 101.
     */
    private fun courseTile(presentationId: Int, courseId: Int) =
        LmsTestKit("Academy", "Lms", "{\"ActionType\":\"COURSE_DETAILS\",\"CourseId\":$courseId,\"InstructorId\":$presentationId}").also { kit = it }

    @Test
    fun theCatalogueOpensAFreeCourseThatEnrolmentUnlocks() {
        // catalogueDown is set in the setup block, so the first catalogue request fails.
        val kit = LmsTestKit("Academy", "Lms", "") { catalogueDown = true }.also { kit = it }
        val catalogue = kit.screen<LmsFragment>().requireView()
        // a failing server leaves the catalogue with its retry button
        kit.wait("the retry") { catalogue.findViewById<View>(R.id.lmsNetworkErrorRoot).isShown }
        kit.lms.catalogueDown = false
        catalogue.findViewById<View>(R.id.btnLmsRetry).performClick()
        kit.wait("the catalogue") { kit.text("Kotlin basics") != null }
        // Two POST calls are counted: the one that failed and the one the retry button sent.
        assertEquals(2, kit.calls("POST api/Lms/Course/GetCoursesWithStatus").size)
        kit.tap("Kotlin basics")
        val course = kit.screen<CourseFragment>()
        // The wait needs both the access check for course 101 and the course's content on screen.
        kit.wait("details and access") { kit.calls("GET api/Lms/Course/CheckAccess/101").isNotEmpty() && kit.text("Getting started") != null }
        val start = course.requireView().findViewById<android.widget.Button>(R.id.btn_start_learning)
        kit.wait("the start button") { start.isShown }
        // The button shows the label for a free course.
        assertEquals("ثبت‌نام رایگان", start.text.toString())
        // the paid lesson of the free course is refused until the user enrols
        kit.tap("Going further")
        kit.tap("Functions")
        // Tapping the paid lesson before enrolling leaves the course screen current.
        assertTrue(kit.current is CourseFragment)
        start.performClick()
        // The wait needs both the server's enrolment record and the start button hidden.
        kit.wait("the enrolment") { kit.lms.enrolled[kit.me]?.contains(101) == true && !start.isShown }
        kit.tap("Functions")
        kit.screen<LessonFragment>()
        kit.wait("the lesson") { kit.calls("GET api/Lms/Lesson/GetLessonContent/1002").isNotEmpty() }
    }

    @Test
    fun aTagTileListsOnlyTheCoursesOfThatTagAndInstitute() {
        // The action filters by tag 4 and institute 8.
        val kit = LmsTestKit("Design", "Lms", "{\"ActionType\":\"TAG_COURSES\",\"TargetId\":4,\"InstituteId\":8}").also { kit = it }
        kit.screen<LmsFragment>()
        kit.wait("the tag's courses") { kit.text("Colour and type") != null }
        // A course outside that tag and institute is not listed.
        assertNull(kit.text("Kotlin basics"))
    }

    @Test
    fun aLessonShowsItsContentsAndReportsEachItemsProgress() {
        val kit = courseTile(101, 1)
        kit.screen<CourseFragment>()
        kit.tap("Getting started")
        kit.tap("Welcome")
        val lesson = kit.screen<LessonFragment>()
        // Fetched with the lesson fragment as owner, so the test can read the contents list the
        // screen was given.
        val vm = ViewModelProvider(lesson)[LessonViewModel::class.java]
        kit.wait("the contents") { vm.contentLiveData.value != null }
        // the server leaves the show and allow flags out, so titles, likes, comments and sharing stay on
        assertTrue(vm.contentLiveData.value!!.all { it.showTitle && it.allowLike && it.allowComment && it.allowShare })
        // quiz, flashcard, meeting and forum (6-9) are hidden while the licence probe refuses
        assertEquals(listOf(1, 1, 2, 3, 4, 5), vm.contentLiveData.value!!.map { it.type })
        // both text items on screen are reported, not only the last one
        kit.wait("text progress") { kit.lms.progress[kit.me]?.keys?.containsAll(listOf(5001, 5002)) == true }
        // Declared as var because the list is looked up again after going back from the gallery.
        var list = lesson.requireView().findViewById<RecyclerView>(R.id.rv_lesson_contents)
        // audio plays in the music player, images open the gallery, a file is opened
        list.scrollToPosition(3)
        HomeTestKit.settle(300)
        kit.tap(list.findViewById(R.id.imv_play_audio))
        kit.wait("the lesson's audio") { MusicPlayerFragment.musicUrl.endsWith("api/download/get/lesson-talk.wav") }
        list.scrollToPosition(5)
        kit.tap("Cheat sheet")
        // Opening the file reports item 5006 as 100 percent done.
        kit.wait("file progress") { kit.lms.progress[kit.me]?.get(5006) == 100 }
        list.scrollToPosition(4)
        HomeTestKit.settle(300)
        // Taps the first clickable image inside the slider.
        kit.tap(kit.find(list.findViewById(R.id.viewPagerSlider)) { it is ImageView && it.hasOnClickListeners() })
        // The gallery opens with both slides of the item.
        kit.wait("the slides") { (kit.current as? OnlineGalleryFragment)?.galleryArrayList?.size == 2 }
        kit.main.onBackPressed()
        // The list is taken again from the lesson screen after going back, instead of reusing the
        // old reference.
        list = kit.screen<LessonFragment>().requireView().findViewById(R.id.rv_lesson_contents)
        // the video item opens the player in LMS mode (through the media cache)
        list.scrollToPosition(2)
        HomeTestKit.settle(300)
        kit.tap(kit.find(list) { it.id == R.id.btnPlay && it.isShown })
        // The video screen gets isLms true in its arguments.
        assertTrue(kit.screen<VideoFragment>().requireArguments().getBoolean("isLms"))
        kit.wait("the lesson video") { kit.calls("GET api/download/get/lesson-intro.mp4").isNotEmpty() }
    }

    @Test
    fun aPaidCourseAsksForPaymentAndStaysLockedUntilPaid() {
        val kit = courseTile(102, 2)
        val course = kit.screen<CourseFragment>()
        val start = course.requireView().findViewById<android.widget.Button>(R.id.btn_start_learning)
        kit.wait("the price") { start.isShown }
        // The button shows the purchase label with the course price.
        assertEquals("خرید (199,000 تومان)", start.text.toString())
        start.performClick()
        // The buy sheet is looked up in the course fragment's child manager under its tag.
        kit.wait("the buy sheet") { course.childFragmentManager.findFragmentByTag("BuyTileBottomFragment") is BuyTileBottomFragment }
        // Exactly one purchase-info request was made for course 102.
        assertEquals(1, kit.calls("GET api/Lms/Course/GetPurchaseInfo/102").size)
        // the shop answers unpaid: no access and the lesson stays locked
        kit.tap("Services")
        kit.tap("Bound services")
        assertTrue(kit.current is CourseFragment)
        // The toast shown for a lesson that needs enrolment.
        assertEquals("برای مشاهده باید ثبت\u200cنام کنید", ShadowToast.getTextOfLatestToast())
        assertNull(kit.lms.enrolled[kit.me]?.takeIf { 102 in it })
        // a purchase made paid (test only) unlocks the course when the app hears of it
        kit.lms.enrol(kit.me, 102)
        kit.main.mainViewModel.notifyLmsEnrollmentSuccess("102")
        // At least two access checks show that the notice led the course to check access again.
        kit.wait("access again") { kit.calls("GET api/Lms/Course/CheckAccess/102").size >= 2 }
        kit.tap("Bound services")
        kit.screen<LessonFragment>()
        kit.wait("the lesson") { kit.calls("GET api/Lms/Lesson/GetLessonContent/2001").isNotEmpty() }
    }

    @Test
    fun instructorsOfAnInstituteAndAProfileWithCourses() {
        val kit = LmsTestKit("Teachers", "Lms", "{\"ActionType\":\"INSTRUCTORS_LIST\",\"TargetId\":7}").also { kit = it }
        kit.screen<InstructorsListFragment>()
        kit.wait("the list") { kit.text("Sara Ahmadi") != null }
        // Exactly one instructors request was made.
        assertEquals(listOf("GET api/Lms/Instructor/GetInstituteInstructors"), kit.calls("GET api/Lms/Instructor/GetInstituteInstructors"))
        // An instructor who is not in the listed institute does not appear.
        assertNull(kit.text("Reza Karimi"))
        kit.tap("Sara Ahmadi")
        val profile = kit.screen<InstructorProfileFragment>()
        // The text is searched only inside the profile's view.
        kit.wait("the profile's courses") { kit.text("Advanced Android", profile.requireView()) != null }
        assertTrue(kit.calls("GET api/Lms/Instructor/GetInstructorProfile/ins-sara").isNotEmpty())
        kit.tap("Kotlin basics", profile.requireView())
        kit.screen<CourseFragment>()
    }

    @Test
    fun aFinishedDownloadShowsNoProgressOnceTheNextDownloadEnds() {
        val kit = courseTile(101, 1)
        // One shared cache instance, obtained with the main activity as context.
        val cache = ir.selvilin.irana.mvvm.data.repository.lms.LmsMediaCache.getInstance(kit.main)
        val url = kit.backend.baseUrl() + "api/download/get/courses.png"
        val image = ir.selvilin.irana.mvvm.data.repository.lms.LmsMediaCache.TYPE_IMAGE
        // Holds the first download at its first chunk until the test releases it.
        val resume = java.util.concurrent.CountDownLatch(1)
        // a slow download: it waits at its first chunk, its start shown
        val first = kotlin.concurrent.thread { kotlinx.coroutines.runBlocking { cache.downloadAndCache("first.png", url, image) { resume.await(10, java.util.concurrent.TimeUnit.SECONDS) } } }
        // The first file's key in the progress map shows that its start has been published.
        kit.wait("the first download's progress") { cache.downloadProgress.value!!.containsKey("first.png") }
        resume.countDown()
        first.join()
        // the next download runs to its end before the main thread applies the first one's end
        kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { cache.downloadAndCache("second.png", url, image) }
        // Both entries must be gone: the first one's late end must not leave "first.png" in the
        // map.
        kit.wait("no progress shown") { cache.downloadProgress.value!!.isEmpty() }
    }
}
