/*
 * A base settings screen that inflates a layout and, in onViewCreated, wires three optional views.
 * The update button gathers task keys from the checked checkboxes and starts the subclass's
 * background service with them in a bundle. The about-app and privacy views open the subclass's
 * activities with a title plus a slug or URL. The button's clickability and progress follow a
 * shared in-progress emitter, whose subscription is held in compositeDisposable.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.settings

import amistad.framework.pl.core.extensions.putTask
import amistad.framework.pl.core.extensions.putTitle
import amistad.framework.pl.core.extensions.putURL
import amistad.framework.pl.core.staticFactories.IntentFactory
import amistad.framework.pl.core.taskSystem.TaskConstants
import amistad.framework.pl.core.taskSystem.TaskEmitter
import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.baseFragment.RxFragment
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.constants.Constants
import amistad.framework.pl.treespotframework.extensions.putSlug
import amistad.framework.pl.treespotframework.extensions.startWithBundle
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.dd.processbutton.iml.ActionProcessButton
import pl.norririo.framework.database.language.LanguageManager

abstract class AbstractSettingsFragment : RxFragment() {
    /**
     * Subclasses may override these ids, but each must exist in layoutId; otherwise the lookup
     * gives null and that view is left unwired.
     */
    open val updateButtonId = R.id.update_button
    open val aboutAppViewId = R.id.about_app
    open val policyPrivacyId = R.id.policy_privacy
    open val layoutId = R.layout.base_settings_fragment

    /**
     * Each lookup reads the current view, so it gives null before the view exists (onViewCreated).
     */
    val updateButton get() = view?.findViewById<View>(updateButtonId) as? ActionProcessButton
    val databaseCheckbox get() = view?.findViewById<View>(R.id.database_checkbox) as? CheckBox
    val photoCheckbox get() = view?.findViewById<View>(R.id.photo_checkbox) as? CheckBox
    val mapCheckbox get() = view?.findViewById<View>(R.id.maps_checkbox) as? CheckBox
    val aboutAppView get() = view?.findViewById<View>(aboutAppViewId)
    val policyPrivacyView get() = view?.findViewById<View>(policyPrivacyId)
    /**
     * Created on first access, which must happen while the fragment is attached, because context!!
     * throws otherwise.
     */
    val languageManager by lazy { LanguageManager.createNewInstance(context!! to TreespotApplication.settings.defaultLocale) }

    /**
     * Subclasses supply these classes as the targets of the intents built in the click listeners.
     */
    abstract val backgroundTaskServiceClass: Class<*>
    abstract val aboutAppActivityClass: Class<*>
    abstract val webViewActivityClass: Class<*>

    override fun
            /**
             * attachToRoot is false because the fragment framework adds the returned view to the
             * container itself.
             */
            onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(layoutId, container, false)

    /**
     * Runs after inflation so the view lookups find their views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareUpdateButton(updateButton)
        prepareAboutAppView(aboutAppView)
        preparePolicyPrivacyView(policyPrivacyView)
    }

    private fun preparePolicyPrivacyView(view: View?) {
        view?.let {
            // The bundle is built once during setup and reused on every click; a click while
            // context is null does nothing.
            val bundle = Bundle().putTitle(getString(R.string.policy_privacy)).putURL(Constants.Urls.POLICY_PRIVACY)
            it.setOnClickListener { context?.startWithBundle(bundle, webViewActivityClass) }
        }
    }

    private fun prepareAboutAppView(view: View?) {
        view?.let {
            val bundle = Bundle().putTitle(getString(R.string.about_application)).putSlug(Constants.Slug.APP_INFO)
            it.setOnClickListener { context?.startWithBundle(bundle, aboutAppActivityClass) }
        }
    }

    private fun prepareUpdateButton(button: ActionProcessButton?) {
        button?.let { processButton ->
            processButton.setOnClickListener {
                // The checkboxes are read at click time, so the current ticks decide which tasks
                // run.
                val taskKeys = gatherTaskKeys(databaseCheckbox, photoCheckbox, mapCheckbox)
                // With nothing checked, no service is started.
                if (taskKeys.isNotEmpty()) {
                    val bundle = Bundle()
                    taskKeys.forEach { key -> bundle.putTask(key) }
                    // The context!! calls throw if the click arrives after the fragment has
                    // detached.
                    context!!.startService(IntentFactory.createWithBundle(context!!, backgroundTaskServiceClass, bundle))
                }
            }
            // Lock the button and show endless progress while background tasks are running
            compositeDisposable.add(TaskEmitter.BackgroundTaskEmitter.inProgressEmitter.subscribe {
                // A true value makes the button unclickable and shows endless progress; a false
                // value resets progress to 0 and makes it clickable again.
                processButton.isClickable = !it
                if (it) {
                    processButton.setMode(ActionProcessButton.Mode.ENDLESS)
                    processButton.setProgress(1)
                } else {
                    processButton.setProgress(0)
                }
            })
        }
    }

    /**
     * Keys keep a fixed order: database, then photos, then map, and a null checkbox counts as
     * unchecked. For example, with only the photo and map boxes ticked, the result is
     * [DOWNLOAD_PICTURES_TASK, DOWNLOAD_MAP_TASK].
     */
    private fun gatherTaskKeys(databaseBox: CheckBox?, photoBox: CheckBox?, mapBox: CheckBox?): List<String> {
        val list = mutableListOf<String>()
        databaseBox?.let { if (databaseBox.isChecked) { list.add(TaskConstants.UPDATE_DATABASE_TASK) } }
        photoBox?.let { if (photoBox.isChecked) { list.add(TaskConstants.DOWNLOAD_PICTURES_TASK) } }
        mapBox?.let { if (mapBox.isChecked) { list.add(TaskConstants.DOWNLOAD_MAP_TASK) } }
        return list
    }
}
