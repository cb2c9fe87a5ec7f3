package ir.selvilin.irana.mvvm.ui.activity.main

import android.util.Log

/** تایید ثبت‌نام دوره با کیف پول، ذخیره رسید و ارسال رویداد موفقیت. */
internal suspend fun MainViewModel.confirmLmsEnrollmentRequest(presentationId: String) {
    // This is the receipt key, e.g. presentationId 42 gives LMS_COURSE_42.
    val referenceCode = "LMS_COURSE_$presentationId"
    val enrollmentResponse = mainRepository.confirmLmsEnrollment(presentationId)

    // On an unsuccessful response nothing is saved or posted, so the UI gets no event.
    if (enrollmentResponse.isSuccessful) {
        // ذخیره رسید
        mainRepository.savePurchaseReceipt(referenceCode, presentationId)

        // ارسال سیگنال موفقیت به UI
        _purchaseSuccessEvent.postValue(presentationId)
        Log.d("LMS_Wallet_Finalize", "ثبت\u200cنام دوره با کیف پول با موفقیت تایید شد: $presentationId")
    }
}
