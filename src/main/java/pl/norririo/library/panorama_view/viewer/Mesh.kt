package pl.norririo.library.panorama_view.viewer

import android.content.res.Resources
import android.graphics.drawable.Drawable

/** The vertices of a mesh read from a raw resource in OBJ form ("v x y z" lines). */
class Mesh private constructor(private val positions: FloatArray) {

    fun getPositionsData(): FloatArray = positions

    companion object {
        /** The drawable is the texture, which only the renderer uses. */
        @JvmStatic
        fun getMesh(objectResource: Int, resources: Resources, texture: Drawable?): Mesh {
            val positions = resources.openRawResource(objectResource).bufferedReader().useLines { lines ->
                lines.filter { it.startsWith("v ") }
                        .flatMap { line -> line.trim().split(Regex("\\s+")).drop(1).take(3).map { it.toFloat() } }
                        .toList()
            }
            return Mesh(positions.toFloatArray())
        }
    }
}
