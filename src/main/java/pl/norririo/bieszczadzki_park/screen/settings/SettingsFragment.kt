/*
 * Configures the framework's settings screen with this app's background service, web view and
 * about activities and its own layout, and wires three language buttons. Each button stores a
 * language code through languageManager and then restarts the app from the configured intro
 * activity. Earlier screens of the task are closed, so the user starts over from the intro.
 */
package pl.norririo.bieszczadzki_park.screen.settings

import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.defaultScreenImplementation.settings.AbstractSettingsFragment
import amistad.framework.pl.treespotframework.extensions.startWithDefaultAnimation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageButton

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.screen.general.AboutAppActivity
import pl.norririo.bieszczadzki_park.screen.general.WebViewActivity
import pl.norririo.bieszczadzki_park.service.BackgroundTaskService
import amistad.framework.pl.treespot.R as TreespotR

class SettingsFragment : AbstractSettingsFragment() {

    override val backgroundTaskServiceClass: Class<*> = BackgroundTaskService::class.java

    override val webViewActivityClass: Class<*> = WebViewActivity::class.java

    override val aboutAppActivityClass: Class<*> = AboutAppActivity::class.java

    override val layoutId: Int = R.layout.settings_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // context!! throws if the fragment is detached when the button is tapped.
        this.view!!.findViewById<ImageButton>(TreespotR.id.language_polish_button).setOnClickListener {
            languageManager.setLanguage(this.context!!, "pl")
            resetToIntro(this.context!!)
        }

        this.view!!.findViewById<ImageButton>(TreespotR.id.language_english_button).setOnClickListener {
            languageManager.setLanguage(this.context!!, "en")
            resetToIntro(this.context!!)
        }

        this.view!!.findViewById<ImageButton>(TreespotR.id.language_sk_button).setOnClickListener {
            languageManager.setLanguage(this.context!!, "sk")
            resetToIntro(this.context!!)
        }
    }

    /**
     * Does nothing when the context is not an AppCompatActivity, which leaves the new language set
     * but the app not restarted.
     */
    private fun resetToIntro(context: Context){
        if (context is AppCompatActivity) {
            val settings = TreespotApplication.settings
            // The intent is built from the activity before it finishes, then started from that
            // same activity.
            val intent = Intent(context, settings.introActivityClass)

            // finishAffinity closes this activity and those below it in the task that share its
            // affinity, so there is no earlier screen to go back to from the intro.
            context.finishAffinity()

            context.startWithDefaultAnimation(intent)
        }
    }

}
