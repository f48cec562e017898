/*
 * Runs a five-step spotlight walkthrough over a full-screen image, then opens the map screen. The
 * image starts on the first tutorial picture. When each step ends, its listener swaps in the next
 * picture, so the steps must run in the order they are passed to Spotlight. Each step's overlay
 * has a skip button and a next button: next closes the current step, and skip leaves at once.
 * Leaving marks the tutorial as seen and opens the map for the trip category.
 */
package pl.norririo.bieszczadzki_park.screen.tutorial

import amistad.framework.pl.treespotframework.extensions.putCategoryType
import amistad.framework.pl.treespotframework.extensions.startWithBundle

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import com.takusemba.spotlight.CustomTarget
import com.takusemba.spotlight.OnTargetStateChangedListener
import com.takusemba.spotlight.Spotlight

import org.jetbrains.anko.dip

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.base.ApplicationPreferences
import pl.norririo.bieszczadzki_park.screen.map.GlobalMapActivity
import pl.norririo.framework.database.types.CategoryType

class TutorialFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tutorial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first picture is set here because each step's end listener only sets the picture for
        // the step after it. The image view id comes from the framework's resources, not this
        // app's.
        this.view!!.findViewById<ImageView>(amistad.framework.pl.treespot.R.id.image).setImageResource(R.drawable.tutorial_1)
        showTutorialView()
    }

    private fun showTutorialView() {
        // Points are given in dp and converted to pixels in prepareTarget, so positions scale with
        // screen density; for example, pointX 160 on a 2x density screen lands at 320 px. The
        // radius is passed on without conversion.
        val target1 = prepareTarget(R.layout.tutorial_layout_1, radius = 300F, pointX = 160, pointY = 370, nextImage = R.drawable.tutorial_2)
        val target2 = prepareTarget(R.layout.tutorial_layout_2, radius = 400F, pointX = 160, pointY = 370, nextImage = R.drawable.tutorial_3)
        val target3 = prepareTarget(R.layout.tutorial_layout_3, radius = 700F, pointX = 180, pointY = 500, nextImage = R.drawable.tutorial_4)
        val target4 = prepareTarget(R.layout.tutorial_layout_4, radius = 300F, pointX = 170, pointY = 370, nextImage = R.drawable.tutorial_5)
        val target5 = prepareTarget(R.layout.tutorial_layout_5, radius = 550F, pointX = 185, pointY = 260)
        // Overlays animate in and out over 500 ms with a decelerating curve.
        Spotlight.with(activity!!)
                .setDuration(500L)
                .setAnimation(DecelerateInterpolator(2f))
                .setTargets(target1, target2, target3, target4, target5)
                .start()
    }

    // nextImage == -1 marks the last step, which opens the map instead of switching the background image
    private fun prepareTarget(layout: Int, radius: Float, pointX: Int, pointY: Int, nextImage: Int = -1): CustomTarget {
        val view = LayoutInflater.from(activity!!).inflate(layout, null)
        val target = CustomTarget.Builder(activity!!)
                .setView(view)
                .setRadius(radius)
                .setPoint(requireActivity().dip(pointX).toFloat(), requireActivity().dip(pointY).toFloat())
                .setOnSpotlightStartedListener(object : OnTargetStateChangedListener<CustomTarget> {
                    override fun onEnded(target: CustomTarget) {
                        if (nextImage == -1) {
                            startMapActivity()
                        } else {
                            this@TutorialFragment.view!!.findViewById<ImageView>(amistad.framework.pl.treespot.R.id.image).setImageResource(nextImage)
                        }
                    }

                    override fun onStarted(target: CustomTarget) {

                    }

                }).build()

        // The buttons are wired after build so the next button can close this very target.
        buttonsClick(view, target)
        return target
    }

    private fun buttonsClick(view: View, target: CustomTarget?) {
        view.findViewById<View>(R.id.skip_button).setOnClickListener { startMapActivity() }
        view.findViewById<View>(R.id.next_button).setOnClickListener { target?.closeTarget() }
    }

    private fun startMapActivity() {
        // The tutorial activity is finished before the map starts, so going back from the map does
        // not return to the tutorial.
        activity!!.finish()
        // Setting the flag here covers both the skip button and the end of the last step.
        ApplicationPreferences().wasSegmentTutorialSeen = true
        val bundle = Bundle().putCategoryType(CategoryType.TRIP)
        context!!.startWithBundle(bundle, GlobalMapActivity::class.java)
    }


}
