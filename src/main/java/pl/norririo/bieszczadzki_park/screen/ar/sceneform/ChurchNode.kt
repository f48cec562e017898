/*
 * Church placement for the image-anchored model: it only scales the model node to one tenth and
 * leaves its rotation unchanged.
 */
package pl.norririo.bieszczadzki_park.screen.ar.sceneform

import android.content.Context
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Vector3

class ChurchNode(context: Context, fileName: String) : AugmentedImageNode(context, fileName) {

    override fun translateNode(node: Node) {
        node.localScale = Vector3(0.1f, 0.1f, 0.1f)
    }
}
