/*
 * Lets the user choose how a 3D model is shown. The camera button first asks for camera permission
 * and then opens SceneformActivity, while the house and church buttons open SimpleModelActivity
 * with the matching Renderer.ModelType. The screen has a side menu and a toolbar, and onCreate
 * sets the toolbar's title once the layout exists.
 */
package pl.norririo.bieszczadzki_park.screen.ar

import amistad.framework.pl.core.coreInflater.CoreInflater
import amistad.framework.pl.core.permission.PermissionManager
import amistad.framework.pl.treespotframework.extensions.startWithDefaultAnimation
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.base.BaseActivity
import pl.norririo.bieszczadzki_park.screen.ar.libgdx.Renderer
import pl.norririo.bieszczadzki_park.screen.ar.sceneform.SceneformActivity
import pl.norririo.bieszczadzki_park.screen.ar.simple_model.SimpleModelActivity

class SelectRenderTypeActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_select_render_type
    /**
     * Built lazily, so this setup runs on first access once the activity exists; toolbarView is
     * nullable, hence the safe calls in onCreate.
     */
    override val inflater: CoreInflater by lazy {
        CoreInflater(this)
            .withResidingMenu(rightLayout = R.layout.residing_menu_content, menuBackgroundRes = R.drawable.menu_background)
            .withToolbar(R.layout.models_toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflater.toolbarView?.findViewById<TextView>(R.id.toolbar_title)?.text = getString(R.string.models_3d)
        findViewById<TextView>(R.id.vuforia_button).setOnClickListener {
            // Each tap creates a new PermissionManager; onNext receives true only when camera
            // access is granted.
            PermissionManager(this).cameraPermission
                .subscribeBy(onNext = {
                    if (it) {
                        // Sceneform is started only on API 24 (Android N) or newer; older devices
                        // get a not-supported toast instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            startWithDefaultAnimation(SceneformActivity::class.java)
                        } else {
                            Toast.makeText(this, getString(R.string.phone_not_supported), Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.msg_require_camera), Toast.LENGTH_LONG).show()
                    }
                })
        }
        findViewById<ImageView>(R.id.house_button).setOnClickListener {
            SimpleModelActivity.create(this, Renderer.ModelType.HOUSE)
        }
        findViewById<ImageView>(R.id.church_button).setOnClickListener {
            SimpleModelActivity.create(this, Renderer.ModelType.CHURCH)
        }
    }
}
