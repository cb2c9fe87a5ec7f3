/*
 * Unit tests that call FormFieldRulesEngine and FormInputMask directly on hand-built fields, with
 * no screen involved. Field values are maps keyed by field name, and conditions and formulas refer
 * to other fields by that name. Visibility and validation only read the map. applyFormulas writes
 * results back into the same map in list order, so a later formula can read an earlier result.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.rules.FormFieldRulesEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the form screen runs on every change and before every send. */
class FormRulesTest {
    /**
     * Each field gets the title "F" plus its name, and an empty rule string stands for no rule of
     * that kind.
     */
    private fun field(name: String, type: String = "text", rules: String = "", visibility: String = "", formula: String = "") =
        FormMakerFieldData(inputtype = type, fieldName = name, title = "F$name", validationRules = rules, visibilityRules = visibility, formula = formula)

    /**
     * The field under test is named "9", so each condition reads the value of another field from
     * the given pairs, keyed by its elementId written as text.
     */
    private fun visible(visibility: String, vararg values: Pair<String, String>) =
        FormFieldRulesEngine.isVisible(field("9", visibility = visibility), mapOf(*values))

    @Test
    fun visibilityConditionsCombineAndShowOrHide() {
        val when3 = "{\"conditions\":[{\"elementId\":1,\"op\":\"eq\",\"value\":\"3\"}]}"
        assertTrue(visible(when3, "1" to "3"))
        assertFalse(visible(when3, "1" to "2"))
        assertTrue("a multi choice holding 3", visible(when3, "1" to "2,3"))
        assertTrue("bools compare loosely", visible("{\"conditions\":[{\"elementId\":1,\"value\":\"true\"}]}", "1" to "1"))
        assertFalse(visible("{\"action\":\"hide\",\"conditions\":[{\"elementId\":1,\"op\":\"notempty\"}]}", "1" to "x"))
        // The test expects "1,000" to be read as 1000: with "2" at 2000, the lt condition fails
        // while 11 > 10 passes.
        val range = "[{\"elementId\":1,\"op\":\"gt\",\"value\":\"10\"},{\"elementId\":2,\"op\":\"lt\",\"value\":\"1,000\"}]"
        // With no logic given, all conditions must hold, so one failure hides the field; the next
        // line's "or" needs only the gt condition.
        assertFalse(visible("{\"conditions\":$range}", "1" to "11", "2" to "2000"))
        assertTrue(visible("{\"logic\":\"or\",\"conditions\":$range}", "1" to "11", "2" to "2000"))
        // A value that does not parse as a number fails a numeric comparison instead of throwing.
        assertFalse("not a number", visible("{\"conditions\":[{\"elementId\":1,\"op\":\"gt\",\"value\":\"1\"}]}", "1" to "abc"))
        assertTrue(visible("{\"conditions\":[{\"elementId\":1,\"op\":\"contains\",\"value\":\"LIB\"}]}", "1" to "library"))
        assertTrue(visible("{\"conditions\":[{\"elementId\":1,\"op\":\"neq\",\"value\":\"a\"}]}", "1" to "b"))
        // No values are given and the rules are not valid JSON, yet the field is still expected to
        // show.
        assertTrue("broken rules show the field", visible("{not json"))
    }

