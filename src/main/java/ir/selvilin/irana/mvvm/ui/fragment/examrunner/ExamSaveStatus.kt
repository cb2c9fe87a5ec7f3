/*
 * Lists the four states that the runner's save status can take.
 */
package ir.selvilin.irana.mvvm.ui.fragment.examrunner

enum class ExamSaveStatus { IDLE, SAVING, SAVED, ERROR }
