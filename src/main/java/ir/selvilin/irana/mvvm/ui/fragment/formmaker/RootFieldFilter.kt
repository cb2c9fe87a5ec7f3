package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.other.enums.FormInputTypes

/** Filter: parentless fields, excluding labels, empty views, attachments, files, voice, signature, geo and password inputs. */
internal val RootFieldFilter: (FormMakerFieldData) -> Boolean = {
    it.parentElementId == 0 &&
        it.inputtype != FormInputTypes.LABEL.value &&
        it.inputtype != FormInputTypes.EMPTY_VIEW.value &&
        it.inputtype != FormInputTypes.ATTACH_FILE.value &&
        it.inputtype != FormInputTypes.FILE.value &&
        it.inputtype != FormInputTypes.VOICE_INPUT.value &&
        it.inputtype != FormInputTypes.SIGNATURE.value &&
        it.inputtype != FormInputTypes.GEO.value &&
        it.inputtype != FormInputTypes.GEO_MAP.value &&
        it.inputtype != FormInputTypes.PASSWORD.value
}
