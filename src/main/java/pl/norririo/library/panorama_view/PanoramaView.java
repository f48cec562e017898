/*
 * Shows a panorama image wrapped onto a 3D mesh, with marker views floating over it. The
 * constructors and every setter that changes the image or mesh call startRender, which rebuilds
 * the child views and, when both an image source and a mesh exist, goes to initGLSurfaceView. A
 * resource image is loaded at once, while a URL is fetched by DownloadTask through Glide. Once a
 * drawable is ready, initPanoramaView builds the surface view, converts Marker fractions into 3D
 * RawMarkers and stacks a marker overlay on top. The renderer then calls updatePos per marker,
 * creating its cloud view on first sight and placing it on later calls.
 */
package pl.norririo.library.panorama_view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import pl.norririo.library.panorama_view.util.RecalculatePointPosition;
import pl.norririo.library.panorama_view.viewer.CloudCreator;
import pl.norririo.library.panorama_view.viewer.GameRenderer;
import pl.norririo.library.panorama_view.viewer.PanoramaGLSurfaceView;

public class PanoramaView extends FrameLayout {

    /**
     * Stays null until a drawable is ready, so setMarkers and setRawMarkers test it before pushing
     * data.
     */
    private PanoramaGLSurfaceView mPanoramaGLSurfaceView = null;
    private CloudCreator cloudCreator;

    /**
     * -1 means no resource image; with no URL either, startRender builds no surface view.
     */
    private int imageResource = -1;

    private int objectResource = R.raw.sphere;

    /**
     * 3D positions handed to the surface view; startRender clears this list and
     * setMarkers(Drawable, boolean) appends converted markers to it.
     */
    private List<RawMarker> rawMarkers = new ArrayList<>();
    /**
     * Positions given as fractions of the image width and height; calculateByScale multiplies them
     * by pixel sizes.
     */
    private List<Marker> markers = new ArrayList<>();
    private FrameLayout mMarkerLayout;

    /**
     * Keeps updatePos from posting the runnable again on every frame; onDetachedFromWindow resets
     * it so the loop can restart after reattaching.
     */
    private boolean runnableRunning = false;
    private int northRotation;

    private static final int INTERVAL = 400;
    public static final float SCALE_STATIC = 0.5f;
    private Handler handler = new Handler();
    /**
     * Reschedules itself every INTERVAL ms for as long as cloudCreator is non-null, so it stays
     * posted once started.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (cloudCreator != null) {
                cloudCreator.checkIfContains();
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    private Drawable drawable;
    private ProgressBar progress;
    private TextView errorText;
    private DownloadTask downloadTask;
    private String imageUrl;
    private StatusListener statusListener;

    public PanoramaView(Context context) {
        super(context);
        startRender();
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PanoramaView);
        imageResource = a.getResourceId(R.styleable.PanoramaView_image_resource, -1);
        objectResource = a.getResourceId(R.styleable.PanoramaView_object_resource, R.raw.sphere);
        a.recycle();
        startRender();
    }

    public PanoramaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PanoramaView);
        imageResource = a.getResourceId(R.styleable.PanoramaView_image_resource, -1);
        objectResource = a.getResourceId(R.styleable.PanoramaView_object_resource, R.raw.sphere);
        a.recycle();
        startRender();
    }

    public PanoramaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PanoramaView);
        imageResource = a.getResourceId(R.styleable.PanoramaView_image_resource, -1);
        objectResource = a.getResourceId(R.styleable.PanoramaView_object_resource, R.raw.sphere);
        a.recycle();
        startRender();
    }

    /**
     * A new CloudCreator replaces the old one, so cloud views from an earlier image are dropped
     * along with their map.
     */
    public void startRender() {
        cloudCreator = new CloudCreator(getContext());
        if (mMarkerLayout != null) {
            mMarkerLayout.removeAllViews();
        }
        // Also removes any previous surface view and marker layout, so initPanoramaView can add
        // fresh ones without stacking them.
        removeAllViews();
        cloudCreator.getViewHashMap().clear();
        rawMarkers.clear();
        progress = new ProgressBar(getContext());
        errorText = new TextView(getContext());
        // One centred params object is shared by the progress bar and the error text, so both sit
        // in the middle.
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        progress.setLayoutParams(lp);
        errorText.setLayoutParams(lp);
        errorText.setText(R.string.downloading_error_occurred);
        errorText.setTextSize(15);
        errorText.setVisibility(GONE);
        addView(progress);
        addView(errorText);

        if ((imageResource == -1 && imageUrl == null) || objectResource == -1) {
            if (objectResource == -1) {
                Log.e("", "Object resource is NOT implemented!");
            }
        } else {
            initGLSurfaceView();
        }
    }

