/*
 * Builds a context whose configuration carries the given locale: on API 24 and up it also sets the
 * process default locale list and derives a new configuration context, while older versions update
 * the existing resources in place.
 */
package ir.selvilin.irana.mvvm.ui.activity

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale

class ContextWrapper(base: Context) : android.content.ContextWrapper(base) {


    fun wrap(ctx: Context, newLocale: Locale): ContextWrapper {
        var context = ctx

        val res = context.resources
        val configuration: Configuration = res.configuration


        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocale(newLocale)


            val localeList = LocaleList(newLocale)
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)
            context = context.createConfigurationContext(configuration)


        } else {
            configuration.locale = newLocale
            res.updateConfiguration(configuration, res.displayMetrics)

        }

        // Wraps the context derived from ctx, not this instance's own base.
        return ContextWrapper(context)
    }
}
