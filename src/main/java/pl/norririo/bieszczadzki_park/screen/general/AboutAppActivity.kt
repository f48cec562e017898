/*
 * Reuses the web view activity but swaps in the framework's about-app fragment as its content.
 */
package pl.norririo.bieszczadzki_park.screen.general

import amistad.framework.pl.treespotframework.defaultScreenImplementation.aboutApp.BaseAboutAppFragment

import android.support.v4.app.Fragment

open class AboutAppActivity : WebViewActivity() {

	override var dataFragment: Fragment = BaseAboutAppFragment()

}
