/*
 * Turns a clicked LMS tile into a fragment push as soon as the object is constructed. It first
 * sets the header, stores the tile id as the view model's page id and appends a history entry,
 * then parses the tile's eventData into LmsActionData. A null action, a blank action type, an
 * unrecognised action type or any thrown exception all lead to a plain LmsFragment. Recognised
 * action types build a target fragment whose Bundle carries filter or id arguments. Every push
 * goes through pushFragment, which uses the view model's FragNavController and only logs when that
 * controller is null.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsFragment
import ir.selvilin.irana.mvvm.ui.fragment.lms.course.CourseFragment
import ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorProfileFragment
import ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorsListFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment.FragNavController

class LmsEventClick(clickEventInterFace: ClickEventInterFace) :
    BaseClickEvents(clickEventInterFace) {

    /**
     * All work runs in the constructor, after BaseClickEvents has set up tile, mainViewModel and
     * context, so creating the object performs the navigation. The outer catch also covers the
     * history update, so a null pageHistory (the !! throws) still ends in the fallback push.
     */
    init {
        try {
            Log.d(TAG, "LmsEventClick init — tileId=${tile.serverId}, title=${tile.title}")
            Log.d(TAG, "Raw eventData JSON: [${tile.eventData}]")

            setHeaderTitle(tile.title)
            mainViewModel.pageId = tile.serverId.toString()
            // The history entry is added before parsing and routing, so it is recorded even when
            // those steps later fail and the fallback runs.
            MApp.dataParser.pageHistory!!.add(createTileForHistory(tile.title, tile.serverId))

            // The result is handled as nullable; together with a null or blank actionType it means
            // the unfiltered catalog is shown.
            val lmsAction = LmsActionData.parse(tile.eventData)
            logParsedAction(lmsAction)

            if (lmsAction == null || lmsAction.actionType.isNullOrBlank()) {
                Log.d(TAG, "No ActionType in eventData — navigating to default LmsFragment")
                pushFragment("LmsFragment (default catalog)", LmsFragment())
            } else {
                routeLmsAction(lmsAction)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error routing LMS tile", e)
            // The fallback push is wrapped again so an exception from it is only logged and never
            // escapes the constructor.
            try {
                Log.d(TAG, "Fallback navigate to LmsFragment after error")
                pushFragment("LmsFragment (error fallback)", LmsFragment())
            } catch (inner: Exception) {
                Log.e(TAG, "Fallback LmsFragment navigation also failed", inner)
            }
        }
    }

    /**
     * Dispatches on the actionType string. Any value not listed, including the "UNKNOWN" default
     * for a null type, reaches the else branch and opens the plain catalog.
     */
    private fun routeLmsAction(lmsAction: LmsActionData) {
        val actionType = lmsAction.actionType ?: "UNKNOWN"
        // A missing targetId and a JSON null both give null here. A numeric JSON value is read as
        // its text, so 12 becomes "12".
        val targetId = lmsAction.targetId?.takeIf { !it.isJsonNull }?.asString

        Log.d(TAG, "Routing actionType=$actionType, targetId=$targetId")

        when (actionType) {
            "TAG_COURSES" -> {
                // The tag id is put even when null. The institute filter is added only when
                // instituteId is non-null and non-zero, so an instituteId of 0 leaves
                // FILTER_INSTITUTE_ID out of the Bundle.
                val fragment = LmsFragment().apply {
                    arguments = Bundle().apply {
                        putString("FILTER_TAG_ID", targetId)
                        lmsAction.instituteId?.takeIf { it != 0 }?.let {
                            putString("FILTER_INSTITUTE_ID", it.toString())
                        }
                    }
                }
                Log.d(
                    TAG,
                    "Navigate TAG_COURSES — FILTER_TAG_ID=$targetId, instituteId=${lmsAction.instituteId}"
                )
                pushFragment("LmsFragment (TAG_COURSES)", fragment)
            }

            "INSTITUTE_SEARCH" -> {
                // targetId is used as the institute filter here and is passed as a string,
                // possibly null.
                val fragment = LmsFragment().apply {
                    arguments = Bundle().apply {
                        putString("FILTER_INSTITUTE_ID", targetId)
                    }
                }
                Log.d(TAG, "Navigate INSTITUTE_SEARCH — FILTER_INSTITUTE_ID=$targetId")
                pushFragment("LmsFragment (INSTITUTE_SEARCH)", fragment)
            }

            "COURSE_DETAILS" -> {
                // Missing ids default to 0, which the checks below treat as absent. instructorId
                // serves as the presentation id that CourseFragment expects.
                val courseId = lmsAction.courseId ?: 0
                val presentationId = lmsAction.instructorId ?: 0
                Log.d(
                    TAG,
                    "COURSE_DETAILS — courseId=$courseId, presentationId=$presentationId"
                )
                // With both ids set, the course screen opens. With only a course id, the catalog
                // is filtered by that course. Otherwise the plain catalog opens. Example: courseId
                // 5 and instructorId null give presentationId 0, so LmsFragment receives
                // FILTER_COURSE_ID "5".
                if (courseId != 0 && presentationId != 0) {
                    val fragment = CourseFragment().apply {
                        arguments = Bundle().apply {
                            putInt("courseId", courseId)
                            putInt("PresentationId", presentationId)
                            putBoolean("isPurchased", false)
                        }
                    }
                    Log.d(
                        TAG,
                        "Navigate COURSE_DETAILS → CourseFragment(courseId=$courseId, presentationId=$presentationId)"
                    )
                    pushFragment("CourseFragment (COURSE_DETAILS)", fragment)
                } else if (courseId != 0) {
                    val fragment = LmsFragment().apply {
                        arguments = Bundle().apply {
                            putString("FILTER_COURSE_ID", courseId.toString())
                        }
                    }
                    Log.d(
                        TAG,
                        "Navigate COURSE_DETAILS → LmsFragment FILTER_COURSE_ID=$courseId"
                    )
                    pushFragment("LmsFragment (COURSE_DETAILS filter)", fragment)
                } else {
                    Log.w(TAG, "COURSE_DETAILS missing courseId — fallback LmsFragment")
                    pushFragment("LmsFragment (COURSE_DETAILS fallback)", LmsFragment())
                }
            }

            "INSTRUCTORS_LIST" -> {
                // targetId is converted to an Int, and a missing or non-numeric value becomes 0.
                // For example "abc" gives 0, and the list still opens with INSTITUTE_ID 0.
                val instituteId = lmsAction.targetId
                    ?.takeIf { !it.isJsonNull }
                    ?.asString
                    ?.toIntOrNull() ?: 0
                val fragment = InstructorsListFragment().apply {
                    arguments = Bundle().apply {
                        putInt("INSTITUTE_ID", instituteId)
                    }
                }
                Log.d(TAG, "Navigate INSTRUCTORS_LIST — INSTITUTE_ID=$instituteId")
                pushFragment("InstructorsListFragment", fragment)
            }

            "INSTRUCTOR_PROFILE" -> {
                // targetId is taken as the instructor UUID string, and a null or empty value falls
                // back to the catalog.
                if (!targetId.isNullOrEmpty()) {
                    val fragment = InstructorProfileFragment().apply {
                        arguments = Bundle().apply {
                            putString("INSTRUCTOR_UUID", targetId)
                        }
                    }
                    Log.d(TAG, "Navigate INSTRUCTOR_PROFILE — INSTRUCTOR_UUID=$targetId")
                    pushFragment("InstructorProfileFragment", fragment)
                } else {
                    Log.w(TAG, "INSTRUCTOR_PROFILE missing targetId — fallback LmsFragment")
                    pushFragment("LmsFragment (INSTRUCTOR_PROFILE fallback)", LmsFragment())
                }
            }

            "INSTRUCTOR_COURSES" -> {
                // The presentation id comes from instructorId when it is non-zero, otherwise from
                // a numeric targetId, otherwise it is 0. Example: instructorId 0 and targetId "42"
                // give 42.
                val presentationId = lmsAction.instructorId?.takeIf { it != 0 }
                    ?: lmsAction.targetId
                        ?.takeIf { !it.isJsonNull }
                        ?.asString
                        ?.toIntOrNull()
                    ?: 0
                val courseId = lmsAction.courseId ?: 0
                val instructorUuid = lmsAction.instructorUuid.orEmpty()
                Log.d(
                    TAG,
                    "INSTRUCTOR_COURSES — presentationId=$presentationId, courseId=$courseId, instructorUuid=$instructorUuid"
                )
                // Branch order matters: a presentation id wins over the UUID. CourseFragment can
                // then receive courseId 0 when only the presentation id is known.
                when {
                    presentationId != 0 -> {
                        val fragment = CourseFragment().apply {
                            arguments = Bundle().apply {
                                putInt("courseId", courseId)
                                putInt("PresentationId", presentationId)
                                putBoolean("isPurchased", false)
                            }
                        }
                        Log.d(
                            TAG,
                            "Navigate INSTRUCTOR_COURSES → CourseFragment(courseId=$courseId, presentationId=$presentationId)"
                        )
                        pushFragment("CourseFragment (INSTRUCTOR_COURSES)", fragment)
                    }

                    instructorUuid.isNotEmpty() -> {
                        val fragment = InstructorProfileFragment().apply {
                            arguments = Bundle().apply {
                                putString("INSTRUCTOR_UUID", instructorUuid)
                            }
                        }
                        Log.d(
                            TAG,
                            "Navigate INSTRUCTOR_COURSES → InstructorProfileFragment(uuid=$instructorUuid)"
                        )
                        pushFragment("InstructorProfileFragment (INSTRUCTOR_COURSES)", fragment)
                    }

                    else -> {
                        Log.w(TAG, "INSTRUCTOR_COURSES unresolved — fallback LmsFragment")
                        pushFragment("LmsFragment (INSTRUCTOR_COURSES fallback)", LmsFragment())
                    }
                }
            }

            else -> {
                Log.w(TAG, "Unknown actionType=$actionType — fallback LmsFragment")
                pushFragment("LmsFragment (unknown action fallback)", LmsFragment())
            }
        }
    }

    /**
     * The label is used only in logs. A null controller means no navigation and no exception, so
     * it does not trigger the fallback in init.
     */
    private fun pushFragment(label: String, fragment: Fragment) {
        Log.d(TAG, "pushFragmentSaveCurrent → $label")
        val nav: FragNavController? = mainViewModel.fragNavController
        if (nav != null) {
            nav.pushFragmentSaveCurrent(fragment)
        } else {
            Log.e(TAG, "fragNavController is null — cannot navigate to $label")
        }
    }

    /**
     * Only logs. targetId is rendered with toString, so a JSON string keeps its quotes, for
     * example "\"abc\"", unlike the asString form used for routing.
     */
    private fun logParsedAction(lmsAction: LmsActionData?) {
        if (lmsAction == null) {
            Log.w(TAG, "Parsed LmsActionData is null (empty/invalid JSON?)")
            return
        }
        val targetIdRaw = lmsAction.targetId?.takeIf { !it.isJsonNull }?.toString() ?: "null"
        Log.d(
            TAG,
            "Parsed fields — actionType=${lmsAction.actionType}, targetId=$targetIdRaw, " +
                "courseId=${lmsAction.courseId}, instructorId(presentationId)=${lmsAction.instructorId}, " +
                "instructorUuid=${lmsAction.instructorUuid}, instituteId=${lmsAction.instituteId}"
        )
    }

    companion object {
        /**
         * Log tag shared by every message in this class.
         */
        private const val TAG = "LmsTileDebug"
    }
}
