/*
 * Church placement for the model node that AugmentedImageNode.setImage builds: a fixed local
 * rotation plus uniform scaling.
 */
package pl.norririo.bieszczadzki_park.screen.ar.sceneform

import android.content.Context
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3

class ChurchMapNode(context: Context, fileName: String) : AugmentedImageNode(context, fileName) {

    override fun translateNode(node: Node) {
        val rotXQuaternion = Quaternion(0f, 1f, 0f, 1f)
        val rotZQuaternion = Quaternion(1f, 0f, 0f, -1f)
        rotXQuaternion.set(rotZQuaternion)
        node.localRotation = rotXQuaternion
        // Shrinks the model to one tenth on every axis.
        node.localScale = Vector3(0.1f, 0.1f, 0.1f)
    }
}
