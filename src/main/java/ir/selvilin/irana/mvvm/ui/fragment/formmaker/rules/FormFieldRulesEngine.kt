/*
 * Reads the JSON rule strings stored on FormMaker fields and applies them: conditional visibility,
 * validation that yields an Issue, the Iranian national code checksum, and formulas evaluated by a
 * small arithmetic parser. Values arrive as a string map. Visibility conditions and formula
 * placeholders look it up by element id, while validation looks it up by fieldName.
 * validateVisibleFields joins the parts by validating only the top-level fields that isVisible
 * shows. Rule text that cannot be parsed mostly gets a lenient result: the field stays visible, is
 * not required, or its formula is skipped.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.rules

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * True only when config is a JSON object whose "kind" is the string "repeater" in any letter case;
 * null, blank or unparsable config, or a missing or null kind, gives false.
 */
fun FormMakerFieldData.isRepeaterContainer(): Boolean {
    val raw = config ?: return false
    if (raw.isBlank()) return false
    return try {
        val obj = JsonParser().parse(config).asJsonObject
        obj.get("kind")?.takeIf { !it.isJsonNull }?.asString?.equals("repeater", ignoreCase = true) == true
    } catch (_: Exception) {
        false
    }
}

/**
 * موتور سبک قوانین فرم برای فیلدهای FormMaker: اعتبارسنجی، مخفی/نمایان‌سازی شرطی و فرمول‌ها.
 *
 * قوانین هر فیلد به صورت رشتهٔ JSON خوانده و به `JsonObject` تبدیل می‌شوند.
 */
object FormFieldRulesEngine {

    // ---------------------------------------------------------------- parsing
    fun parseRules(json: String?): JsonObject? {
        // Null for null or blank text, invalid JSON, or JSON that is not an object, such as an
        // array.
        if (json.isNullOrBlank()) return null
        return try {
            JsonParser().parse(json).asJsonObject
        } catch (_: Exception) {
            null
        }
    }

    fun isRequired(validationRules: String?): Boolean {
        val obj = parseRules(validationRules) ?: return false
        val el = obj.get("required") ?: return false
        return try {
            el.asBoolean
        } catch (_: Exception) {
            false
        }
    }

    // ---------------------------------------------------------------- visibility
    /**
     * values: mapِ کلید فیلد -> مقدار.
     * با action == 'hide' فیلد وقتی شرط‌ها برقرار باشند مخفی می‌شود؛ در غیر این صورت فقط وقتی شرط‌ها برقرار باشند نمایان است.
     */
    fun isVisible(field: FormMakerFieldData, values: Map<String, String>): Boolean {
        val raw = field.visibilityRules
        if (raw.isNullOrBlank()) return true
        return try {
            val obj = JsonParser().parse(raw).asJsonObject
            val action = obj.get("action")?.let { if (it.isJsonNull) "show" else it.asString } ?: "show"
            val logic = obj.get("logic")?.let { if (it.isJsonNull) "and" else it.asString } ?: "and"
            val conditions: JsonArray =
                obj.getAsJsonArray("conditions") ?: return true
            if (conditions.size() == 0) return true
            val results = buildList {
                for (i in 0 until conditions.size()) {
                    val c = conditions.get(i)
                    // Entries that are not objects are skipped. If none remain, "and" logic yields
                    // true and "or" logic yields false, so under the default show action an "or"
                    // rule made only of such entries hides the field.
                    if (c != null && c.isJsonObject) add(evaluateCondition(c.asJsonObject, values))
                }
            }
            val ok = if (logic.lowercase() == "or") results.any { it } else results.all { it }
            if (action.lowercase() == "hide") !ok else ok
        } catch (_: Exception) {
            true
        }
    }

