/*
 * A MapView that holds back map work until the GoogleMap is ready. It then routes map events
 * through ordered lists of actions and keeps one floating cloud view pinned to a map position.
 * getMapAsync wraps the caller's callback. Once the map arrives, it stores the map, puts built-in
 * actions at the front of the click, camera-move and camera-idle lists, and posts a block. That
 * block runs the queued runnables and then installs the listeners. Camera move and idle events
 * pass through checkCameraTiltAndBearing, which calls the orientation actions only when tilt or
 * bearing has changed. Nothing queued runs until getMapAsync has been called.
 */
package library.admistad.pl.map_library.ControlledMapView

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline

import library.admistad.pl.map_library.Cloud.AbsCloudView
import library.admistad.pl.map_library.Cloud.BaseCloudView

class ControlledMapView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?=null, defStyleAttr:Int =0):MapView(context, attributeSet, defStyleAttr)
{
    /**
     * Stays null until the getMapAsync callback fires. runOnMap reads it to decide whether to post
     * work now or queue it.
     */
    private var googleMap: GoogleMap? = null
    var polygonsClickListener: OnPolygonsClickListener?  = null
    var polylineClickListener: OnPolylineClickListener?  = null
    /**
     * Work queued before the map exists. The posted block in getMapAsync runs all of it once and
     * then clears the list.
     */
    private val runnables = ArrayList<(GoogleMap)->Unit>()
    /**
     * The listeners read each action list from its end, so an action added later runs first and
     * can stop the rest by returning true.
     */
    private val onMapClickActions = ArrayList<(GoogleMap, LatLng)->Boolean>()
    private val onMapLongClickActions = ArrayList<(GoogleMap, LatLng)->Boolean>()
    private val onMapOrientationChangedActions = ArrayList<(GoogleMap, Float, Float)->Boolean>()
    private val onMapCameraMoveActions = ArrayList<(GoogleMap)->Boolean>()
    private val onMapCameraIdleActions = ArrayList<(GoogleMap)->Boolean>()
    private val onPolylineClickActions = ArrayList<(Polyline)->Boolean>()
    private val onPolygonClickActions = ArrayList<(Polygon)->Boolean>()
    private var paddingTop: Int = 0
    /**
     * The backing field changes only when the runnable runs, so until the map is ready the getter
     * still returns the old value. The other three sides are read through their getters when the
     * runnable runs. For example, if mapPaddingTop = 20 and then mapPaddingLeft = 5 are set while
     * queued, the second call applies top 20 and left 5.
     */
    var mapPaddingTop: Int get() = paddingTop; set(value) {
        runOnMap {
            paddingTop = value
            it.setPadding(mapPaddingLeft, value, mapPaddingRight, mapPaddingBottom)
        }
    }
    private var paddingBottom: Int = 0
    var mapPaddingBottom: Int get() = paddingBottom; set(value) {
        runOnMap {
            paddingBottom = value
            it.setPadding(mapPaddingLeft, mapPaddingTop, mapPaddingRight, value)
        }
    }
    private var paddingRight: Int = 0
    var mapPaddingRight: Int get() = paddingRight; set(value) {
        runOnMap {
            paddingRight = value
            it.setPadding(mapPaddingLeft, mapPaddingTop, value, mapPaddingBottom)
        }
    }
    private var paddingLeft: Int = 0
    var mapPaddingLeft: Int get() = paddingLeft; set(value) {
        runOnMap {
            paddingLeft = value
            it.setPadding(value, mapPaddingTop, mapPaddingRight, mapPaddingBottom)
        }
    }
    /**
     * When the map is known, the work is posted to the view's message queue rather than run
     * inline, so it always runs after the current call returns.
     */
    fun runOnMap(onMapRunnable: (GoogleMap)->Unit){
        val map = googleMap

        if(map!=null){
            post { onMapRunnable(map) }
        }else{
            runnables.add(onMapRunnable)
        }
    }
    fun addOnMapClickAction(onMapClickAction: (GoogleMap, LatLng)->Boolean){
        onMapClickActions.add(onMapClickAction)
    }
    fun addOnMapLongClickAction(onMapLongClickAction: (GoogleMap, LatLng)->Boolean){
        onMapLongClickActions.add(onMapLongClickAction)
    }
    fun addOnMapCameraMoveAction(onMapCameraMoveAction: (GoogleMap)->Boolean){
        onMapCameraMoveActions.add(onMapCameraMoveAction)
    }
    fun addOnMapCameraIdleAction(onMapCameraIdleAction: (GoogleMap)->Boolean){
        onMapCameraIdleActions.add(onMapCameraIdleAction)
    }
    fun addOnPolylineClickAction(onPolylineClickAction: (Polyline)->Boolean){
        onPolylineClickActions.add(onPolylineClickAction)
    }
    fun addOnPolygonClickAction(onPolygonClickAction: (Polygon)->Boolean){
        onPolygonClickActions.add(onPolygonClickAction)
    }

