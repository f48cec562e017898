/*
 * Builds the cloud view for a simple item by inflating the row_cloud_view layout and putting the
 * item's name into its name text view, with a duration of zero.
 */
package amistad.framework.pl.treespotframework.router.cloud

import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import library.admistad.pl.map_library.Cloud.BaseCloudView

class SimpleItemCloudView<T: AbstractSimpleItem>(container: FrameLayout):
    BaseCloudView<T>(container) {

    override val duration: Long = 0L

    override fun prepareView(item: T): View {
        // Inflated without a parent, so the layout's root gets no layout params from a container.
        val view = inflater.inflate(R.layout.row_cloud_view, null)
        val nameView = view.findViewById<TextView>(R.id.name)
        nameView.text = item.name
        return view
    }
}
