package ir.selvilin.irana.mvvm.ui.fragment.filterdialog

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit.await
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit.click
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import standin.StandInBackend

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class FilterSheetTest {
    private var backend: StandInBackend? = null

    @After
    fun stop() {
        backend?.shutdown()
    }

    private fun <T : View> all(v: View, type: Class<T>): List<T> =
        (if (type.isInstance(v)) listOf(type.cast(v)!!) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), type) } else emptyList())

    @Test
    fun theFilterSheetAsksItsFieldsAndReloadsTheTemplateItNames() {
        val fields = "[{\"keyEl\":\"category\",\"label\":\"Category\",\"type\":2,\"data\":[\"sport\",{\"text\":\"Tech\",\"value\":\"tech\"}]}," +
            "{\"keyEl\":\"q\",\"label\":\"Words\",\"type\":1,\"data\":\"\"}]"
        val (b, main) = CommerceTestKit.start(
            CommerceTestKit.tile(909, "Find news", "Filter", "{\"targetTileId\":\"30\",\"filterData\":$fields}")
        ).also { backend = it.first }
        HomeTestKit.tap(main, "Find news")
        val sheet = await<FilterBottomSheetDialog>(main)
        HomeTestKit.waitFor("the fields") { all(sheet.requireView(), Spinner::class.java).isNotEmpty() }
        val spinner = all(sheet.requireView(), Spinner::class.java).single()
        assertEquals(2, spinner.adapter.count)
        spinner.setSelection(1)
        all(sheet.requireView(), EditText::class.java).single().setText("cup")
        val before = b.log.count { it.contains("api/SampleData/news") }
        click(sheet.mBinding.btnApplyFilter)
        HomeTestKit.waitFor("the template to reload") { b.log.count { it.contains("api/SampleData/news") } > before }
        assertNull(CommerceTestKit.shown<FilterBottomSheetDialog>(main))
    }
}