    private void initGLSurfaceView() {
        progress.setVisibility(VISIBLE);
        // A URL wins over a resource; both setImage(String…) and setImage(int) clear the other
        // source, so normally only one is set.
        if (imageUrl != null) {
            downloadTask = new DownloadTask();
            downloadTask.execute(imageUrl);
        } else if (imageResource != -1) {
            // Resource images are loaded synchronously here, with no background task.
            drawable = getResources().getDrawable(imageResource);
            initPanoramaView(drawable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The task's onPostExecute checks isCancelled, so cancelling here keeps it from adding
        // views after detach.
        cancelDownloadTask();
        handler.removeCallbacks(runnable);
        runnableRunning = false;
    }

    private void cancelDownloadTask() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Keeps the drawable so a later setMarkers(float, List) can recompute positions against the
     * same image size.
     */
    private void initPanoramaView(Drawable drawable) {
        this.drawable = drawable;
        mPanoramaGLSurfaceView = new PanoramaGLSurfaceView(getContext(), objectResource, drawable, northRotation);
        setMarkers(drawable, false);
        startRendering();
    }

    /**
     * With recalculate true, the list is emptied first so repeated calls don't append duplicates.
     * With false, converted markers are added to whatever rawMarkers already holds.
     */
    private void setMarkers(Drawable drawable, boolean recalculate) {
        if (recalculate) {
            rawMarkers.clear();
        }
        RecalculatePointPosition calculatedPosition = new RecalculatePointPosition(getContext(), drawable, objectResource);
        for (Marker marker : markers) {
            double[] position = calculatedPosition.calculateByScale(marker.getX(), marker.getY());
            rawMarkers.add(new RawMarker(marker.getName(), position));
        }
        mPanoramaGLSurfaceView.setRawMarkers(rawMarkers);
        mPanoramaGLSurfaceView.setNorthRotation(northRotation);
    }

    /**
     * Adding the surface view before the overlay makes the overlay the later child, so FrameLayout
     * draws the marker views above the panorama.
     */
    private void startRendering() {
        addView(mPanoramaGLSurfaceView);
        mMarkerLayout = new FrameLayout(getContext());
        mMarkerLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(mMarkerLayout);
        // A fully transparent background keeps the panorama visible through the overlay.
        mMarkerLayout.setBackgroundColor(0x00000000);
        mPanoramaGLSurfaceView.setRawMarkers(rawMarkers);
        mPanoramaGLSurfaceView.setViews(cloudCreator.getViewHashMap());
        mPanoramaGLSurfaceView.setMarkerLayout(mMarkerLayout);
        mPanoramaGLSurfaceView.setUpdatePosListener(new GameRenderer.OnUpdatePosListener() {
            @Override
            public void updatePos(float[] coords, RawMarker marker, float scale) {
                cloudCreator.setScale(scale);
                // Converts the renderer's scale into a view scale: scale 1 gives 0.5 and scale 0.5
                // gives 1.0.
                float scaledScale = SCALE_STATIC / scale;

                // update position
                View cloudView;

                // On a marker's first call only the view is created and added. It is positioned on
                // later calls, once it has been laid out.
                if (cloudCreator.getViewHashMap().containsKey(marker.getId())) {
                    cloudView = cloudCreator.getViewHashMap().get(marker.getId());

                    // A height of 0 means the view hasn't been measured yet, and the offsets below
                    // would be wrong, so positioning waits.
                    if (cloudView != null && cloudView.getHeight() != 0) {
                        int viewWidth = mPanoramaGLSurfaceView.getWidth();
                        int viewHeight = mPanoramaGLSurfaceView.getHeight();
                        // Maps coords from -1..1 to pixels, so with width 1080, coords[0] = 0
                        // gives x = 540.
                        int x = (int) (viewWidth * (coords[0] + 1) / 2);
                        int y = (int) (viewHeight * (coords[1] + 1) / 2);
                        // Anchors the view's bottom centre at the point. Scaling works about the
                        // centre, so for height 200 and scaledScale 0.5 the offset is -200 + 50 =
                        // -150, which puts the scaled bottom edge (150 from the top) exactly on y.
                        int scaleY = (int) ((1 - scaledScale) * cloudView.getHeight() / 2);
                        scaleY = -cloudView.getHeight() + scaleY;
                        int scaleX = -cloudView.getWidth() / 2;

                        cloudView.setTranslationX(x + scaleX);
                        // Flips y because the projected coordinate grows upward while view
                        // translation grows downward.
                        cloudView.setTranslationY(viewHeight - y + scaleY);
                        cloudView.setScaleX(scaledScale);
                        cloudView.setScaleY(scaledScale);
                        if (!runnableRunning) {
                            handler.postDelayed(runnable, INTERVAL);
                            runnableRunning = true;
                        }
                    }
                } else {
                    cloudView = cloudCreator.createCloud(marker);
                    mMarkerLayout.addView(cloudView);
                }
            }

            // Runs the renderer's batch on the UI thread, which requires the view's context to be
            // an Activity.
            public void execute(final List<Runnable> runnables) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (Runnable runnable : runnables) {
                            runnable.run();
                        }
                    }
                });
            }
        });
    }

    public void setMarkers(float degreesToNorth, List<Marker> markers) {
        this.markers = markers;
        // For example, degreesToNorth 0.25 gives (1 - 0.25) * 360 = 270.
        this.northRotation = (int) ((1.0f - degreesToNorth) * 360);
        // Applies immediately only once the panorama exists: after a finished download, or after
        // the surface view is built from a resource. Otherwise the stored markers are used by
        // initPanoramaView.
        // A failed download leaves no surface view, so the markers wait for the next image.
        if (mPanoramaGLSurfaceView != null && (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED)) {
            setMarkers(drawable, true);
        }
    }

    /**
     * The caller's list itself is kept and may be appended to later by setMarkers(Drawable,
     * false).
     */
    public void setRawMarkers(List<RawMarker> rawMarkers) {
        this.rawMarkers = rawMarkers;
        if (mPanoramaGLSurfaceView != null && (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED)) {
            mPanoramaGLSurfaceView.setRawMarkers(this.rawMarkers);
        }
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImage(int imageResource) {
        this.imageResource = imageResource;this.imageUrl = null;
        cancelDownloadTask();
        startRender();
    }

    /**
     * The listener is called from doInBackground, off the UI thread, before the drawable is shown.
     */
    public void setImage(String imageUrl, StatusListener statusListener) {
        this.imageUrl = imageUrl;
        this.imageResource = -1;
        this.statusListener = statusListener;
        cancelDownloadTask();
        startRender();
    }

    public void setImage(String imageUrl) {
        this.setImage(imageUrl,null);
    }

    public int getObjectResource() {
        return objectResource;
    }

    /**
     * Passing -1 makes startRender log an error and build no surface view.
     */
    public void setObjectResource(int objectResource) {
        this.objectResource = objectResource;
        cancelDownloadTask();
        startRender();
    }

    /**
     * Fetches imageUrl through Glide on a background thread. It reads the outer imageUrl field,
     * not its argument.
     */
    class DownloadTask extends AsyncTask<String, Void, Drawable> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(VISIBLE);
            errorText.setVisibility(GONE);
        }

        @Override
        protected Drawable doInBackground(String... strings) {
            if (!isCancelled()) {
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Disk caching of all variants lets a repeated URL load from cache. future.get
                // blocks only this background thread.
                FutureTarget<Drawable> future = Glide.with(getContext())
                        .asDrawable()
                        .apply(options)
                        .load(imageUrl)
                        .submit();
                try {
                    Drawable result = future.get();
                    if (statusListener != null) {
                        statusListener.onSuccess();
                    }
                    return result;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (statusListener != null) {
                        statusListener.onError();
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    if (statusListener != null) {
                        statusListener.onError();
                    }
                }
            }
            // Reached on cancellation or failure; onPostExecute then shows the error text.
            return null;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            // A cancelled task leaves the views alone, since the setter that cancelled it has
            // already rebuilt them via startRender.
            if (!isCancelled()) {
                if (drawable != null) {
                    initPanoramaView(drawable);
                } else {
                    errorText.setVisibility(VISIBLE);
                }
                progress.setVisibility(GONE);
            }
        }
    }
}
