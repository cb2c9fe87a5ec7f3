/*
 * Base for the app's activities that forces the Persian ("fa") locale onto the base context before
 * it attaches, and lets a subclass switch the language of the current resources later through
 * changeLanguage.
 */
package ir.selvilin.irana.mvvm.ui.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

abstract class BaseActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context?) {
        val newLocale = Locale("fa")
        super.attachBaseContext(newBase?.let { ContextWrapper(it)  .wrap(newBase, newLocale) })
    }


    fun changeLanguage(lang: String?) {
        // A null or empty code leaves the configuration untouched.
        if (lang.isNullOrEmpty()) return

        val newLocale = Locale(lang)
        // Manually apply language to current resources
        val config = resources.configuration
        config.setLocale(newLocale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }


    open fun getLayoutDirection(context: Context): Int {
        return context.resources.configuration.layoutDirection
    }

}
