/*
 * Wraps a libGDX model instance so that materials marked as transparent are drawn with alpha
 * blending. Every constructor passes its arguments unchanged to the matching ModelInstance
 * constructor and then calls init, which needs the superclass to have already filled
 * this.materials. init walks those materials once and adds a blending attribute to each one whose
 * id contains the marker text, leaving the rest as they were.
 */
package pl.norririo.bieszczadzki_park.screen.ar.libgdx.model;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

/**
 * The class has the same simple name as the libGDX Model it wraps, so every constructor spells the
 * source type as com.badlogic.gdx.graphics.g3d.Model to keep it from resolving to this class.
 */
public class Model extends ModelInstance {

    /**
     * init runs after super in each constructor because only then does the materials list hold
     * this instance's materials; a new constructor must end with the same call or its transparent
     * materials stay opaque.
     */
    public Model(com.badlogic.gdx.graphics.g3d.Model model) {
        super(model);
        init();
    }

    public Model(com.badlogic.gdx.graphics.g3d.Model model, String rootNodeId, boolean mergeTransform) {
        super(model, rootNodeId, mergeTransform);
        init();
    }

    public Model(com.badlogic.gdx.graphics.g3d.Model model, Matrix4 transform, String rootNodeId, boolean mergeTransform) {
        super(model, transform, rootNodeId, mergeTransform);
        init();
    }

    public Model(com.badlogic.gdx.graphics.g3d.Model model, String rootNodeId, boolean mergeTransform, boolean shareKeyframes) {
        super(model, rootNodeId, mergeTransform, shareKeyframes);
        init();
    }

    public Model(com.badlogic.gdx.graphics.g3d.Model model, Matrix4 transform, String rootNodeId, boolean mergeTransform, boolean shareKeyframes) {
        super(model, transform, rootNodeId, mergeTransform, shareKeyframes);
        init();
    }

    public Model(com.badlogic.gdx.graphics.g3d.Model model, String rootNodeId, boolean mergeTransform, boolean shareKeyframes, boolean shareMaterials) {
        super(model, rootNodeId, mergeTransform, shareKeyframes, shareMaterials);
        init();
    }

    public Model(com.badlogic.gdx.graphics.g3d.Model model, Matrix4 transform, String rootNodeId, boolean mergeTransform, boolean shareKeyframes, boolean shareMaterials) {
        super(model, transform, rootNodeId, mergeTransform, shareKeyframes, shareMaterials);
        init();
    }

    public Model(com.badlogic.gdx.graphics.g3d.Model model, Matrix4 transform, String rootNodeId, boolean mergeTransform, boolean shareKeyframes, boolean shareMaterials, boolean shareTextures) {
        super(model, transform, rootNodeId, mergeTransform, shareKeyframes, shareMaterials, shareTextures);
        init();
    }

    public Model(com.badlogic.gdx.graphics.g3d.Model model, String... rootNodeIds) {
        super(model, rootNodeIds);
        init();
    }

    public Model(com.badlogic.gdx.graphics.g3d.Model model, Matrix4 transform, String... rootNodeIds) {
        super(model, transform, rootNodeIds);
        init();
    }

    public Model(com.badlogic.gdx.graphics.g3d.Model model, Array<String> rootNodeIds) {
        super(model, rootNodeIds);
        init();
    }

    public Model(com.badlogic.gdx.graphics.g3d.Model model, Matrix4 transform, Array<String> rootNodeIds) {
        super(model, transform, rootNodeIds);
        init();
    }

    public Model(com.badlogic.gdx.graphics.g3d.Model model, Matrix4 transform, Array<String> rootNodeIds,  boolean shareTextures) {
        super(model, transform, rootNodeIds, shareTextures);
        init();
    }

    public Model(com.badlogic.gdx.graphics.g3d.Model model, Vector3 position) {
        super(model, position);
        init();
    }

    public Model(com.badlogic.gdx.graphics.g3d.Model model, float x, float y, float z) {
        super(model, x, y, z);
        init();
    }

    public Model(com.badlogic.gdx.graphics.g3d.Model model, Matrix4 transform) {
        super(model, transform);
        init();
    }

    public Model(ModelInstance modelInstance) {
        super(modelInstance);
        init();
    }

    public Model(ModelInstance modelInstance, Matrix4 transform) {
        super(modelInstance, transform);
        init();
    }

    public Model(ModelInstance modelInstance, Matrix4 transform, boolean shareKeyframes) {
        super(modelInstance, transform, shareKeyframes);
        init();
    }

    // Materials whose id marks them as transparent get alpha blending.
    private void init() {
        for (Material material : this.materials) {
            // The test is a case-sensitive substring match, so ids such as glass_transparent or
            // transparent_leaves qualify while Transparent does not.
            if (material.id.contains("transparent")) {
                // Source alpha over one-minus-source-alpha mixes each fragment with what lies
                // behind it by its alpha: a red fragment with alpha 0.25 over black gives a red
                // value of 0.25, with 0.75 of the background showing through.
                BlendingAttribute blending = new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                // libGDX keeps one attribute per type on a material, so this replaces any blending
                // the material already had.
                material.set(blending);
            }
        }
    }

}
