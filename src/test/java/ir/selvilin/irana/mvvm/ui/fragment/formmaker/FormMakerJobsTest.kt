package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class FormMakerJobsTest {
    private var kit: FormsTestKit? = null

    @After
    fun stop() {
        kit?.close()
    }

    @Test
    fun formTileOpensTheFormWithItsFirstPage() {
        val kit = FormsTestKit().also { kit = it }
        kit.addFormTile(40, "Feedback", 501)
        kit.startSignedIn()
        val form = kit.openTile("Feedback")
        kit.waitFor("the form's request") { kit.calls("POST api/FormElementsWithData").isNotEmpty() }
        assertEquals(1, kit.calls("GET api/pwa/GetTileDetails").size)
        val root = form.requireView()
        assertNotNull(FormsTestKit.findText(root, "Full name"))
        assertNotNull(FormsTestKit.findText(root, "Visit date"))
        // "Details" shows only for topic 3, and the photo is on page 2
        assertNull(FormsTestKit.findText(root, "Details"))
        assertNull(FormsTestKit.findText(root, "Photo"))
        assertEquals("1/2", root.findViewById<android.widget.TextView>(R.id.tvWizardPage).text.toString())
    }
}