    fun addOnMapOrientationChangeAction(onMapOrientationChangeAction: (GoogleMap, Float, Float)->Boolean){
        onMapOrientationChangedActions.add(onMapOrientationChangeAction)
    }

    /**
     * A full-size transparent layer, added as a child of this view once the map is ready.
     */
    val cloudContainer = FrameLayout(context)

    /**
     * Built lazily on the first register call in getMapAsync. The cast throws if the view's
     * context is not a LifecycleOwner.
     */
    private val lifeCycleController : LifeCycleController by lazy {
        LifeCycleController(context as LifecycleOwner) }

    private var lastCloud: AbsCloudView.Cloud<*>? = null
    private var lastPosition: LatLng? = null
    /**
     * Only one cloud exists at a time. If the map is not ready yet, the projection is null and the
     * cloud is placed at screen point (0, 0) until a camera move moves it.
     */
    fun showCloud(latLng: LatLng,  cloud: BaseCloudView<*>){
        removeLastCloud()

        lastPosition = latLng

        val point = googleMap?.projection?.toScreenLocation(lastPosition!!)

        lastCloud = cloud.showView(point?.x ?: 0, point?.y ?: 0)
    }

    override fun getMapAsync(callback: OnMapReadyCallback?) {
        super.getMapAsync {
            // The caller's callback runs before googleMap is stored, before the built-in actions
            // are added and before the queued runnables run.
            callback?.onMapReady(it)

            googleMap = it

            // At index 0 this action is read last, so the polygon and polyline listeners are only
            // checked when every user click action has returned false.
            onMapClickActions.add(0){
                _: GoogleMap, it: LatLng ->
                polygonsClickListener?.checkClick(it)
                polylineClickListener?.checkClick(it)
                false
            }

            // Projects the stored position to screen coordinates again on every camera move, so
            // the cloud follows the map. A cloud that reports itself removed is left alone.
            onMapCameraMoveActions.add(0){
                lastCloud?.let {
                    cloud ->
                    if(!cloud.isRemoved()){
                        val point = it.projection.toScreenLocation(lastPosition!!)
                        cloud.updatePosition(point.x, point.y)
                    }
                }

                checkCameraTiltAndBearing(it.cameraPosition.tilt, it.cameraPosition.bearing, it)

                false
            }
            onMapCameraIdleActions.add(0){
                checkCameraTiltAndBearing(it.cameraPosition.tilt, it.cameraPosition.bearing, it)

                false
            }

            // Each listener runs its actions from the last added one down and stops at the first that returns true
            post {
                // Queued runnables run before any listener is installed, so their effects are in
                // place before the first event is handled.
                runnables.forEach {
                    onMapRunnable ->
                    onMapRunnable.invoke(it)
                }

                runnables.clear()

                it.setOnCameraMoveListener {
                    // With three actions, i starts at 2. If action 2 returns false, action 1 runs;
                    // if action 1 returns true, the loop stops. Action 0 always ends the loop,
                    // whatever it returns. For an empty list i is -1 and nothing runs. The
                    // listeners below follow the same pattern.
                    var i = this.onMapCameraMoveActions.size - 1
                    if(i>=0){
                        while (true){
                            val onMapCameraMoveAction = onMapCameraMoveActions[i]
                            if(onMapCameraMoveAction(it)||i==0) break
                            i--
                        }

                    }
                }

                it.setOnMapClickListener {
                    latLng ->
                    var i = this.onMapClickActions.size - 1
                    if(i>=0){
                        while (true){
                            val onMapClickAction = onMapClickActions[i]
                            if(onMapClickAction(it,latLng)||i==0) break
                            i--
                        }

                    }
                }

                it.setOnCameraIdleListener {
                    var i = this.onMapCameraIdleActions.size - 1
                    if(i>=0){
                        while (true){
                            val onMapCameraIdleAction = onMapCameraIdleActions[i]
                            if(onMapCameraIdleAction(it)||i==0) break
                            i--
                        }

                    }
                }

                it.setOnMapLongClickListener {
                    latLng ->
                    var i = this.onMapLongClickActions.size - 1
                    if(i>=0){
                        while (true){
                            val onMapClickAction = onMapLongClickActions[i]
                            if(onMapClickAction(it,latLng)||i==0) break
                            i--
                        }

                    }
                }

                it.setOnPolylineClickListener {
                    polyline ->
                    var i = this.onPolylineClickActions.size - 1
                    if(i>=0){
                        while (true){
                            val onPolylineClickAction = onPolylineClickActions[i]
                            if(onPolylineClickAction(polyline)||i==0) break
                            i--
                        }

                    }
                }

                it.setOnPolygonClickListener {
                    polygon ->
                    var i = this.onPolygonClickActions.size - 1
                    if(i>=0){
                        while (true){
                            val onPolygonClickAction = onPolygonClickActions[i]
                            if(onPolygonClickAction(polygon)||i==0) break
                            i--
                        }

                    }
                }
            }

            cloudContainer.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            cloudContainer.setBackgroundColor(Color.TRANSPARENT)

            // The layer is added each time the map callback fires.
            addView(cloudContainer)
        }

        // Runs at once, without waiting for the map to be ready.
        lifeCycleController.register(this)

    }

