/*
 * Builds an explicit Intent for the given component class and copies every entry of the bundle
 * into its extras.
 */
package amistad.framework.pl.core.staticFactories

import android.content.Context
import android.content.Intent
import android.os.Bundle

class IntentFactory {

    companion object {
        fun createWithBundle(context: Context, intentClass: Class<*>?, bundle: Bundle): Intent {
            val intent = Intent(context, intentClass)
            intent.putExtras(bundle)
            return intent
        }
    }
}
