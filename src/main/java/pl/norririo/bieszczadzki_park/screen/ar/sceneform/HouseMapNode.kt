/*
 * House placement for the model node that AugmentedImageNode.setImage builds: a combined rotation
 * and scaling to one twentieth.
 */
package pl.norririo.bieszczadzki_park.screen.ar.sceneform

import android.content.Context
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3

class HouseMapNode(context: Context, fileName: String) : AugmentedImageNode(context, fileName) {

    override fun translateNode(node: Node) {
        // Quaternion multiplication is not commutative, so swapping these two arguments would give
        // a different orientation.
        node.localRotation = Quaternion.multiply(Quaternion(0f, 1f, 0f, -1f), Quaternion(0f, 0f, 1f, 1f))
        node.localScale = Vector3(0.05f, 0.05f, 0.05f)
    }
}
