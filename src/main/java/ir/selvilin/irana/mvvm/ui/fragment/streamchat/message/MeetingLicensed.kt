package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import ir.selvilin.irana.mvvm.data.repository.licensing.ModuleLicenseProbe

/** Whether the meeting module is licensed. */
internal suspend fun meetingLicensed(): Boolean = ModuleLicenseProbe.isLicensed("meeting")
