package com.jaldatia.bazaar.updater

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Installed version code of packageName, or null when that package is not installed.
 */
internal fun Context.getPackageVersionCode(packageName: String): Long? =
    try {
        val info = packageManager.getPackageInfo(packageName, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode
        else @Suppress("DEPRECATION") info.versionCode.toLong()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
