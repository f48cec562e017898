package amistad.framework.pl.treespotframework.router.navigation

import android.content.Context

/** The raw sound resource of a sound type: raw/navigation_<type>; none (0) for NO_SOUND. */
class SoundResTranslator(private val context: Context) {
    fun translate(soundType: RouteSoundType): Int =
            if (soundType == RouteSoundType.NO_SOUND) 0
            else context.resources.getIdentifier("navigation_" + soundType.name.toLowerCase(), "raw", context.packageName)
}
