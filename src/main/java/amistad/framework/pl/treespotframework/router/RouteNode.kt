/*
 * A route graph node joined to others by RouteSegments, with a lookup of the lightest visible
 * segment to a given node. type, previous and distance are mutable fields that this class never
 * reads itself. Only position, elevation and id go into a Parcel, so a node read back has empty
 * segments, type ERROR, previous null and distance 0.
 */
package amistad.framework.pl.treespotframework.router

import amistad.framework.pl.core.database.Entity
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.database.types.RouteNodeType

class RouteNode(
        var position: LatLng? = null,
        var elevation : Double = .0,
        override val id: Int) : Entity(id) {

    val segments = ArrayList<RouteSegment>()
    var type = RouteNodeType.ERROR
    var previous : RouteNode? = null
    var distance = .0

    // Lightest visible segment joining this node with [node]
    fun segmentToNode(node: RouteNode): RouteSegment?{
        var bestWeight : Double? = null
        var bestSegment : RouteSegment? = null

        for (segment in segments){
            if (segment.hidden) continue

            // When a visible segment has a middle node of the target's type, the search stops here
            // and returns the middle node's lookup back to this node, skipping the remaining
            // segments.
            if (segment.middleNode != null && node.type == segment.middleNode!!.type){
                return segment.middleNode!!.segmentToNode(this)
            }
            // A segment matches whether the target is its end or its start. The strict < keeps the
            // first of equal weights, so weights 4, 2, 2 return the first segment of weight 2. The
            // result is null if no visible segment touches the node.
            if ((segment.endNode?.id == node.id) &&
                    (bestWeight == null || segment.weight < bestWeight)) {
                bestSegment = segment
                bestWeight = segment.weight
            } else if ((segment.startNode?.id == node.id) &&
                    (bestWeight == null || segment.weight < bestWeight)) {
                bestSegment = segment
                bestWeight = segment.weight
            }
        }

        return bestSegment
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 1/0 flag comes before the LatLng so the reader knows whether one follows; this order
        // must match createFromParcel.
        position.apply {
            if (this != null) {
                parcel.writeInt(1)
                writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
        parcel.writeDouble(elevation)
        parcel.writeInt(id)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RouteNode> = object : Parcelable.Creator<RouteNode> {
            override fun newArray(size: Int): Array<RouteNode?> = arrayOfNulls(size)
            // Reads fields in the same order writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel): RouteNode = RouteNode(
                    position = if (parcel.readInt() != 0) LatLng.CREATOR.createFromParcel(parcel) else null,
                    elevation = parcel.readDouble(),
                    id = parcel.readInt())
        }
    }
}
