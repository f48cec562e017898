/*
 * A libGDX ApplicationListener that shows a loaded 3D model over a full-screen sky image. create
 * sets up the camera with touch controls, the batches and a particle system, then queues the smoke
 * effect and the model in an AssetManager. render polls that manager every frame while the loading
 * flag is set; once the queue finishes, doneLoading builds the model instance, notifies the
 * listener and clones the smoke effect twice. Until then each frame is only cleared to white.
 */
package pl.norririo.bieszczadzki_park.screen.ar.simple_model

import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.PerspectiveCamera
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g3d.Environment
import com.badlogic.gdx.graphics.g3d.Model
import com.badlogic.gdx.graphics.g3d.ModelBatch
import com.badlogic.gdx.graphics.g3d.ModelInstance
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffectLoader
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem
import com.badlogic.gdx.graphics.g3d.particles.batches.BillboardParticleBatch
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.math.Vector3

class SimpleRenderer(private val modelName: String, val onModelLoaded: OnModelLoaded) :
    ApplicationListener {

    /**
     * Created on first use, which happens in create when the first load is queued.
     */
    private val assets: AssetManager by lazy { AssetManager() }
    /**
     * Set at the end of create and cleared by doneLoading, so the manager is polled only until the
     * queue first completes.
     */
    private var loading = false

    private var camera: PerspectiveCamera? = null
    private var modelBatch: ModelBatch? = null
    private var model: Model? = null
    private var modelInstance: ModelInstance? = null
    private var environment: Environment? = null

    private var spriteBatch: SpriteBatch? = null
    private var backgroundTexture: Texture? = null

    private var particleSystem: ParticleSystem? = null

    /**
     * The loaded effect serves as a template, and effect and effect2 are copies of it.
     */
    private var smokeEffect: ParticleEffect? = null
    private var effect: ParticleEffect? = null
    private var effect2: ParticleEffect? = null


    override fun create() {
        // The camera sits at (0, 100, 100) aiming at the origin, so it looks down at 45 degrees
        // and clips anything nearer than 5 or farther than 300 units. The controller becomes the
        // input processor, so drags rotate and pinches zoom the view.
        PerspectiveCamera(
            75f,
            Gdx.graphics.width.toFloat(),
            Gdx.graphics.height.toFloat()
        ).apply {
            camera = this
            position.set(0f, 100f, 100f)
            lookAt(0f, 0f, 0f)
            near = 5f
            far = 300f
            val inputController = CameraInputController(this)
            inputController.pinchZoomFactor = 70f
            inputController.rotateAngle = 180f
            Gdx.input.inputProcessor = inputController
        }
        modelBatch = ModelBatch()
        spriteBatch = SpriteBatch()

        particleSystem = ParticleSystem()
        // The billboard batch must join the system before the effect load is queued, because the
        // load parameter hands the system's batches to the effect loader.
        BillboardParticleBatch().apply {
            setCamera(camera)
            particleSystem?.add(this)
        }
        val batches = particleSystem?.batches
        val loader: ParticleEffectLoader.ParticleEffectLoadParameter =
            ParticleEffectLoader.ParticleEffectLoadParameter(batches)
        assets.load("ar/smoke.pfx", ParticleEffect::class.java, loader)

        assets.load(modelName, Model::class.java)
        backgroundTexture = Texture("ar/sky.png")

        Environment()
            .apply {
                set(
                    ColorAttribute(
                        ColorAttribute.AmbientLight,
                        0.8f,
                        0.8f,
                        0.8f,
                        1f
                    )
                )
            }.also {
                environment = it
            }
        loading = true
    }

    override fun render() {
        // Each update call advances loading a little and returns true once everything queued is
        // done; clearing the flag in doneLoading makes this fire only once.
        if (loading && assets.update())
            doneLoading()
        Gdx.gl.glViewport(0, 0, Gdx.graphics.width, Gdx.graphics.height)
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT or GL20.GL_DEPTH_BUFFER_BIT)
        camera?.update()
        // Nothing but the white clear is drawn until doneLoading has built the instance.
        if (modelInstance != null && environment != null) {
            // The sprite pass comes first so the model is drawn over the sky.
            renderBackground()
            modelBatch?.begin(camera)
            modelBatch?.render(modelInstance, environment)
            modelBatch?.end()
        }
    }

    private fun doneLoading() {
        // The listener hears of the load before the instance is built.
        onModelLoaded.onLoaded()
        model = assets.get(modelName, Model::class.java)
        // Turns the model a quarter turn, -90 degrees about the Y axis.
        modelInstance = ModelInstance(model!!)
        modelInstance?.transform?.rotate(0f, 1f, 0f, -90f)

        val smoke = assets.get<ParticleEffect>("ar/smoke.pfx")
        smokeEffect = smoke
        // Each copy is a separate instance, so the two effects can be placed and run apart; init
        // and start get them ready to emit.
        effect = smokeEffect?.copy()
        effect?.init()
        effect?.start()
        effect2 = smokeEffect?.copy()
        effect2?.init()
        effect2?.start()

        particleSystem?.add(effect)
        particleSystem?.add(effect2)
        loading = false
    }

    /**
     * The texture is stretched over the whole screen, whatever its aspect ratio.
     */
    private fun renderBackground() {
        spriteBatch?.begin()
        spriteBatch?.draw(
            backgroundTexture,
            0f,
            0f,
            Gdx.graphics.width.toFloat(),
            Gdx.graphics.height.toFloat()
        )
        spriteBatch?.end()
    }

    private fun renderParticleEffects(particleSystem: ParticleSystem?) {
        translate(effect, Vector3(-38f, 0f, 280f))
        translate(effect2, Vector3(-322f, 0f, 280f))

        particleSystem?.update()
        particleSystem?.begin()
        particleSystem?.draw()
        particleSystem?.end()
        modelBatch?.render(particleSystem)
    }

    private fun translate(effect: ParticleEffect?, position: Vector3) {
        val matrix = Matrix4()
        matrix.idt()
        matrix.setToTranslation(Vector3(position))
        effect?.setTransform(matrix)
    }

    override fun resize(width: Int, height: Int) {}

    override fun pause() {}

    override fun resume() {}

    override fun dispose() {
        modelBatch?.dispose()
        model?.dispose()
        smokeEffect?.dispose()
    }

    /**
     * Lets the caller react when the model has finished loading, for example by hiding a progress
     * view.
     */
    interface OnModelLoaded {

        fun onLoaded()

    }
}
