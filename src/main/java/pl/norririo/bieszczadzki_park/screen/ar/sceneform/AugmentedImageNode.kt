package pl.norririo.bieszczadzki_park.screen.ar.sceneform

import android.content.Context
import android.net.Uri
import com.google.ar.core.AugmentedImage
import com.google.ar.core.Pose
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Color
import com.google.ar.sceneform.rendering.Light
import com.google.ar.sceneform.rendering.ModelRenderable
import java.util.concurrent.CompletableFuture

/**
 * Anchor node that places a 3D model, loaded from the given file, on an augmented image.
 */
abstract class AugmentedImageNode(context: Context, fileName: String) : AnchorNode() {

    var cachedImage: AugmentedImage? = null
    private var modelFuture: CompletableFuture<ModelRenderable>? = null

    init {
        if (modelFuture == null) {
            modelFuture = ModelRenderable.builder()
                .setRegistryId(fileName)
                .setSource(context, Uri.parse(fileName))
                .build()
        }
    }

    /**
     * Anchors this node at the image centre and hangs the model child under it. If the model is
     * still loading, this runs now and again once loading ends, so it can run twice for one image.
     */
    fun setImage(image: AugmentedImage) {
        cachedImage = image

        // If the model is not loaded yet, run again once it is.
        val future = modelFuture
        if (future != null && !future.isDone) {
            CompletableFuture.allOf(future).thenAccept { setImage(image) }
        }

        // Set the anchor based on the center of the image.
        anchor = image.createAnchor(image.centerPose)

        val nearCorner = Node()
        val farCorner = Node()

        val nearRight = Pose.makeTranslation(0f, 0f, 0f)
        val farLeft = Pose.makeTranslation(0f, 0f, 0f)

        // Node that renders the model.
        nearCorner.parent = this
        nearCorner.localPosition = Vector3(nearRight.tx(), nearRight.ty(), nearRight.tz())
        // getNow(null) gives null while the model is loading, so an early pass has no renderable.
        nearCorner.renderable = modelFuture?.getNow(null)

        // Yellow spotlight; it is not attached to any node.
        val spotLight = Light.builder(Light.Type.SPOTLIGHT)
            .setColor(Color(android.graphics.Color.YELLOW))
            .setShadowCastingEnabled(true)
            .build();

        farCorner.parent = this
        farCorner.localPosition = Vector3(farLeft.tx(), farLeft.ty(), farLeft.tz())

        // Only the model node goes to the subclass for scale and rotation. farCorner keeps its
        // default transform.
        translateNode(nearCorner)
    }

    /**
     * Receives the model node after it is parented, so its local values are relative to the image
     * anchor.
     */
    abstract fun translateNode(node: Node)
}
