/*
 * Turns the sound sets queued in an AudioManager into lists of sound resource ids, one
 * SoundResCollection per set, through SoundResTranslator.
 */
package amistad.framework.pl.treespotframework.router.navigation

import android.content.Context

class AvailableSounds(private val context: Context, private val audioManager: AudioManager?) {
    constructor(context: Context) : this(context, null)

    fun getSounds(): List<SoundResCollection> {
        // getAudio empties the manager's queue, so each set is returned by one call only; without
        // a manager the result is empty.
        val audio = audioManager?.getAudio() ?: listOf()
        val translator = SoundResTranslator(context)
        val result = mutableListOf<SoundResCollection>()
        audio.forEach { set ->
            val soundCollection = mutableListOf<Int>()
            set.soundsCollection.forEach { soundType ->
                soundCollection.add(translator.translate(soundType))
            }
            result.add(SoundResCollection(soundCollection))
        }
        return result
    }
}
