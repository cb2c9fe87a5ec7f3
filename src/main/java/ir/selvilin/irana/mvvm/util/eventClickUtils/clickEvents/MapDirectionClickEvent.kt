package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

/**
 * رویداد کلیک برای باز کردن درخواست مسیریابی (Navigation) بر اساس موقعیت جغرافیایی تایل.
 */
object MapDirectionClickEvent {

    /**
     * رویداد کلیک تایل را اجرا و درخواست باز کردن مسیریاب را ارسال می‌کند.
     * * فرآیند مسیریابی شامل مراحل زیر است:
     * 1. اعتبارسنجی وجود فیلد `eventData` در اطلاعات تایل.
     * 2. آنالیز (Parse) رشته JSON دریافتی و استخراج مختصات جغرافیایی (`latitude` و `longitude`).
     * 3. اعتبارسنجی فرمت عددی مختصات.
     * 4. ساخت `Uri` استاندارد از نوع `geo:` و ارسال درخواست با استفاده از `Intent.ACTION_VIEW`.
     *
     * @param clickEventInterFace رابط کاربری شامل کانتکست برنامه و اطلاعات تایل کلیک شده.
     */
    operator fun invoke(clickEventInterFace: ClickEventInterFace) {
        val context = clickEventInterFace.context
        val tile = clickEventInterFace.tile

        val eventData = tile.eventData

        // Null or empty eventData shows a message and returns before any JSON parsing.
        if (eventData.isNullOrEmpty()) {
            Toast.makeText(context, "اطلاعات مسیریابی موجود نیست.", Toast.LENGTH_SHORT).show()
            return
        }

        try {
            // آنالیز JSON داده‌های مربوط به موقعیت مکانی
            val gson = Gson()
            val locationData = gson.fromJson(eventData, MapLocationData::class.java)
            val latitude = locationData.latitude
            val longitude = locationData.longitude

            // اعتبارسنجی مقادیر دریافتی
            if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
                Toast.makeText(context, "اطلاعات طول و عرض جغرافیایی ناقص است.", Toast.LENGTH_SHORT).show()
                return
            }

            // تبدیل ورودی‌های رشته‌ای به مقادیر عددی
            val lat = latitude.toDouble()
            val lon = longitude.toDouble()

            // نمونه: geo:lat,lon?q=lat,lon(Label)
            val uri = Uri.parse("geo:$lat,$lon?q=$lat,$lon(${tile.title})")

            val intent = Intent(Intent.ACTION_VIEW, uri)

            // ساخت و نمایش Intent Chooser
            val chooserIntent = Intent.createChooser(intent, "انتخاب اپلیکیشن مسیریابی")

            // Resolution is checked on the plain intent, not the chooser, because the chooser
            // itself always resolves.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(chooserIntent)
            } else {
                Toast.makeText(context, "هیچ اپلیکیشن مسیریابی یافت نشد.", Toast.LENGTH_SHORT).show()
            }

        } catch (e: JsonSyntaxException) {
            Toast.makeText(context, "خطا در اطلاعات مسیریابی دریافت شده.", Toast.LENGTH_SHORT).show()
        } catch (e: NumberFormatException) {
            Toast.makeText(context, "فرمت طول و عرض جغرافیایی نامعتبر است.", Toast.LENGTH_SHORT).show()
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "هیچ اپلیکیشنی برای اجرای درخواست مسیریابی یافت نشد.", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            // Any other failure still ends in a generic message, so the click never throws.
            Toast.makeText(context, "خطا در باز کردن مسیریابی.", Toast.LENGTH_SHORT).show()
        }
    }
}
