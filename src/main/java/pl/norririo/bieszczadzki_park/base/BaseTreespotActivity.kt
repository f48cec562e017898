package pl.norririo.bieszczadzki_park.base

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.coreInflater.CoreInflater
import amistad.framework.pl.treespotframework.defaultScreenImplementation.base.AbstractBaseTreespotActivity
import amistad.framework.pl.treespotframework.navigationDrawer.NavigationDrawerListener

import android.content.Intent

import com.google.zxing.integration.android.IntentIntegrator

import pl.norririo.bieszczadzki_park.R

@Generated(isImplementedInPlugin = true)
abstract class BaseTreespotActivity : AbstractBaseTreespotActivity() {
    override val navigationDrawerListener: NavigationDrawerListener by lazy {
        CustomDrawerListener(this)
    }

    override val inflater: CoreInflater by lazy {
        CoreInflater(this)
                .withResidingMenu(
                        rightLayout = R.layout.residing_menu_content,
                        menuBackgroundRes = R.drawable.menu_background)
                .withToolbar(R.layout.toolbar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        val listener = QrListener(this)
        // null when the result doesn't come from the QR scanner
        if (result != null)
            listener.obtainQrCode(result)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
