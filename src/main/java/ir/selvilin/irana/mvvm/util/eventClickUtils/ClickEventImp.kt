/*
 * Bundles the Android context, main view model, clicked tile, fragment manager and an optional
 * template child into one mutable value for the click event classes.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils

import android.content.Context

import androidx.fragment.app.FragmentManager

import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel

data class ClickEventImp(
    override var context: Context,
    override var mainViewModel: MainViewModel,
    override var tile: TileAdapterModel,
    override var fragManager: FragmentManager,
    override var templateChildes: TemplateChildes? = null,
) : ClickEventInterFace
