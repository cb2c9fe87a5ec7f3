package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormsTestKit.Companion.find
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormsTestKit.Companion.findText
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.TestWorkerBuilder
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.formWorkManager.FormWorkManager
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit
import ir.selvilin.irana.mvvm.util.permission.PermissionManager
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w400dp-h2000dp")
class FormMakerJobsTest {
    private var kit: FormsTestKit? = null

    @After
    fun stop() {
        kit?.close()
    }

    private fun page(form: FormMakerFragment) = form.requireView().findViewById<TextView>(R.id.tvWizardPage).text.toString()

    /** Opens the search-select sheet of a field and picks the option with that text. */
    private fun choose(kit: FormsTestKit, form: FormMakerFragment, title: String, option: String) {
        kit.click(find(kit.rowOf(form, title)) { it is EditText }!!)
        var row: View? = null
        kit.waitFor("option $option") {
            row = form.childFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.view?.let { findText(it, option) }
            row != null
        }
        var v = row!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        kit.click(v)
    }

    @Test
    fun formTileOpensTheFormWithItsFirstPage() {
        val kit = FormsTestKit("Feedback" to "{\"formId\":501}").also { kit = it }
        val form = kit.open("Feedback")
        assertEquals(1, kit.calls("GET api/pwa/GetTileDetails").size)
        assertEquals(1, kit.calls("POST api/FormElementsWithData").size)
        val root = form.requireView()
        assertNotNull(findText(root, "Full name"))
        assertNotNull(findText(root, "Visit date"))
        // "Details" shows only for topic 3, the photo is on page 2
        assertNull(findText(root, "Details"))
        assertNull(findText(root, "Photo"))
        assertEquals("1/2", page(form))
        choose(kit, form, "Topic", "Other")
        println("VALUES " + form.viewModel.fieldNameValue)
        assertNotNull(findText(form.requireView(), "Details"))
    }

    @Test
    fun filledFormIsCheckedUploadsItsFileAndIsSaved() {
        val kit = FormsTestKit("Feedback" to "{\"formId\":501}").also { kit = it }
        val form = kit.open("Feedback")
        kit.click(form, R.id.btnWizardNext)
        assertTrue(kit.dialogText(), kit.dialogText().contains("Full name"))
        assertEquals("1/2", page(form))

        kit.type(form, "Full name", "Sara Ahmadi")
        kit.type(form, "Email", "sara@")
        assertNotNull(findText(kit.rowOf(form, "Email"), form.getString(R.string.email_error_text)))
        kit.type(form, "Email", "sara@example.com")
        kit.click(form, R.id.btnWizardNext)
        assertEquals("the empty date is required", "1/2", page(form))
        kit.click(find(kit.rowOf(form, "Visit date")) { it is EditText }!!)
        kit.click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        kit.click(form, R.id.btnWizardNext)
        assertEquals("2/2", page(form))

        val photo = byteArrayOf(1, 2, 3, 4)
        kit.click(find(kit.rowOf(form, "Photo")) { it.id == R.id.tvFormText }!!)
        kit.pickFile("visit.jpg", photo)
        kit.click(form, R.id.btnSendForm)
        kit.waitFor("the save") { kit.forms.records.isNotEmpty() }
        val record = kit.forms.records.values.single()
        assertEquals("Sara Ahmadi", record.values["5011"])
        assertEquals("sara@example.com", record.values["5012"])
        assertArrayEquals(photo, kit.forms.uploads[record.values["5016"]])
        assertEquals(1, record.status)
    }

    @Test
    fun myRecordIsListedOpenedEditedAndSavedAgain() {
        val kit = FormsTestKit("Requests" to "{\"formId\":502}").also { kit = it }
        var form = kit.open("Requests")
        kit.click(form, R.id.btnNewRecord)
        kit.type(form, "Subject", "Library card")
        kit.click(form, R.id.btnSendForm)
        kit.waitFor("the first save") { kit.forms.records.isNotEmpty() }
        HomeTestKit.waitFor("home") { HomeTestKit.current(kit.main) !is FormMakerFragment }

        form = kit.open("Requests")
        val list = form.requireView().findViewById<View>(R.id.rvMyRecords)
        kit.waitFor("the record list") { findText(list, "Library card") != null }
        kit.click(findText(list, "Library card")!!.let { var v: View = it; while (!v.hasOnClickListeners()) v = v.parent as View; v })
        kit.waitFor("the record's values") { (find(kit.rowOf(form, "Subject")) { it is EditText } as EditText).text.toString() == "Library card" }
        kit.type(form, "Subject", "Lost library card")
        kit.click(form, R.id.btnSendForm)
        kit.waitFor("the second save") { kit.forms.records.values.single().values["5021"] == "Lost library card" }
        assertEquals(2, kit.calls("POST api/MyRecords/Save").size)
    }

