/*
 * Animation listener that hides a view once its animation finishes; start and repeat events are
 * ignored.
 */
package pl.norririo.bieszczadzki_park.screen.intro;

import android.view.View;
import android.view.animation.Animation;

public class HideOnEndAnimationListener implements Animation.AnimationListener {

    View view;

    public HideOnEndAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, unlike INVISIBLE, also frees the space the view took in the layout.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
