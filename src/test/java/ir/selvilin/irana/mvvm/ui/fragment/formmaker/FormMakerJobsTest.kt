/*
 * Drives the form builder screen end to end through FormsTestKit, which seeds form tiles, opens
 * them and exposes the forms backend's saved records, uploads and attachments. The tests cover
 * conditional fields, wizard pages and validation, file picking, records and drafts, and selects
 * filled from the server. They also cover a paid form settled through the buy sheet, attachments
 * sent by the WorkManager worker, the profile form at registration and on the profile screen, and
 * map, signature, voice and masked fields. Fields are found by title through the kit, and saved
 * values are checked by field id in the backend's record. MapLibre's native renderer cannot run
 * here, so two nested shadows stub it for the tests with map fields.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.TestWorkerBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.selvilin.irana.AppHost
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormsTestKit.Companion.find
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormsTestKit.Companion.findText
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.SignaturePadView
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.VoiceInputElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.formWorkManager.FormWorkManager
import ir.selvilin.irana.mvvm.ui.fragment.editprofile.EditProfileFragment
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeFragment
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity
import ir.selvilin.irana.mvvm.util.FilePicker
import ir.selvilin.irana.mvvm.util.permission.PermissionManager
import ir.selvilin.irana.mvvm.util.voiceRecorder.Voice
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.MapLibre
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.OnMapReadyCallback
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowViewGroup
import standin.CommerceRoutes
import standin.FormRoutes
import standin.ShellAppData
import standin.StandInBackend
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w400dp-h2000dp")
class FormMakerJobsTest {
    private var kit: FormsTestKit? = null
    /**
     * Set only by the registration test, which starts its own backend without a kit.
     */
    private var backend: StandInBackend? = null

    @After
    fun stop() {
        kit?.close()
        backend?.shutdown()
    }

    /**
     * The wizard indicator reads current page over total pages, for example 1/2.
     */
    private fun page(form: FormMakerFragment) = form.requireView().findViewById<TextView>(R.id.tvWizardPage).text.toString()

    @Test
    fun formTileOpensTheFormWithItsFirstPage() {
        val kit = FormsTestKit("Feedback" to "{\"formId\":501}").also { kit = it }
        val form = kit.open("Feedback")
        // Opening the tile fetches its details once and fetches the form's elements, with any
        // saved data, once.
        assertEquals(1, kit.calls("GET api/pwa/GetTileDetails").size)
        assertEquals(1, kit.calls("POST api/FormElementsWithData").size)
        val root = form.requireView()
        assertNotNull(findText(root, "Full name"))
        // "Details" shows only for topic 3, the photo is on page 2
        assertNull(findText(root, "Details"))
        assertNull(findText(root, "Photo"))
        assertEquals("1/2", page(form))
        assertTrue("the attachment footer is on the last page only", form.formMakerAdapter.differ.currentList.none { it.inputtype == "attachFile" })
        // Choosing Other for Topic satisfies the condition that shows Details.
        kit.choose(form, "Topic", "Other")
        assertNotNull(findText(form.requireView(), "Details"))
    }

    @Test
    fun filledFormIsCheckedUploadsItsFileAndIsSaved() {
        val kit = FormsTestKit("Feedback" to "{\"formId\":501}").also { kit = it }
        val form = kit.open("Feedback")
        // Next on an unfilled page is refused with a dialog naming the missing required field, and
        // the page stays at 1/2.
        kit.click(form, R.id.btnWizardNext)
        assertTrue(kit.dialogText(), kit.dialogText().contains("Full name"))
        assertEquals("1/2", page(form))

        kit.type(form, "Full name", "Sara Ahmadi")
        kit.type(form, "Email", "sara@")
        // A partial address shows the email error, and an address with a hyphenated subdomain
        // clears it.
        assertNotNull(findText(kit.rowOf(form, "Email"), form.getString(R.string.email_error_text)))
        kit.type(form, "Email", "sara.ahmadi@mail-2.example.com")
        assertNull(findText(kit.rowOf(form, "Email"), form.getString(R.string.email_error_text)))
        kit.type(form, "Email", "sara@example.com")
        kit.click(form, R.id.btnWizardNext)
        assertEquals("the empty date is required", "1/2", page(form))
        // The date box opens a picker dialog, and its positive button fills the date so the page
        // can be left.
        kit.click(kit.box(form, "Visit date"))
        kit.click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        kit.click(form, R.id.btnWizardNext)
        assertEquals("2/2", page(form))

        // the device's back on the picker closes just the picker: the form stays, under its own title
        kit.click(find(kit.rowOf(form, "Photo")) { it.id == R.id.tvFormText }!!)
        // Tapping the Photo row's text makes the FilePicker the current screen.
        kit.waitFor("the file picker") { HomeTestKit.current(kit.main) is FilePicker }
        ShellTestKit.back(kit.main)
        assertSame(form, HomeTestKit.current(kit.main))
        assertEquals("Feedback", kit.main.binding.toolbarMain.tvMainHeaderTitle.text.toString())

        val photo = byteArrayOf(1, 2, 3, 4)
        kit.click(find(kit.rowOf(form, "Photo")) { it.id == R.id.tvFormText }!!)
        // pickFiles returns the named bytes as the chosen file, and the form uploads them on send.
        kit.pickFiles("visit.jpg" to photo)
        // a finger on the option's own button, not beside it on its row
        fun option(field: String, text: String) = find(findText(kit.rowOf(form, field), text)!!.parent as View) { it is CompoundButton }!!
        kit.press(option("Visit kind", "Online"))
        kit.press(option("Rooms used", "Reading room"))
        kit.press(option("Rooms used", "Cafe"))
        kit.click(form, R.id.btnSendForm)
        kit.waitFor("the save") { kit.forms.records.isNotEmpty() }
        val record = kit.forms.records.values.single()
        // Record values are keyed by field id. 5016 holds an upload id, and the bytes stored under
        // it must be the photo.
        assertEquals("Sara Ahmadi", record.values["5011"])
        assertEquals("sara@example.com", record.values["5012"])
        assertArrayEquals(photo, kit.forms.uploads[record.values["5016"]])
        // The single choice is saved as one value, and the two rooms as their values joined by a
        // comma, 1,3.
        assertEquals("2" to "1,3", record.values["5018"] to record.values["5019"])
        // A sent record has status 1, while the draft test below expects 0.
        assertEquals(1, record.status)
        kit.waitFor("the form to close back to home") { HomeTestKit.current(kit.main) is HomeFragment }
    }

    @Test
    fun myRecordIsListedOpenedEditedAndSavedAgain() {
        val kit = FormsTestKit("Requests" to "{\"formId\":502}").also { kit = it }
        var form = kit.open("Requests")
        kit.click(form, R.id.btnNewRecord)
        kit.type(form, "Subject", "Library card")
        kit.click(form, R.id.btnSendForm)
        kit.waitFor("the first save") { kit.forms.records.isNotEmpty() }
        // Sending closes the form, which has to finish before the form is opened again.
        HomeTestKit.waitFor("home") { HomeTestKit.current(kit.main) !is FormMakerFragment }

        form = kit.open("Requests")
        // On reopening, the user's records are listed, and tapping one loads its values into the
        // form.
        val list = form.requireView().findViewById<View>(R.id.rvMyRecords)
        kit.waitFor("the record list") { findText(list, "Library card") != null }
        kit.tap(findText(list, "Library card")!!)
        kit.waitFor("the record's values") { kit.box(form, "Subject").text.toString() == "Library card" }
        kit.type(form, "Subject", "Lost library card")
        kit.click(form, R.id.btnSendForm)
        // Still a single record after the second save, so an edit updates the record instead of
        // adding one. Two Save requests confirm both sends reached the server.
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
        // A draft is stored with status 0.
        assertEquals(0, kit.forms.records.values.single().status)
        HomeTestKit.waitFor("home") { HomeTestKit.current(kit.main) !is FormMakerFragment }

        form = kit.open("Requests")
        val list = form.requireView().findViewById<View>(R.id.rvMyRecords)
        // A draft row is recognised by the app's draft label string.
        kit.waitFor("the draft in the list") { FormsTestKit.texts(list).contains(form.getString(R.string.form_record_draft)) }
        // The first clickable view in the list is taken as the draft's row.
        kit.click(find(list) { it.hasOnClickListeners() }!!)
        kit.waitFor("the restored value") { kit.box(form, "Subject").text.toString() == "Half" }
    }

    @Test
    fun searchSelectAndCityAreFilledFromTheServer() {
        val kit = FormsTestKit("Requests" to "{\"formId\":502}").also { kit = it }
        val form = kit.open("Requests")
        kit.click(form, R.id.btnNewRecord)
        kit.type(form, "Subject", "Transfer")
        kit.choose(form, "Department", "Library desk")
        // Choosing in a search select queries SearchFormData once.
        assertEquals(1, kit.calls("POST api/SearchFormData").size)
        kit.choose(form, "Province", "Isfahan")
        // The city list loads once, after a province is chosen. The city field is found by its
        // Persian title as written.
        kit.choose(form, "شهر", "Kashan")
        assertEquals(1, kit.calls("GET api/Province/GetCitiesList").size)
        kit.click(form, R.id.btnSendForm)
        kit.waitFor("the save") { kit.forms.records.isNotEmpty() }
        val values = kit.forms.records.values.single().values
        // The two chosen fields are saved as the values 13 and 202, not as the labels that were
        // picked.
        assertEquals("13", values["5022"])
        assertEquals("202", values["5023"])
    }

    @Test
    fun paymentChallengeOpensTheBuySheetAndThePaidSubmissionCompletes() {
        val kit = FormsTestKit("Paid registration" to "{\"formId\":503}").also { kit = it }
        // Once the payment is settled, the submission is saved with the typed name.
        payAtTheBank(kit)
        kit.waitFor("the paid submission") { kit.forms.records.isNotEmpty() }
        assertEquals("Sara Ahmadi", kit.forms.records.values.single().values["5031"])
        kit.waitFor("the form to close") { HomeTestKit.current(kit.main) !is FormMakerFragment }
    }

    @Test
    fun aPaidSubmissionThatCannotBeCompletedIsNotShownAsSentAndStaysPending() {
        val kit = FormsTestKit("Paid registration" to "{\"formId\":503}").also { kit = it }
        // Same paid flow, but the backend is shut down after verification, before the submission
        // can be completed.
        val code = payAtTheBank(kit)
        // the payment is verified, and the connection drops before the submission is completed
        kit.waitFor("the verification") { kit.backend.log.any { it.contains("VerifyPaymentStatus") } }
        Thread.sleep(500)
        kit.backend.shutdown()
        // Two seconds of settling let any pending work run before the checks.
        HomeTestKit.settle(2000)
        assertTrue("not shown as sent", HomeTestKit.current(kit.main) is FormMakerFragment)
        // The local purchase row for the invoice code is still there.
        assertNotNull("still pending", HomeTestKit.db { MApp.database!!.buyTileDao.getBuyTile(code) })
    }

    /** Opens the paid form, sends it, pays its invoice at the bank and settles it; returns the invoice code. */
    private fun payAtTheBank(kit: FormsTestKit): String {
        val form = kit.open("Paid registration")
        kit.type(form, "Full name", "Sara Ahmadi")
        kit.click(form, R.id.btnSendForm)
        var sheet: BuyTileBottomFragment? = null
        kit.waitFor("the buy sheet") {
            // The buy sheet is looked up by its tag in the form's FragmentManager until its view
            // exists.
            sheet = form.parentFragmentManager.findFragmentByTag("BuyTileBottomFragment") as BuyTileBottomFragment?
            sheet?.view != null
        }
        assertTrue("unpaid: nothing saved", kit.forms.records.isEmpty())
        // The bank option creates the invoice in CommerceRoutes, listed under the user's mobile
        // number.
        kit.click(sheet!!.mBinding.cvBankPaymentCnt)
        val commerce = kit.backend.module(CommerceRoutes::class.java)
        kit.waitFor("the invoice") { commerce.invoices[ShellTestKit.MOBILE].orEmpty().isNotEmpty() }
        val code = commerce.invoices[ShellTestKit.MOBILE]!!.single().get("code").asString
        // the test settles the payment, which the stand-in never does by itself
        kit.forms.markPaid(kit.forms.pending.keys.single())
        commerce.settled.add(code)
        // The hub then sends the app PaymentSuccess, carrying the invoice code as authority.
        kit.backend.hub("AppuserHub").sendToUser(ShellTestKit.MOBILE, "PaymentSuccess", JsonObject().apply { addProperty("authority", code) })
        return code
    }

    @Test
    fun attachmentsAreQueuedForTheNetworkAndTheWorkerSendsEachOnce() {
        val kit = FormsTestKit("Complaint" to "{\"formId\":504,\"canAttachExFile\":true}").also { kit = it }
        // The file-picker permissions are granted first, so picking runs without a permission
        // prompt.
        shadowOf(kit.main.application).grantPermissions(*PermissionManager.getAllFilePickerPermissions())
        val form = kit.open("Complaint")
        kit.type(form, "What happened", "Broken chair")
        kit.click(form, R.id.btnAttachFile)
        kit.pickFiles("chair.jpg" to ByteArray(10), "receipt.pdf" to ByteArray(100))
        kit.click(form, R.id.btnSendForm)
        kit.waitFor("the save") { kit.forms.records.isNotEmpty() }
        // The record's key is the group id that both attachments must be sent under.
        val groupId = kit.forms.records.keys.single().toString()

        // Saving enqueued one worker tagged with FormWorkManager's class name, and that worker
        // requires a connected network.
        val work = WorkManager.getInstance(kit.main).getWorkInfosByTag(FormWorkManager::class.java.name).get().single()
        assertEquals(NetworkType.CONNECTED, work.constraints.requiredNetworkType)
        // The input is read from WorkManager's own database, so the test worker runs on exactly
        // what the app enqueued.
        val input = HomeTestKit.db { WorkManagerImpl.getInstance(kit.main).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!.input }
        // run() builds the same worker with the stored id and input and calls doWork directly.
        fun run() = TestWorkerBuilder.from(kit.main, FormWorkManager::class.java, Executors.newSingleThreadExecutor())
            .setId(work.id).setInputData(input).build().doWork()
        kit.forms.maxAttachBytes = 50
        // With a 50-byte limit, the 100-byte receipt is refused and the worker asks to retry. At
        // 1000 bytes both files fit and it succeeds.
        assertEquals(Result.retry(), run())
        kit.forms.maxAttachBytes = 1000
        assertEquals(Result.success(), run())
        // Across both runs, each file is recorded exactly once, in picking order, under the group
        // id and the name FormAttachFileData_ plus the file name.
        assertEquals(listOf(groupId to "FormAttachFileData_chair.jpg", groupId to "FormAttachFileData_receipt.pdf"),
            kit.forms.attachments.map { it[0] to it[1] })
    }

    @Test
    fun registrationShowsTheProfileFormAndWaitsUntilItIsValid() {
        // AppHost.start() gives a backend without a kit; it is stored so stop() shuts it down.
        val backend = AppHost.start().also { backend = it }
        // The profileAdditional setting puts the profile form into registration.
        ShellAppData.setting(backend).add("profileAdditional", JsonParser.parseString(PROFILE_FORM))
        val b = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get().binding
        // The wait message includes the backend log, to show which requests arrived if the wait
        // fails.
        HomeTestKit.waitFor("the profile form: ${backend.log}") { backend.log.contains("POST api/FormElements") }
        b.etPhoneNumberInput.setText("09121234567")
        b.btnLoginContinue.performClick()
        // Both visibility and full alpha are checked, so the panel's fade-in has finished.
        HomeTestKit.waitFor("the register panel") { b.rlRegister.visibility == View.VISIBLE && b.rlRegister.alpha == 1f }
        // a field of a form inside another screen shows its title as the hint
        HomeTestKit.waitFor("the form in it") { find(b.flAdditionalProfileCnt) { it is EditText && it.hint == "National code" } != null }
        b.etRegisterName.setText("Sara")
        b.etRegisterFamily.setText("Ahmadi")
        val code = find(b.flAdditionalProfileCnt) { it is EditText } as EditText
        // Two codes must keep the next panel from fully appearing: an empty one, and one that
        // differs from the accepted code only in its last digit.
        for (bad in listOf("", "0499370898")) {
            code.setText(bad)
            b.btnRegisterContinue.performClick()
            HomeTestKit.settle(1000)
            // The check passes while the code panel is hidden or not yet fully faded in.
            assertTrue(bad, b.rlLoginInnerSec.visibility != View.VISIBLE || b.rlLoginInnerSec.alpha < 1f)
        }
        code.setText("0499370899")
        b.btnRegisterContinue.performClick()
        // The accepted code lets registration move on to the code panel.
        HomeTestKit.waitFor("the code panel") { b.rlLoginInnerSec.visibility == View.VISIBLE && b.rlLoginInnerSec.alpha == 1f }
    }

    @Test
    fun profileScreenSavesTheProfileForm() {
        // The setup lambda adds the profile form setting, a drawer entry of type editProfile, and
        // a saved value for field 5051 of form 505.
        val kit = FormsTestKit { b ->
            ShellAppData.setting(b).add("profileAdditional", JsonParser.parseString(PROFILE_FORM))
            ShellTestKit.menu(b, 9, "My details", "editProfile", "")
            b.module(FormRoutes::class.java).seed(505, ShellTestKit.MOBILE, mapOf("5051" to "0012345678"))
        }.also { kit = it }
        ShellTestKit.drawer(kit.main, "My details")
        var box: EditText? = null
        // box is looked up again on each poll until the profile screen shows the seeded value.
        kit.waitFor("the user's profile form") {
            box = (HomeTestKit.current(kit.main) as? EditProfileFragment)?.view?.let { find(it) { v -> v is EditText } } as EditText?
            box?.text.toString() == "0012345678"
        }
        box!!.setText("0499370899")
        kit.click(HomeTestKit.current(kit.main)!!.requireView().findViewById(R.id.rlEditProfileBtnCnt))
        // Saving writes the new value into the same single record.
        kit.waitFor("the saved profile") { kit.forms.records.values.single().values["5051"] == "0499370899" }
    }

    /** The map renderer (MapLibre's native code) can't run here: its view draws and loads nothing. */
    @Implements(MapLibre::class)
    class MapLibreStandIn {
        companion object {
            /**
             * getInstance returns null, so MapLibre's native side is never set up.
             */
            @JvmStatic @Implementation fun getInstance(context: Context): MapLibre? = null
        }
    }

    /**
     * The constructor and every lifecycle method do nothing, and getMapAsync never calls back, so
     * no map ever becomes ready.
     */
    @Implements(MapView::class)
    class MapViewStandIn : ShadowViewGroup() {
        @Implementation fun __constructor__(context: Context, attrs: AttributeSet?) {}
        @Implementation fun onCreate(state: Bundle?) {}
        @Implementation fun onStart() {}
        @Implementation fun onResume() {}
        @Implementation fun onPause() {}
        @Implementation fun onStop() {}
        @Implementation fun onDestroy() {}
        @Implementation fun getMapAsync(callback: OnMapReadyCallback) {}
    }

    /**
     * instrumentedPackages lets Robolectric apply these shadows to MapLibre classes, which it
     * leaves uninstrumented otherwise.
     */
    @Test
    @Config(qualifiers = "w400dp-h2000dp", instrumentedPackages = ["org.maplibre.android"], shadows = [MapLibreStandIn::class, MapViewStandIn::class])
    fun relTextMapPickerSignatureAndVoiceFillTheirFields() {
        val kit = FormsTestKit("Site visit" to "{\"formId\":506}").also { kit = it }
        val form = kit.open("Site visit")
        kit.type(form, "Card", "Library card")
        // btnRelText looks up the typed card on the server and shows the related text in the Desk
        // row.
        kit.click(kit.rowOf(form, "Desk").findViewById(R.id.btnRelText))
        kit.waitFor("the looked-up text") { findText(kit.rowOf(form, "Desk"), "Central library, Enghelab St.") != null }

        kit.click(findText(kit.rowOf(form, "Place"), form.getString(R.string.form_geomap_pick))!!)
        kit.waitFor("the map picker") { HomeTestKit.current(kit.main) is GeoMapPickerFragment }
        // the map itself can't draw here: the test confirms a point as the picker's confirm() does
        val picker = HomeTestKit.current(kit.main) as GeoMapPickerFragment
        // The result carries the field id and the coordinates, which the form stores for that
        // field as JSON.
        picker.parentFragmentManager.setFragmentResult(GeoMapPickerFragment.RESULT_KEY, bundleOf("fieldName" to "5063", "lat" to 35.7, "lng" to 51.4))
        // Back leaves the picker and returns to the same form instance.
        picker.requireActivity().onBackPressedDispatcher.onBackPressed()
        kit.waitFor("back on the form") { HomeTestKit.current(kit.main) === form && form.view != null }
        HomeTestKit.settle(500)

        val pad = find(kit.rowOf(form, "Signature")) { it is SignaturePadView }!!
        // A down, a move and an up at y 40, from x 10 to 150, draw one stroke, so the pad has
        // something to save.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_UP to 150f))
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 40f, 0))
        kit.click(findText(kit.rowOf(form, "Signature"), form.getString(R.string.form_signature_save))!!)
        // the voice note: the recorder's file is put in place at the path it chose, as the device writes it
        shadowOf(kit.main.application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        kit.click(findText(kit.rowOf(form, "Voice note"), form.getString(R.string.form_voice_record))!!)
        // The element for field 5065 keeps its recorder in a private field named voice. Reflection
        // reads it to learn the file path.
        val voice = VoiceInputElement::class.java.getDeclaredField("voice").apply { isAccessible = true }.get(form.viewModel.formElements["5065"]) as Voice
        // 2048 bytes cycling through 0 to 6 are written at the recorder's last media path, so
        // stopping finds a file there.
        val recording = ByteArray(2048) { (it % 7).toByte() }.also { java.io.File(voice.LastMedia()).writeBytes(it) }
        kit.click(findText(kit.rowOf(form, "Voice note"), form.getString(R.string.form_voice_stop))!!)
        kit.click(form, R.id.btnSendForm)
        kit.waitFor("the save") { kit.forms.records.isNotEmpty() }
        val values = kit.forms.records.values.single().values
        assertEquals("Central library, Enghelab St.", values["5062"])
        assertEquals("{\"lat\":35.7,\"lng\":51.4}", values["5063"])
        // The signature only has to have uploaded, while the voice note must upload exactly the
        // bytes written.
        assertNotNull(kit.forms.uploads[values["5064"]])
        assertArrayEquals(recording, kit.forms.uploads[values["5065"]])
    }

    companion object {
        /**
         * Points the profile form at form 505, the form the profile test seeds in FormRoutes.
         */
        const val PROFILE_FORM = "{\"profileFormId\":\"505\",\"profileElId\":\"\",\"profileShowType\":1,\"ignoreElementIds\":[]}"
    }

    /** Adds a form of the test's own to the stand-in's forms. */
    private fun form(b: StandInBackend, id: Int, json: String) =
        b.module(FormRoutes::class.java).forms.add(id.toString(), JsonParser.parseString(json))

    @Test
    fun aMaskedFieldIsCheckedOnTheTextJustTyped() {
        // Form 507 has one required text field with the mask 999-999.
        val kit = FormsTestKit("Codes" to "{\"formId\":507}") { b ->
            form(b, 507, """{"formName":"Codes","mode":0,"isMultiSend":true,"isEditable":true,"allowDraft":false,"data":[
                {"inputtype":"text","name":"5071","title":"Code","mask":"999-999","validationRules":"{\"required\":true}","page":1,"order":1}]}""")
        }.also { kit = it }
        val form = kit.open("Codes")
        kit.type(form, "Code", "12345")
        // The mask inserts the dash after three digits, so 12345 becomes 123-45.
        assertEquals("123-45", kit.box(form, "Code").text.toString())
        // The required check runs on the text just typed, so no required error is shown.
        assertNull(findText(kit.rowOf(form, "Code"), form.getString(R.string.required_field)))
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp", instrumentedPackages = ["org.maplibre.android"], shadows = [MapLibreStandIn::class, MapViewStandIn::class])
    fun eachMapFieldKeepsThePlaceLastPickedForIt() {
        val kit = FormsTestKit("Route" to "{\"formId\":508}") { b ->
            form(b, 508, """{"formName":"Route","mode":0,"isMultiSend":true,"isEditable":true,"allowDraft":false,"data":[
                {"inputtype":"geoMap","name":"5081","title":"Start","page":1,"order":1},
                {"inputtype":"geoMap","name":"5082","title":"End","page":1,"order":2}]}""")
        }.also { kit = it }
        val form = kit.open("Route")
        // the map can't draw here: the test confirms each point as the picker's confirm() does
        for ((title, field, lat) in listOf(Triple("Start", "5081", 35.1), Triple("End", "5082", 35.2), Triple("Start", "5081", 35.3))) {
            kit.click(findText(kit.rowOf(form, title), form.getString(R.string.form_geomap_pick))!!)
            kit.waitFor("the map picker") { HomeTestKit.current(kit.main) is GeoMapPickerFragment }
            val picker = HomeTestKit.current(kit.main) as GeoMapPickerFragment
            // fieldName sends each result to its own field only.
            picker.parentFragmentManager.setFragmentResult(GeoMapPickerFragment.RESULT_KEY, bundleOf("fieldName" to field, "lat" to lat, "lng" to 51.4))
            picker.requireActivity().onBackPressedDispatcher.onBackPressed()
            kit.waitFor("back on the form") { HomeTestKit.current(kit.main) === form && form.view != null }
            HomeTestKit.settle(500)
        }
        kit.click(form, R.id.btnSendForm)
        kit.waitFor("the save") { kit.forms.records.isNotEmpty() }
        val values = kit.forms.records.values.single().values
        assertEquals("{\"lat\":35.3,\"lng\":51.4}" to "{\"lat\":35.2,\"lng\":51.4}", values["5081"] to values["5082"])
    }

    @Test
    fun clearedOptionalFieldsPassAndAClearedFileIsPickedAgain() {
        // Form 509 holds an optional national code, a number with a minimum of 1, and a file field
        // on page 2.
        val kit = FormsTestKit("Papers" to "{\"formId\":509}") { b ->
            form(b, 509, """{"formName":"Papers","mode":0,"isMultiSend":true,"isEditable":true,"allowDraft":false,"data":[
                {"inputtype":"nationalCode","name":"5091","title":"National code","page":1,"order":1},
                {"inputtype":"number","name":"5092","title":"Copies","properties":[{"id":"min","value":"1"}],"page":1,"order":2},
                {"inputtype":"file","name":"5093","title":"Scan","properties":[{"id":"fileType","value":"11"}],"page":2,"order":1}]}""")
        }.also { kit = it }
        val form = kit.open("Papers")
        // error finds the row's input error only while it is shown.
        fun error(title: String) = find(kit.rowOf(form, title)) { it.id == R.id.tvFormTextInputError && it.isShown }
        // Typing 0499 or 0 shows an error, and clearing the optional field removes it again.
        for ((title, typed) in listOf("National code" to "0499", "Copies" to "0")) {
            kit.type(form, title, typed)
            assertNotNull(title, error(title))
            kit.type(form, title, "")
            assertNull(title, error(title))
        }
        // the page is left and shown again with the picked file; it is cleared and another one picked
        kit.click(form, R.id.btnWizardNext)
        fun scan(id: Int) = find(kit.rowOf(form, "Scan")) { it.id == id }!!
        kit.click(scan(R.id.tvFormText))
        kit.pickFiles("first.jpg" to byteArrayOf(1))
        // Leaving the page and coming back shows it again with the first file picked.
        kit.click(form, R.id.btnWizardPrev)
        kit.click(form, R.id.btnWizardNext)
        // The preview's clear button drops the first file, so the next pick replaces it.
        kit.click(scan(R.id.imvClearPreview))
        kit.click(scan(R.id.tvFormText))
        kit.pickFiles("second.jpg" to byteArrayOf(2))
        kit.click(form, R.id.btnSendForm)
        kit.waitFor("the save") { kit.forms.records.isNotEmpty() }
        // Only the second file's bytes are uploaded for field 5093.
        assertArrayEquals(byteArrayOf(2), kit.forms.uploads[kit.forms.records.values.single().values["5093"]])
    }
}
