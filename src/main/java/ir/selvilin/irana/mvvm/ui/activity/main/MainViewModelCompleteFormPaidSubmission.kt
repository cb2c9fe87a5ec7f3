package ir.selvilin.irana.mvvm.ui.activity.main

import android.util.Log

/** تکمیل ارسال فرم پرداخت‌شده و اعلام رویداد پایان پرداخت. */
internal suspend fun MainViewModel.completeFormPaidSubmissionRequest(pendingId: Int, successMessage: String?) {
    // A zero or negative id means there is nothing to complete, but the UI still gets the event.
    if (pendingId <= 0) {
        _formPaymentCompleteEvent.postValue(successMessage ?: "")
        return
    }
    // Failures are only logged; the event below fires either way.
    try {
        mainRepository.completePaidSubmission(pendingId)
    } catch (e: Exception) {
        Log.w("FormPay", "CompletePaidSubmission failed pendingId=$pendingId: ${e.message}")
    }
    _formPaymentCompleteEvent.postValue(successMessage ?: "")
}
