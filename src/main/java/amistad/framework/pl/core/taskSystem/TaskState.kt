/*
 * Describes one task's progress report, with a percent value that setProgress derives from a count
 * and a total.
 */
package amistad.framework.pl.core.taskSystem

import android.content.Context

data class TaskState(
        val message: String,
        var progress: Int = 0,
        val finished: Boolean = false,
        val indeterminate: Boolean = false,
        val showInProgressBar: Boolean = true) {

    /**
     * Takes the message from a string resource, and showInProgressBar keeps its default of true.
     */
    constructor(
            messageResource: Int,
            context: Context,
            finished: Boolean = false,
            indeterminate: Boolean = false,
            progress: Int = 0) :
            this(context.getString(messageResource),
                    progress = progress,
                    finished = finished,
                    indeterminate = indeterminate)

    companion object {
        // The result truncates toward zero, so 2 of 3 gives 66.
        fun calcProgress(number: Number, of: Number) = (number.toDouble() / of.toDouble() * 100.0).toInt()
    }

    fun setProgress(number: Number, of: Number) {
        progress = calcProgress(number, of)
    }

}
