/*
 * Marks the app-wide Glide configuration and turns off reading Glide modules from the manifest.
 */
package ir.selvilin.irana

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class ApponAppGlideModule : AppGlideModule() {
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