    private fun evaluateCondition(cond: JsonObject, values: Map<String, String>): Boolean {
        // The id goes through an int when it can, so 5, "5" and 5.0 all become the key "5"; a
        // non-numeric id is used as text, and a missing or null id becomes "0".
        val elementId = cond.get("elementId")?.let {
            if (it.isJsonNull) "0" else {
                try { it.asInt.toString() } catch (_: Exception) { it.asString }
            }
        } ?: "0"
        val op = cond.get("op")?.let { if (it.isJsonNull) "eq" else it.asString }?.lowercase() ?: "eq"
        val value = cond.get("value")?.let { if (it.isJsonNull) "" else it.asString } ?: ""
        val current = values[elementId] ?: ""
        val cur = current.trim()
        val exp = value.trim()

        fun normBool(s: String): String = when (s.trim().lowercase()) {
            "true", "1", "yes" -> "true"
            "false", "0", "no" -> "false"
            else -> s
        }

        // Only contains compares the untrimmed strings. eq also matches after mapping true/1/yes
        // and false/0/no to one form, so "1" equals "yes", and it matches one item of a
        // comma-separated current value, so "a, b" equals "b". neq is only plain case-insensitive
        // inequality, so "1" is both eq and neq to "true". Unknown operators use plain equality.
        return when (op) {
            "contains" -> current.contains(value, ignoreCase = true)
            "eq" -> {
                cur.equals(exp, ignoreCase = true) ||
                    normBool(cur).equals(normBool(exp), ignoreCase = true) ||
                    (cur.contains(',') && exp.isNotEmpty() && cur.split(',').any {
                        it.trim().equals(exp, ignoreCase = true)
                    })
            }
            "neq" -> !cur.equals(exp, ignoreCase = true)
            "empty" -> cur.isBlank()
            "notempty" -> cur.isNotBlank()
            "gt", "lt" -> {
                // Commas are removed first, so "1,200" gt "1000" compares 1200 with 1000 and is
                // true; if either side is not a number the condition is false.
                val n = current.replace(",", "").toDoubleOrNull()
                val e = value.replace(",", "").toDoubleOrNull()
                if (n == null || e == null) false else if (op == "gt") n > e else n < e
            }
            else -> cur.equals(exp, ignoreCase = true)
        }
    }

    // ---------------------------------------------------------------- validation
    data class Issue(val elementId: String, val title: String, val message: String)

    /**
     * قوانین اعتبارسنجی: required, minLength, maxLength, min/max, regex،
     * و نوع فیلد از `type` در JSON یا در نبود آن از `inputtype` (مثل NationalCode/mobile/geo/price).
     */
    fun validateField(field: FormMakerFieldData, raw: String, isDraft: Boolean): Issue? {
        val meta = parseRules(field.validationRules)
        val wantsRequired = meta?.get("required")?.let { if (it.isJsonNull) false else try { it.asBoolean } catch (_: Exception) { false } } ?: false
        val title = field.title.ifBlank { field.fieldName }

        /**
         * A blank required value is an Issue unless the form is a draft; a blank optional value
         * skips every later check.
         */
        if (wantsRequired && raw.isBlank()) {
            if (isDraft) return null
            val msg = meta?.get("message")?.takeIf { !it.isJsonNull }?.asString
                ?: "فیلد «$title» اجباری است"
            return Issue(field.fieldName, title, msg)
        }
        if (raw.isBlank()) return null

        // نوع فیلد: اولویت با `type` در JSON، وگرنه fallback بر اساس inputtype.
        val typeFromMeta = meta?.get("type")?.let { if (it.isJsonNull) "" else it.asString }.orEmpty()
        /**
         * A "type" in the rules wins; otherwise inputtype picks one, and unlisted inputtypes get
         * no type check.
         */
        val type = if (typeFromMeta.isNotBlank()) typeFromMeta else when (field.inputtype.lowercase()) {
            "nationalcode" -> "nationalCode"
            "mobile", "tel" -> "mobile"
            "geo", "geomap" -> "geo"
            "price", "number" -> "number"
            "bool" -> "bool"
            else -> ""
        }

        /**
         * Checks run in this order and the first failure is returned: lengths, numeric range,
         * regex, then the type check.
         */
        meta?.let { m ->
            m.get("minLength")?.takeIf { !it.isJsonNull }?.let {
                val n = try { it.asInt } catch (_: Exception) { 0 }
                if (raw.length < n) return Issue(field.fieldName, title, "حداقل طول $n کاراکتر است")
            }
            m.get("maxLength")?.takeIf { !it.isJsonNull }?.let {
                val n = try { it.asInt } catch (_: Exception) { null }
                if (n != null && raw.length > n) return Issue(field.fieldName, title, "حداکثر طول $n کاراکتر است")
            }
            // min and max apply only when the value parses as a number after removing commas, so
            // "1,500" against min 2000 fails. An unreadable bound becomes NaN, and every
            // comparison with NaN is false, so that bound never fails.
            val numVal = raw.replace(",", "").toDoubleOrNull()
            m.get("min")?.takeIf { !it.isJsonNull && numVal != null }?.let {
                val n = try { it.asDouble } catch (_: Exception) { Double.NaN }
                if (numVal != null && numVal < n) return Issue(field.fieldName, title, "حداقل مقدار $n است")
            }
            m.get("max")?.takeIf { !it.isJsonNull && numVal != null }?.let {
                val n = try { it.asDouble } catch (_: Exception) { Double.NaN }
                if (numVal != null && numVal > n) return Issue(field.fieldName, title, "حداکثر مقدار $n است")
            }
            m.get("regex")?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotBlank() }?.let { pattern ->
                try {
                    // find() accepts a match anywhere in the value, so only a pattern anchored
                    // with ^ and $ constrains the whole value; a pattern that does not compile is
                    // ignored.
                    if (!Pattern.compile(pattern).matcher(raw).find()) {
                        val msg = m.get("regexMessage")?.takeIf { !it.isJsonNull }?.asString ?: "فرمت مقدار نامعتبر است"
                        return Issue(field.fieldName, title, msg)
                    }
                } catch (_: Exception) {}
            }
        }

