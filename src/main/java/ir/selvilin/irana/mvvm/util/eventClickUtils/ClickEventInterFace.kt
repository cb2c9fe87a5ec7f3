/*
 * Declares the inputs handed to each click event class when it is built.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils

import android.content.Context

import androidx.fragment.app.FragmentManager

import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel

interface ClickEventInterFace {
    var context: Context
    var mainViewModel: MainViewModel
    var tile:TileAdapterModel
    var fragManager: FragmentManager
    /**
     * Nullable, so ClickEventImp defaults it to null when a click carries no template child.
     */
    var templateChildes: TemplateChildes?
}
