package ir.selvilin.irana.mvvm.ui.fragment.dialogs

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TimePicker
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import ir.selvilin.irana.R
import java.util.Locale

/**
 * A 24-hour time picker dialog for the form time field. Confirming hands "HH:mm" (for example
 * "09:05") to the caller's [TimePickerInterface] and closes the dialog.
 */
class TimePickerDialog : DialogFragment() {

    private var timePickerInterface: TimePickerInterface? = null
    private var barColor: String? = null

    companion object {
        fun newInstance(timePickerInterface: TimePickerInterface, barColor: String? = null): TimePickerDialog {
            return TimePickerDialog().apply {
                this.timePickerInterface = timePickerInterface
                this.barColor = barColor
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_time_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val timePicker = view.findViewById<TimePicker>(R.id.timePicker)
        timePicker.setIs24HourView(true)
        val btnSubmit = view.findViewById<Button>(R.id.btn_time_picker_submit)
        // The settings' bar colour, when it is a valid colour code, tints the confirm button.
        barColor?.let { color ->
            try {
                btnSubmit.setBackgroundColor(Color.parseColor(color))
            } catch (_: IllegalArgumentException) {
            }
        }
        btnSubmit.setOnClickListener {
            val time = String.format(Locale.US, "%02d:%02d", timePicker.hour, timePicker.minute)
            // Re-created after a rotation the callback is gone, so the time goes back as a fragment
            // result under the dialog's tag.
            timePickerInterface?.sendTime(time) ?: parentFragmentManager.setFragmentResult(tag.orEmpty(), bundleOf("time" to time))
            dismiss()
        }
    }
}
