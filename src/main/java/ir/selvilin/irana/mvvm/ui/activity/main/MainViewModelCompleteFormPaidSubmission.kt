package ir.selvilin.irana.mvvm.ui.activity.main

import android.util.Log

/** تکمیل ارسال فرم پرداخت‌شده و اعلام رویداد پایان پرداخت. */
internal suspend fun MainViewModel.completeFormPaidSubmissionRequest(pendingId: Int, successMessage: String?) {
    // A zero or negative id means there is nothing to complete, but the UI still gets the event.
    if (pendingId <= 0) {
        _formPaymentCompleteEvent.postValue(successMessage ?: "")
        return
    }
    // On failure no success is posted, so the form stays open. A failed request comes back as an
    // error response rather than a throw.
    try {
        if (!mainRepository.completePaidSubmission(pendingId).isSuccessful) return
    } catch (e: Exception) {
        Log.w("FormPay", "CompletePaidSubmission failed pendingId=$pendingId: ${e.message}")
        return
    }
    _formPaymentCompleteEvent.postValue(successMessage ?: "")
}
