/*
 * Hosts a web view fragment inside the base activity, reports a fixed success state, and publishes
 * a screen title taken from the launching intent's extras.
 */
package pl.norririo.bieszczadzki_park.screen.general

import amistad.framework.pl.core.extensions.getTitle
import amistad.framework.pl.core.state.State
import amistad.framework.pl.treespotframework.defaultScreenImplementation.webViewScreen.WebViewBaseFragment

import android.os.Bundle
import android.support.v4.app.Fragment

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import pl.norririo.bieszczadzki_park.base.BaseTreespotActivity

open class WebViewActivity : BaseTreespotActivity() {
    /**
     * The BehaviorSubject keeps the latest title, so a subscriber arriving after onCreate still
     * receives it.
     */
    private val titleSubject: Subject<String> = BehaviorSubject.create()
    override var dataFragment: Fragment = WebViewBaseFragment()
    override val stateEmitter: Observable<State> = Observable.just(State.SUCCESS())
    override val titleEmitter: Observable<String> = titleSubject

	override fun onCreate(savedInstanceState: Bundle?) {
		intent.extras?.let {
			it.getTitle().also {
				// An empty title is not emitted, which leaves the title emitter silent.
				if(it.isNotEmpty()) {
					titleSubject.onNext(it)
				}
			} }
		// The title is pushed before super.onCreate, so the subject already holds it when the base
		// class's onCreate runs.
		super.onCreate(savedInstanceState)
	}
}
