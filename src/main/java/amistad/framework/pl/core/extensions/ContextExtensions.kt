/*
 * Context helpers that start dial, browser, email and service intents and read the orientation and
 * the debuggable flag.
 */
package amistad.framework.pl.core.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle

fun Context.openDialer(phone: String) {
    val intent = Intent(Intent.ACTION_DIAL)
    intent.data = Uri.parse("tel:" + phone)
    startActivity(intent)
}

fun Context.openBrowser(url: String) {
    val url = if (url.startsWith("http://") || url.startsWith("https://")) url else "http://$url"
    val browserIntent = Intent(Intent.ACTION_VIEW)
    browserIntent.data = Uri.parse(url)
    startActivity(browserIntent)
}

fun Context.openEmail(email: String) {
    val emailIntent = Intent(Intent.ACTION_SEND)
    // The message/rfc822 type asks for apps that handle email messages.
    emailIntent.type = "message/rfc822"
    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
    startActivity(emailIntent)
}


fun Context.startServiceWithBundle(bundle: Bundle, serviceClass: Class<*>) {
    val serviceIntent = Intent(this, serviceClass)
    serviceIntent.putExtras(bundle)
    startService(serviceIntent)
}

/**
 * Both are false for an undefined orientation, so isPortrait and isLandscape are not exact
 * opposites.
 */
fun Context.isPortrait() = this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

fun Context.isLandscape() = this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE


/**
 * Follows the debuggable flag in the app's manifest, not a runtime setting.
 */
@SuppressLint("RestrictedApi")
fun Context.isDevelop() = (this.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
