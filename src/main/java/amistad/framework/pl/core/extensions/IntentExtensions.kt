/*
 * Copies a bundle's extras into an intent and returns that same intent for chaining.
 */
package amistad.framework.pl.core.extensions

import android.content.Intent
import android.os.Bundle

fun Intent.withBundle(bundle: Bundle): Intent {
    this.putExtras(bundle)
    return this
}
