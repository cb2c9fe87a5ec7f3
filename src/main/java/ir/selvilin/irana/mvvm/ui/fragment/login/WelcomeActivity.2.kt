/*
 * Handles the back button for a login screen made of stacked views, and pauses or resumes a splash
 * video or the main welcome motion with the activity lifecycle. Back press checks which section is
 * visible, in order. On the code-entry section it fades back to the phone-entry section. On
 * registration or data sync it asks before finishing. On a fully expanded password motion it
 * rewinds it. Otherwise exiting needs two presses within two seconds.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login

import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import androidx.constraintlayout.motion.widget.MotionLayout
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.hamsaa.persiandatepicker.Listener

// This file holds one section of the WelcomeActivity class: the back-press handling
// and the pause and resume lifecycle callbacks. The members used here that are
// declared in other sections are listed below:
//   val binding: ActivityLoginMotionBinding
//   val viewModel: WelcomeViewModel
//   fun setStyles()
//   private fun codeFieldsClear()
//   private fun destroyTimer()
@AndroidEntryPoint
class WelcomeActivity : Hilt_WelcomeActivity(), AdapterView.OnItemSelectedListener, Listener,
    BaseFragment.FragmentNavigation, AuthenticationBottomFragment.AuthenticateStatesCallBack {
    /**
     * Read in onResume: when true and videoId is zero, the main welcome motion is run again.
     */
    private var apiSuccess = false
    /**
     * True only during the two-second window after a first back press on the default branch; a
     * second press inside it exits.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Zero means no splash video; any other value makes onPause and onResume suspend and resume
     * the video instead.
     */
    private var videoId = 0

    /**
     * Must be assigned before onResume reaches the apiSuccess branch, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mainMotionTransitionListener: MotionLayout.TransitionListener

    override fun onBackPressed() {
        // first find out which page is we in.
        if (binding.rlLoginInnerSec.visibility == View.VISIBLE && binding.btnLoginSubmitCode.visibility == View.VISIBLE) { // we are in code fragment
            // Resets the received-message state and stops the countdown before the code-entry view
            // fades out.
            viewModel.isMessageReceived().postValue(false)
            destroyTimer()

            binding.rlLoginInnerSec.animate().alpha(0.0f).apply {
                duration = 500
                // hide code frg
                withEndAction {
                    // Runs only after the 500 ms fade-out, so the fields are cleared and the
                    // section is gone before the first section fades in over another 500 ms, one
                    // second in total.
                    binding.etCode.text?.clear()
                    codeFieldsClear()
                    binding.rlLoginInnerSec.visibility = View.GONE
                    binding.rlLoginInnerFirst.animate().alpha(1.0f).apply {
                        duration = 500
                        // Makes the first section visible and re-enables the continue button as
                        // the fade-in starts.
                        withStartAction {
                            binding.pbSmsWaiting.visibility = View.GONE
                            binding.rlLoginInnerFirst.visibility = View.VISIBLE
                            binding.btnLoginContinue.visibility = View.VISIBLE
                            binding.flLoginContinue.visibility = View.VISIBLE
                            binding.btnLoginContinue.alpha = 1f
                            binding.btnLoginContinue.isClickable = true
                            setStyles()
                        }
                    }
                }
            }

        } else if (binding.rlRegister.visibility == View.VISIBLE) {
            // This branch and the data-sync branch show the same dialog, and only its positive
            // action finishes the activity.
            showMessage(this@WelcomeActivity,
                    null,
                    getString(R.string.exit_from_signin),
                    getString(R.string.register_later),
                    getString(R.string.cancel),
                    { finish() })

        } else if (binding.rlLoginInnerSec.visibility == View.VISIBLE && binding.tvDataSyncState.visibility == View.VISIBLE && binding.introContainer.visibility != View.VISIBLE) {


            showMessage(this@WelcomeActivity,
                    null,
                    getString(R.string.exit_from_signin),
                    getString(R.string.register_later),
                    getString(R.string.cancel),
                    { finish() })


        } else if (binding.passView.root.visibility == View.VISIBLE && (binding.passView.root as MotionLayout).progress == 1f) {

            (binding.passView.root as MotionLayout).transitionToStart()

        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed()
                return
            }
            this.doubleBackToExitPressedOnce = true
            Toast.makeText(this, getString(R.string.exit_again), Toast.LENGTH_SHORT).show()
            // Clears the flag 2000 ms later, so a second press at 2.5 s shows the toast again
            // instead of exiting.
            Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
        }
    }

    override fun onPause() {
        // The video is suspended before super.onPause here, and resumed only after super.onResume
        // below.
        if (videoId != 0)
            binding.splashVideo?.suspend()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (videoId != 0)
            binding.splashVideo?.resume()
        else if (apiSuccess) {
            // Runs only when there is no video and apiSuccess is set; it replays the main welcome
            // transition to its end.
            binding.llContainer.setTransition(R.id.main_welcome_motion)
            binding.llContainer.setTransitionListener(mainMotionTransitionListener)
            binding.llContainer.transitionToEnd()
        }
        // Runs on every resume, so this activity is set as current again after any other screen.
        MApp.applicationContext().setCurrentActivity(this)
    }
}