    /**
     * Both start at 0, so a camera at tilt 0 and bearing 0 does not trigger the orientation
     * actions.
     */
    private var mapTilt = 0f
    private var mapBearing = 0f

    private fun checkCameraTiltAndBearing(tilt: Float, bearing: Float, googleMap: GoogleMap) {
        if(tilt!= mapTilt||bearing!= mapBearing){
            mapTilt = tilt
            mapBearing = bearing

            var i = this.onMapOrientationChangedActions.size - 1

            if(i>=0){
                while (true){
                    val onMapOrientationChanged = onMapOrientationChangedActions[i]

                    // The actions receive bearing first and tilt second, the reverse of this
                    // method's own parameter order.
                    if(onMapOrientationChanged(googleMap, mapBearing, mapTilt)||i==0) break

                    i--
                }
            }

        }
    }

    /**
     * Clearing lastCloud also stops the camera-move action from repositioning the cloud.
     */
    fun removeLastCloud(){
        lastCloud?.remove()
        lastCloud = null
        lastPosition = null
    }

    fun zoomCamera(amount: Int =1){
        // The zoom is relative to the current level: 1 zooms in one level and a negative amount
        // zooms out.
        runOnMap { it.animateCamera(CameraUpdateFactory.zoomBy(amount.toFloat())) }
    }
    fun zoomCamera(amount: Int =1, position: LatLng){
        // The current zoom is read when the runnable runs. At zoom 10 with amount 2, the camera
        // animates to position at zoom 12.
        runOnMap { it.animateCamera(CameraUpdateFactory.newLatLngZoom(position, it.cameraPosition.zoom + amount)) }
    }



}