        when (type.lowercase()) {
            "nationalcode" -> {
                if (!isValidIranianNationalCode(raw)) {
                    return Issue(field.fieldName, title, "کد ملی نامعتبر است")
                }
            }
            "mobile" -> {
                if (!raw.matches(Regex("^09\\d{9}$"))) {
                    return Issue(field.fieldName, title, "شماره موبایل باید ۱۱ رقم و با ۰۹ شروع شود")
                }
            }
            "number", "price" -> {
                val n = raw.replace(",", "").toDoubleOrNull()
                if (n == null) return Issue(field.fieldName, title, "مقدار باید عدد باشد")
            }
            "geo" -> {
                if (!isValidGeoJson(raw)) return Issue(field.fieldName, title, "موقعیت جغرافیایی نامعتبر است")
            }
            "bool" -> {
                if (raw != "true" && raw != "false") return Issue(field.fieldName, title, "مقدار بلی/خیر نامعتبر است")
            }
        }
        return null
    }

    /**
     * Accepts only JSON object text with lat in -90..90 and lng in -180..180, for example
     * {"lat":35.7,"lng":51.4}; a missing or null key fails.
     */
    private fun isValidGeoJson(value: String): Boolean {
        if (!value.trim().startsWith("{")) return false
        return try {
            val obj = JsonParser().parse(value).asJsonObject
            val lat = obj.get("lat")?.let { if (it.isJsonNull) null else it.asDouble }
            val lng = obj.get("lng")?.let { if (it.isJsonNull) null else it.asDouble }
            lat != null && lng != null && lat in -90.0..90.0 && lng in -180.0..180.0
        } catch (_: Exception) {
            false
        }
    }

    fun validateVisibleFields(
        fields: List<FormMakerFieldData>,
        values: Map<String, String>,
        isDraft: Boolean
    ): List<Issue> {
        val out = mutableListOf<Issue>()
        // Only fields with parentElementId 0 or below are checked, skipping hidden fields,
        // repeater containers and label or emptyView inputs. Every Issue is collected, not just
        // the first, and a value missing from the map counts as blank.
        fields.filter { it.parentElementId <= 0 }.forEach { f ->
            if (!isVisible(f, values)) return@forEach
            if (f.isRepeaterContainer()) return@forEach
            if (f.inputtype.equals("label", true) ||
                f.inputtype.equals("emptyView", true)) return@forEach
            val v = values[f.fieldName] ?: ""
            val issue = validateField(f, v, isDraft)
            if (issue != null) out.add(issue)
        }
        return out
    }

    // ---------------------------------------------------------------- national code
    fun isValidIranianNationalCode(code: String): Boolean {
        // Non-digits are dropped first, so "123-456789-1" is read as ten digits.
        val digits = code.filter { it.isDigit() }
        if (digits.length != 10) return false
        if (digits.matches(Regex("^(\\d)\\1{9}$"))) return false
        val check = digits[9].digitToInt()
        var sum = 0
        // The first nine digits are weighted 10 down to 2 and summed. With r = sum mod 11, the
        // last digit must equal r when r is below 2, otherwise 11 - r. For 1234567891 the sum is
        // 210, r is 1, and the last digit 1 matches.
        for (i in 0..8) sum += digits[i].digitToInt() * (10 - i)
        val r = sum % 11
        return if (r < 2) check == r else check + r == 11
    }

    // ---------------------------------------------------------------- formulas
    /**
     * فرمول‌های ذخیره‌شده در `formula` یک رشتهٔ JSON با فیلد `expression` هستند
     * (مثل `{"expression":"{1}*2"}`). عبارتِ `{id}` با مقدار فیلدِ متناظر جایگزین و
     * نتیجه (در صورت معتبر بودن عبارت) در values[fieldName] نوشته می‌شود.
     */
    fun applyFormulas(fields: List<FormMakerFieldData>, values: MutableMap<String, String>) {
        // Fields run in list order and results are written back into values, so a formula sees
        // results from earlier fields in the same call but not from later ones.
        val pattern = Pattern.compile("\\{(\\d+)\\}")
        fields.forEach { f ->
            val raw = f.formula
            if (raw.isNullOrBlank()) return@forEach
            try {
                val obj = JsonParser().parse(raw).asJsonObject
                val expr = obj.get("expression")?.takeIf { !it.isJsonNull }?.asString ?: return@forEach
                val m = pattern.matcher(expr)
                val sb = StringBuffer()
                while (m.find()) {
                    val idStr = m.group(1) ?: continue
                    // A placeholder whose id has no value or a blank one becomes 0;
                    // quoteReplacement stops $ or \ in a value from being read as a group
                    // reference.
                    val v = (values[idStr] ?: "").ifBlank { "0" }
                    m.appendReplacement(sb, Matcher.quoteReplacement(v))
                }
                m.appendTail(sb)
                // Whitespace is dropped, a comma followed by exactly three digits is a thousands
                // separator and is removed, and any other comma becomes a decimal point:
                // "1,200,000" becomes "1200000" and "2,5" becomes "2.5".
                val safe = sb.toString().replace(Regex("\\s+"), "")
                    .replace(Regex(",(?=\\d{3}(\\D|$))"), "").replace(',', '.')
                if (!safe.matches(Regex("^[0-9+\\-*/().]+$"))) return@forEach
                val result = SimpleArith.eval(safe)
                val asInt = result.toLong()
                // Whole results are stored without a fraction, so 2400.0 becomes "2400" and 2.5
                // stays "2.5".
                values[f.fieldName] = if (result == asInt.toDouble()) asInt.toString() else result.toString()
            } catch (_: Exception) {
                // عبارت نامعتبر → فرمول را سکوت‌آمیز نادیده می‌گیریم.
            }
        }
    }

    /**
     * Recursive-descent evaluator: parseExpr handles + and -, parseTerm handles * and /, and
     * parseFactor handles signs, parentheses and numbers, so "2+3*4" gives 14 and "8-2-1" gives 5.
     * Division by zero gives 0, a missing closing parenthesis is accepted, and text after the
     * parsed expression is ignored.
     */
    private object SimpleArith {
        fun eval(expr: String): Double {
            val p = Parser(expr); return p.parseExpr()
        }
        private class Parser(private val expr: String) {
            var pos = 0
            fun peek(): Char? = if (pos < expr.length) expr[pos] else null
            fun consume(): Char = expr[pos++]
            fun parseExpr(): Double {
                var v = parseTerm()
                while (peek() == '+' || peek() == '-') {
                    val op = consume(); val r = parseTerm()
                    v = if (op == '+') v + r else v - r
                }
                return v
            }
            fun parseTerm(): Double {
                var v = parseFactor()
                while (peek() == '*' || peek() == '/') {
                    val op = consume(); val r = parseFactor()
                    v = if (op == '*') v * r else if (r != 0.0) v / r else 0.0
                }
                return v
            }
            fun parseFactor(): Double {
                if (peek() == '(') { consume(); val v = parseExpr(); if (peek() == ')') consume(); return v }
                if (peek() == '+' || peek() == '-') {
                    val sign = if (consume() == '-') -1 else 1
                    return sign * parseFactor()
                }
                val start = pos
                // A number is the longest run of digits and dots; a run that is not a valid
                // number, such as "1.2.3", or an empty run counts as 0.
                while (peek()?.isDigit() == true || peek() == '.') pos++
                return expr.substring(start, pos).toDoubleOrNull() ?: 0.0
            }
        }
    }
}
