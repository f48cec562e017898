/*
 * Opens the shared map in navigation mode. After the base view setup, it reads a start and an end
 * point from the fragment arguments and sets both. It then starts navigation once the map is
 * ready.
 */
package pl.norririo.bieszczadzki_park.screen.map.detail_navigation

import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.extensions.navigationPoints

import android.os.Bundle
import android.view.View

import pl.norririo.bieszczadzki_park.screen.map.GlobalMapFragment

class NavigationMapFragment : GlobalMapFragment() {


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val points = arguments?.navigationPoints
        val startingPoint = points?.first
        val endingPoint = points?.second
        // Navigation runs only when both points are present; otherwise the plain map stays.
        if (startingPoint != null && endingPoint != null) {
            setStartingPoint(startingPoint)
            setEndingPoint(endingPoint)
            mapView.runOnMap {
                startNavigation()
                TreespotApplication.cameraUpdateCreator.getCameraUpdate(10, listOf(startingPoint, endingPoint))
            }
        }
    }
}
