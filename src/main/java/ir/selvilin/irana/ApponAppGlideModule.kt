package ir.selvilin.irana

import com.bumptech.glide.module.AppGlideModule

class ApponAppGlideModule : AppGlideModule() {
    /**
     * Skips scanning the manifest for GlideModule entries; only annotated modules apply.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