    @Test
    fun draftKeepsAHalfFilledFormUntilItIsOpenedAgain() {
        val kit = FormsTestKit("Requests" to "{\"formId\":502}").also { kit = it }
        var form = kit.open("Requests")
        kit.click(form, R.id.btnNewRecord)
        kit.type(form, "Subject", "Half")
        kit.click(form, R.id.btnDraftForm)
        kit.waitFor("the draft") { kit.forms.records.isNotEmpty() }
        assertEquals(0, kit.forms.records.values.single().status)
        HomeTestKit.waitFor("home") { HomeTestKit.current(kit.main) !is FormMakerFragment }

        form = kit.open("Requests")
        val list = form.requireView().findViewById<View>(R.id.rvMyRecords)
        kit.waitFor("the draft in the list") { findText(list, form.getString(R.string.form_record_draft)) != null }
        kit.click(find(list) { it.hasOnClickListeners() }!!)
        kit.waitFor("the restored value") { (find(kit.rowOf(form, "Subject")) { it is EditText } as EditText).text.toString() == "Half" }
    }

    @Test
    fun searchSelectAndCityAreFilledFromTheServer() {
        val kit = FormsTestKit("Requests" to "{\"formId\":502}").also { kit = it }
        val form = kit.open("Requests")
        kit.click(form, R.id.btnNewRecord)
        kit.type(form, "Subject", "Transfer")
        choose(kit, form, "Department", "Library desk")
        assertEquals(1, kit.calls("POST api/SearchFormData").size)
        choose(kit, form, "Province", "Isfahan")
        choose(kit, form, "شهر", "Kashan")
        assertEquals(1, kit.calls("GET api/Province/GetCitiesList").size)
        kit.click(form, R.id.btnSendForm)
        kit.waitFor("the save") { kit.forms.records.isNotEmpty() }
        val values = kit.forms.records.values.single().values
        assertEquals("13", values["5022"])
        assertEquals("202", values["5023"])
    }

    @Test
    fun paymentChallengeOpensTheBuySheetAndThePaidSubmissionCompletes() {
        val kit = FormsTestKit("Paid registration" to "{\"formId\":503}").also { kit = it }
        val form = kit.open("Paid registration")
        kit.type(form, "Full name", "Sara Ahmadi")
        kit.click(form, R.id.btnSendForm)
        val sheet = CommerceTestKit.await<BuyTileBottomFragment>(kit.main)
        assertTrue("unpaid: nothing saved", kit.forms.records.isEmpty())
        kit.click(sheet.mBinding.cvBankPaymentCnt)
        CommerceTestKit.awaitUrl(kit.main)
        val code = CommerceTestKit.commerce(kit.backend).invoices.values.single().single().get("code").asString
        kit.forms.markPaid(kit.forms.pending.keys.single())
        CommerceTestKit.markPaid(kit.backend, code)
        kit.waitFor("the paid submission") { kit.forms.records.isNotEmpty() }
        assertEquals("Sara Ahmadi", kit.forms.records.values.single().values["5031"])
        kit.waitFor("the form to close") { HomeTestKit.current(kit.main) !is FormMakerFragment }
    }

    @Test
    fun attachmentsAreQueuedForTheNetworkAndTheWorkerSendsEachOnce() {
        val kit = FormsTestKit("Complaint" to "{\"formId\":504,\"canAttachExFile\":true}").also { kit = it }
        shadowOf(kit.main.application).grantPermissions(*PermissionManager.getAllFilePickerPermissions())
        val form = kit.open("Complaint")
        kit.type(form, "What happened", "Broken chair")
        kit.click(form, R.id.btnAttachFile)
        kit.pickFile("chair.jpg", ByteArray(10))
        kit.click(form, R.id.btnAttachFile)
        kit.pickFile("receipt.pdf", ByteArray(100))
        kit.click(form, R.id.btnSendForm)
        kit.waitFor("the save") { kit.forms.records.isNotEmpty() }
        val groupId = kit.forms.records.keys.single().toString()

        val work = WorkManager.getInstance(kit.main).getWorkInfosByTag(FormWorkManager::class.java.name).get().single()
        assertEquals(NetworkType.CONNECTED, work.constraints.requiredNetworkType)
        val input = HomeTestKit.db { WorkManagerImpl.getInstance(kit.main).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!.input }
        fun run() = TestWorkerBuilder.from(kit.main, FormWorkManager::class.java, Executors.newSingleThreadExecutor())
            .setId(work.id).setInputData(input).build().doWork()
        kit.forms.maxAttachBytes = 50
        assertEquals(ListenableWorker.Result.retry(), run())
        kit.forms.maxAttachBytes = 1000
        assertEquals(ListenableWorker.Result.success(), run())
        assertEquals(listOf(groupId to "FormAttachFileData_chair.jpg", groupId to "FormAttachFileData_receipt.pdf"),
            kit.forms.attachments.map { it[0] to it[1] })
    }
}