    @Test
    fun validationChecksRequiredLengthsRangesPatternsAndTypes() {
        // Returns the issue's message, or null when the value passes; the draft flag is passed
        // through unchanged.
        fun issue(f: FormMakerFieldData, v: String, draft: Boolean = false) = FormFieldRulesEngine.validateField(f, v, draft)?.message
        val required = field("1", rules = "{\"required\":true,\"message\":\"Name please\"}")
        assertEquals("Name please", issue(required, " "))
        assertNull("a draft may leave it empty", issue(required, "", draft = true))
        assertEquals("حداقل طول 3 کاراکتر است", issue(field("1", rules = "{\"minLength\":3}"), "ab"))
        // "5,001" counts as 5001, over the max of 5, and the message prints the bound as a
        // decimal.
        assertEquals("حداکثر مقدار 5.0 است", issue(field("1", rules = "{\"max\":5}"), "5,001"))
        // After Kotlin and JSON unescaping, the pattern is ^\d+$, so "12a" fails it and
        // regexMessage is used.
        assertEquals("Digits", issue(field("1", rules = "{\"regex\":\"^\\\\d+$\",\"regexMessage\":\"Digits\"}"), "12a"))
        assertNull(issue(field("1", "nationalCode"), "0499370899"))
        assertEquals("کد ملی نامعتبر است", issue(field("1", "nationalCode"), "0499370898"))
        assertNull(issue(field("1", "tel"), "09121234567"))
        assertEquals("شماره موبایل باید ۱۱ رقم و با ۰۹ شروع شود", issue(field("1", "tel"), "0912123456"))
        assertEquals("مقدار باید عدد باشد", issue(field("1", "price"), "12a"))
        assertNull(issue(field("1", "geo"), "{\"lat\":35.7,\"lng\":51.4,\"accuracy\":5}"))
        assertEquals("موقعیت جغرافیایی نامعتبر است", issue(field("1", "geoMap"), "{\"lat\":95,\"lng\":51}"))
        assertEquals("مقدار بلی/خیر نامعتبر است", issue(field("1", "bool"), "maybe"))

        // hidden fields, labels and child fields are not checked
        val fields = listOf(
            field("1", rules = "{\"required\":true}"),
            field("2", rules = "{\"required\":true}", visibility = "{\"conditions\":[{\"elementId\":1,\"op\":\"eq\",\"value\":\"x\"}]}"),
            field("3", "label", rules = "{\"required\":true}"),
            field("4", rules = "{\"required\":true}").apply { parentElementId = 7 },
        )
        // With no values, field 2's condition fails and hides it, field 3 is a label and field 4
        // has a parent, so only 1 is reported.
        assertEquals(listOf("1"), FormFieldRulesEngine.validateVisibleFields(fields, emptyMap(), false).map { it.elementId })
        // Once "1" holds "x", field 1 is filled and field 2 shows while still empty.
        assertEquals(listOf("2"), FormFieldRulesEngine.validateVisibleFields(fields, mapOf("1" to "x"), false).map { it.elementId })
    }

    @Test
    fun formulasComputeFromOtherFieldsAndMasksShapeInput() {
        // For field 10 to give 9, {2} must count as 1.5 and the missing {3} as 0: (3+1.5)*2-0 = 9.
        // Field 4's "1,500" must count as 1500.
        val values = mutableMapOf("1" to "3", "2" to "1,5", "4" to "1,500")
        FormFieldRulesEngine.applyFormulas(listOf(
            field("10", formula = "{\"expression\":\"({1}+{2})*2-{3}\"}"),
            field("11", formula = "{\"expression\":\"{1}/0\"}"),
            field("12", formula = "{\"expression\":\"{1}/2\"}"),
            field("13", formula = "{\"expression\":\"{1};rm\"}"),
            field("14", formula = "{\"expression\":\"{10}+1\"}"),
            field("15", formula = "{\"expression\":\"{4}+1\"}"),
        ), values)
        assertEquals("9", values["10"])
        // Division by zero is expected to give "0" rather than an error or infinity.
        assertEquals("0", values["11"])
        // 3/2 keeps its fraction, while the whole results on the other lines print with no ".0".
        assertEquals("1.5", values["12"])
        assertNull("unsafe expressions are ignored", values["13"])
        // Field 14 runs after field 10 has written 9 into the map, so 9+1 gives 10.
        assertEquals("a later formula sees an earlier result", "10", values["14"])
        assertEquals("thousands separators", "1501", values["15"])

        // Filling stops when the input runs out, so only "123-45" is shown, and the unmasked value
        // keeps just the typed characters.
        assertEquals(FormInputMask.Result("123-45", "12345"), FormInputMask.apply("999-999", "12345"))
        // Each input character that does not fit the current mask slot is dropped: "1" and "2" do
        // not fit "a", then "b" and "3" fill "a9".
        assertEquals(FormInputMask.Result("b3", "b3"), FormInputMask.apply("a9", "12b3"))
        assertEquals("Persian digits", "0912", FormInputMask.apply("9999", "۰۹۱۲").unmasked)
        // The mask passed as the first argument is used ahead of the one inside the rules JSON.
        assertEquals("the field's mask first", "99", FormInputMask.resolve("99", "{\"mask\":\"aa\"}"))
    }
}
