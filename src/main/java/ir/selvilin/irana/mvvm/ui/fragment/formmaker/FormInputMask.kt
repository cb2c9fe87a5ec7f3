package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData

/**
 * فرمت‌کنندهٔ ورودی بر اساس Mask.
 *
 * قوانین:
 * - «9» عدد، «a» یا «A» حروف (لاتین و فارسی/عربی)، «*» عدد یا حرف؛ «?» نادیده گرفته می‌شود.
 * - هر نویسه‌ای که در Mask اسلات نیست (مثل «-» یا «/») فقط در نمایش میان ورودی‌ها می‌آید و در خروجی unmasked ذخیره نمی‌شود.
 * - در هر مرحله فقط نویسه‌ای از ورودی پذیرفته می‌شود که با اسلات جاری (9، a، یا *) مطابقت داشته باشد.
 * - اعداد فارسی/عربی (۰‑۹ / ٠‑٩) قبل از پردازش به ارقام لاتین نرمال می‌شوند.
 */
object FormInputMask {

    /**
     * display is what the field shows, with the mask's separators; unmasked holds only the
     * characters placed into slots.
     */
    data class Result(val display: String, val unmasked: String)

    /** Mask نهایی: ابتدا mask روی فیلد، سپس mask از config. */
    fun resolve(mask: String?, config: String?): String {
        /**
         * A blank or whitespace-only field mask falls through to the config mask.
         */
        val direct = mask?.trim() ?: ""
        if (direct.isNotEmpty()) return direct
        return FormSpecialtyConfig.mask(config)
    }

    fun resolve(field: FormMakerFieldData): String = resolve(field.mask, field.config)

    /**
     * فرمت ورودی کاربر بر اساس Mask.
     * ارقام/حروف ورودی بسته به اسلات جاری پذیرفته می‌شوند و همراه جداکننده‌های خود mask نمایش داده می‌شوند.
     */
    fun apply(mask: String, rawInput: String?): Result {
        val pattern = mask.trim()
        val raw = rawInput ?: ""
        if (pattern.isEmpty()) {
            // With no mask, input passes through unchanged, without digit normalization.
            return Result(raw, raw)
        }
        val normalized = normalizeDigits(raw)
        // Punctuation, including separators pasted from an earlier display, is dropped here, so
        // re-applying "999-999" to "123-45" gives the same result.
        val typed = normalized.filter { isDigit(it) || isAlpha(it) }.toCharArray().toMutableList()
        if (typed.isEmpty()) return Result("", "")

        // بر اساس mask فقط نویسه‌های سازگار با هر اسلات قبول می‌شوند (عدد برای 9، حرف برای a).
        // نویسه‌هایی از ورودی که با اسلات جاری نمی‌خوانند رد می‌شوند.
        val digitsArray = StringBuilder()
        var digitIndex = 0
        for (symbol in pattern) {
            if (symbol == '?' || !isSlot(symbol)) continue
            // A character that fits no slot at this point is discarded for good: mask "a9" with
            // "12b3" yields "b3".
            while (digitIndex < typed.size && !matchesSlot(symbol, typed[digitIndex])) {
                digitIndex++
            }
            // Running out of input leaves later slots empty. Input beyond the last slot is
            // ignored, so "99" with "1234" gives "12".
            if (digitIndex >= typed.size) break
            digitsArray.append(typed[digitIndex])
            digitIndex++
        }
        val saved = digitsArray.toString()
        if (saved.isEmpty()) return Result("", "")

        // نمایش را فقط از خود mask + saved بازسازی می‌کنیم.
        // جداکننده‌ها (مثل '-' یا '/') فقط در نمایش می‌آیند و در saved نیستند.
        val displayBuild = StringBuilder()
        var savedIndex = 0
        var i = 0
        outer@ while (i < pattern.length) {
            val symbol = pattern[i]
            if (symbol != '?') {
                if (isSlot(symbol)) {
                    // Display stops at the first unfilled slot, e.g. "999-999" with "12345" shows
                    // "123-45".
                    if (savedIndex >= saved.length) break
                    displayBuild.append(saved[savedIndex])
                    i++
                    savedIndex++
                    continue
                }
                // With this rule, "99/99" with "12" shows "12", while "99-" with "12" shows "12-".
                if (savedIndex >= saved.length) {
                    // ورودی تمام شده: جداکنندهٔ انتهایی فقط وقتی نمایش داده می‌شود که پس از آن اسلاتی در mask نمانده باشد.
                    i++
                    for (j in i until pattern.length) {
                        val follow = pattern[j]
                        if (follow != '?' && isSlot(follow)) break@outer
                    }
                    displayBuild.append(symbol)
                    while (i < pattern.length) {
                        val follow = pattern[i]
                        if (follow == '?' || isSlot(follow)) break
                        displayBuild.append(follow)
                        i++
                    }
                    break
                }
                displayBuild.append(symbol)
            }
            i++
        }
        return Result(displayBuild.toString(), saved)
    }

    private fun isSlot(mask: Char): Boolean =
        mask == '9' || mask == 'a' || mask == 'A' || mask == '*'

    private fun matchesSlot(mask: Char, ch: Char): Boolean = when (mask) {
        '9' -> isDigit(ch)
        'a', 'A' -> isAlpha(ch)
        '*' -> isDigit(ch) || isAlpha(ch)
        else -> false
    }

    private fun isDigit(ch: Char): Boolean = ch in '0'..'9'

    /** حروف لاتین + حروف فارسی/عربی (ی، ک، و و ...). */
    private fun isAlpha(ch: Char): Boolean {
        if (ch in 'A'..'Z' || ch in 'a'..'z') return true
        return (ch in '\u0600'..'\u06FF') ||   // عربی + فارسی
            (ch in '\uFB50'..'\uFDFF') ||      // Presentation forms A
            (ch in '\uFE70'..'\uFEFF')         // Presentation forms B
    }

    /** ارقام فارسی (۰‑۹) و عربی (٠‑٩) به ارقام لاتین 0‑9 تبدیل می‌شوند. */
    fun normalizeDigits(raw: String): String {
        if (raw.isEmpty()) return raw
        return buildString(raw.length) {
            for (ch in raw) {
                val code = ch.code
                when {
                    // One output char per input char, so U+06F3 becomes '3' and the length is
                    // preserved.
                    code in 0x06F0..0x06F9 -> append(('0'.code + (code - 0x06F0)).toChar())
                    code in 0x0660..0x0669 -> append(('0'.code + (code - 0x0660)).toChar())
                    else -> append(ch)
                }
            }
        }
    }
}
