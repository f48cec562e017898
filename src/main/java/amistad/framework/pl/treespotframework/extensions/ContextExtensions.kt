/*
 * Starts activities with a shared slide transition, and adds helpers for map navigation and the
 * soft keyboard. The start variants build an Intent for the target class and attach extras through
 * the Bundle helpers. All of them then go through startWithDefaultAnimation. That method applies
 * the slide only when the context is a FragmentActivity.
 */
package amistad.framework.pl.treespotframework.extensions

import amistad.framework.pl.treespotframework.R

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.google.android.gms.maps.model.LatLng

import pl.norririo.framework.database.types.CategoryType

fun Context.startWithDefaultAnimation(intent: Intent) {
    startActivity(intent)
    // The transition is set after startActivity. Other contexts, such as an Application, start the
    // activity with no custom animation.
    if (this is FragmentActivity) this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
}

fun Context.startWithDefaultAnimation(activityClass: Class<*>) {
    startWithDefaultAnimation(Intent(this, activityClass))
}

fun Context.startWithCategoryId(id: Int, activityClass: Class<*>) {
    // Runs before startActivity, and startWithDefaultAnimation sets the slide transition again
    // afterwards.
    if (this is FragmentActivity) this.overridePendingTransition(0, 0)
    val intent = Intent(this, activityClass)
    intent.putExtras(Bundle().putCategoryId(id))
    startWithDefaultAnimation(intent)
}

fun Context.startWithBundle(bundle: Bundle, activityClass: Class<*>) {
    val intent = Intent(this, activityClass)
    intent.putExtras(bundle)
    startWithDefaultAnimation(intent)
}


fun Context.startWithCategoryType(type: CategoryType, activityClass: Class<*>) {
    val intent = Intent(this, activityClass)
    intent.putExtras(Bundle().putCategoryType(type))
    startWithDefaultAnimation(intent)
}

fun Context.startWithItemId(id: Int, activityClass: Class<*>) {
    val intent = Intent(this, activityClass)
    intent.putExtras(Bundle().putItemId(id))
    startWithDefaultAnimation(intent)
}

fun Context.startGoogleMapNavigation(userLatLng: LatLng, destLatLng: LatLng) {
    // daddr carries the destination and saddr the start. For example, destination (52.2, 21.0) and
    // user (50.1, 19.9) give daddr=52.2,21.0&saddr=50.1,19.9.
    var uriString = "http://maps.google.com/maps?daddr="
    uriString += destLatLng.latitude.toString()
    uriString += ","
    uriString += 	destLatLng.longitude.toString()

    uriString += "&saddr="
    uriString += userLatLng.latitude.toString()
    uriString += ","
    uriString += 	userLatLng.longitude.toString()
    // ACTION_VIEW lets whichever app handles the URL open it.
    startActivity(Intent(android.content.Intent.ACTION_VIEW,
            Uri.parse(uriString)))
}

fun Context.hideKeyboard(focusedView: View) {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses the view's window token, so the view should be attached to a window.
    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0)
}

fun Context.showKeyboard() {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // toggleSoftInput toggles, so calling it while the keyboard is already shown can hide it
    // instead.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}
