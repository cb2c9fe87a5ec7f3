package ir.selvilin.irana.mvvm.ui.fragment.dialogs

/**
 * Receives the time picked in [TimePickerDialog], as "HH:mm".
 */
interface TimePickerInterface {
    fun sendTime(time: String)
}
