/*
 * Screen for a suspended state that binds a message from the intent into its layout and offers a
 * button that closes the activity.
 */
package ir.selvilin.irana.mvvm.ui.activity

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.ActivitySuspensionBinding

/**
 * صفحه تعلیق: نمایش پیام و دکمه خروج.
 */
class SuspensionActivity : BaseActivity() {

    lateinit var binding: ActivitySuspensionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_suspension)
        val msg = intent.getStringExtra("suspendMessage")
        // A missing or empty suspendMessage extra falls back to the out_of_service string.
        binding.message = if (msg.isNullOrEmpty()) getString(R.string.out_of_service) else msg
        binding.btnExitApp.setOnClickListener { finish() }
    }
}
