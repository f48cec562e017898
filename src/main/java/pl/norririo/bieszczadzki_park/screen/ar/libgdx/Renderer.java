/*
 * Draws one of two 3D models, church or house, from a fixed camera at the origin, and adds two
 * smoke plumes when the house is shown. The constructor queues the models and the smoke effect on
 * an AssetManager. Each render call first polls that manager and draws nothing until loading
 * finishes. doneLoading then fills the model list, starts two copies of the smoke and notifies the
 * listener. Smoke is drawn inside the same modelBatch pass as the model. dispose releases the
 * batch, the smoke template and the manager.
 */
package pl.norririo.bieszczadzki_park.screen.ar.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.g3d.particles.batches.BillboardParticleBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;

public class Renderer {
    private static final float MODEL_SCALE = 8.f;

    private Environment lights;
    private PerspectiveCamera camera;
    private ModelBatch modelBatch;
    /**
     * Filled only in doneLoading, in load order: index 0 holds the cerkiew model and index 1 the
     * dworek; render selects by these indices.
     */
    private List<Model> models = new ArrayList<>();
    private boolean cameraReversed = false;
    /**
     * True from the constructor until doneLoading runs; while it is true, render only polls the
     * AssetManager.
     */
    private boolean loading;

    private ParticleEffect effect;
    private ParticleEffect effect2;

    AssetManager assets;
    private ParticleSystem particleSystem;
    private ModelType modelType;
    private OnModelChangeListener onModelChangeListener;

    public Renderer(boolean cameraReversed, OnModelChangeListener onModelChangeListener) {
        this.onModelChangeListener = onModelChangeListener;
        // The listener is dereferenced here, so it must be non-null; it is told NONE before any
        // asset is queued.
        this.onModelChangeListener.onModelChange(ModelType.NONE);
        this.cameraReversed = cameraReversed;

        lights = new Environment();
        lights.set(new ColorAttribute(ColorAttribute.AmbientLight, Color.WHITE));
        // The viewport is 60 degrees wide and screen-sized, and anything nearer than 5 or farther
        // than 3000 is clipped.
        camera = new PerspectiveCamera(60, Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight());
        camera.near = 5;
        camera.far = 3000;
        camera.position.set(new Vector3(0, 0, 0));
        camera.lookAt(new Vector3(0, 0, 1));
        camera.update();
        modelBatch = new ModelBatch();

        // particle effects are drawn through a billboard batch bound to the camera
        particleSystem = new ParticleSystem();
        BillboardParticleBatch billboardParticleBatch = new BillboardParticleBatch();
        billboardParticleBatch.setCamera(camera);
        particleSystem.add(billboardParticleBatch);

        assets = new AssetManager();
        // The load parameter passes the system's batches to the loader, so the billboard batch
        // must already be added, as it is above.
        ParticleEffectLoader.ParticleEffectLoadParameter loadParam = new ParticleEffectLoader.ParticleEffectLoadParameter(particleSystem.getBatches());
        assets.load("ar/smoke.pfx", ParticleEffect.class, loadParam);
        assets.load("ar/cerkiew.g3db", Model.class);
        assets.load("ar/dworek.g3db", Model.class);
        loading = true;
    }

    ParticleEffect smokeEffect;

    private void doneLoading() {
        models.add(assets.get("ar/cerkiew.g3db", Model.class));
        models.add(assets.get("ar/dworek.g3db", Model.class));
        smokeEffect = assets.get("ar/smoke.pfx");
        // Two copies of the template are started so that the two plumes can sit at separate
        // positions; the template itself is kept so dispose can free it.
        effect = smokeEffect.copy();
        effect.init();
        effect.start();
        effect2 = smokeEffect.copy();
        effect2.init();
        effect2.start();
        particleSystem.add(effect);
        particleSystem.add(effect2);
        loading = false;
        onModelChangeListener.onModelLoaded();
    }

    private void translate(ParticleEffect effect, Vector3 position) {
        Matrix4 transform = new Matrix4();
        transform.idt();
        transform.setToTranslation(new Vector3(position));
        effect.setTransform(transform);
    }

    private void renderParticleEffects(ParticleSystem particleSystem) {
        // Positions are set again every frame: x -38 and x -322, both 150 below and 180 ahead of a
        // camera looking along +z.
        translate(effect, new Vector3(-38, -150, 180));
        translate(effect2, new Vector3(-322, -150, 180));
        //if there is another particle effect, you have to translate it too
        particleSystem.update();
        particleSystem.begin();
        particleSystem.draw();
        particleSystem.end();
        modelBatch.render(particleSystem);
    }

    public void render(){
        // Because of the short-circuit, assets.update is called only while loading; the frame that
        // completes loading runs doneLoading and still draws.
        if (loading && assets.update())
            doneLoading();
        else if (loading) //return if assets loading
            return;

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glEnable(GL20.GL_CULL_FACE);


        // The dworek for HOUSE, else the cerkiew.
        pl.norririo.bieszczadzki_park.screen.ar.libgdx.model.Model model
                = new pl.norririo.bieszczadzki_park.screen.ar.libgdx.model.Model(models.get(modelType == ModelType.HOUSE ? 1 : 0));

        modelBatch.begin(camera);
        Gdx.gl.glDepthMask(true);
        // The model is lit only by the white ambient light set in the constructor.
        modelBatch.render(model, lights);
        if (modelType == ModelType.HOUSE) {
            renderParticleEffects(particleSystem);
        }
        modelBatch.end();

        // Turns off what this frame enabled, and blending too, so later drawing starts without
        // them.
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    /**
     * smokeEffect is set only in doneLoading, so before that there is none to free.
     */
    public void dispose() {
        // Disposing the AssetManager unloads whatever it loaded, including both models.
        modelBatch.dispose();
        if (smokeEffect != null) smokeEffect.dispose();
        assets.dispose();
    }

    /**
     * onModelChange receives NONE at construction; onModelLoaded is called once, after all assets
     * are ready.
     */
    public interface OnModelChangeListener {
        void onModelChange(ModelType modelType);

        void onModelLoaded();
    }

    /**
     * HOUSE selects the dworek model with smoke; CHURCH and NONE both select the cerkiew model
     * without smoke.
     */
    public enum ModelType {
        HOUSE, CHURCH, NONE;
    }
}
