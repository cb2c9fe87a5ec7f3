/*
 * Mutable holder pairing one TileAdapterModel with one TemplateChildes value.
 */
package ir.selvilin.irana.mvvm.data.models

import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes

data class TileAndTemplateChild(
    var tile: TileAdapterModel,
    var templateChildes: TemplateChildes
)
