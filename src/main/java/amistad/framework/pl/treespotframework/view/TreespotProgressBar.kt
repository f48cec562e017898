/*
 * A NumberProgressBar that can cycle its progress from 0 to max as a busy indicator when real
 * progress is unknown. Starting posts a Runnable on a Handler that steps progress by one every
 * delayIncrement milliseconds and wraps to 0 at max; stopping removes that Runnable and resets
 * progress to 0. The undefinedTaskRunning flag turns a repeated start or stop into a no-op.
 */
package amistad.framework.pl.treespotframework.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet

import com.daimajia.numberprogressbar.NumberProgressBar

class TreespotProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): NumberProgressBar(context, attrs, defStyleAttr) {

    private var undefinedTaskRunning = false
    var animationRunnable: Runnable? = null
    /**
     * The Handler binds to the looper of the thread that constructs the view.
     */
    private val animationHandler = Handler()

    /**
     * With max 100 and the default 5 ms, one cycle is 100 increments plus one reset, about 505 ms.
     */
    fun startAnimationForIndeterminateTask(delayIncrement: Long = 5) {
        if(undefinedTaskRunning)
            return
        undefinedTaskRunning = true
        progress = 0
        animationRunnable = Runnable {
            if(progress == max) {
                progress = 0
            } else {
                incrementProgressBy(1)
            }
            animationHandler.postDelayed(animationRunnable, delayIncrement)
        }
        // The first step runs right away on the calling thread; later steps run through the
        // handler.
        animationRunnable!!.run()
    }

    fun stopAnimationForIndeterminateTask() {
        if(!undefinedTaskRunning)
            return
        undefinedTaskRunning = false
        progress = 0
        animationHandler.removeCallbacks(animationRunnable)
        animationRunnable = null
    }

}
