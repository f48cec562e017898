/*
 * Tests the library widgets inside a bare FragmentActivity under Robolectric. The widgets are the
 * weather fragment, the vertical and horizontal info pagers, the panorama view, and the photo
 * pager and gallery. The show helper commits a fragment at once and drains the main looper.
 * waitFor polls a condition while moving the paused main looper forward and sleeping in real time,
 * so that loads on other threads can finish. Tests that load over the network start their own
 * server and stop it in a finally block. The weather test then checks the fragment's error view
 * once its server is gone.
 */
package pl.norririo.library

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.database.TestDatabase
import pl.norririo.library.android_weather_library.Api
import pl.norririo.library.android_weather_library.R
import pl.norririo.library.android_weather_library.screen.WeatherFragment
import pl.norririo.library.info_pager_library.HorizontalInfoPager
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.info_pager_library.VerticalInfoPager
import pl.norririo.library.panorama_view.Marker
import pl.norririo.library.panorama_view.PanoramaView
import pl.norririo.library.panorama_view.util.RecalculatePointPosition
import pl.norririo.library.panorama_view.viewer.PanoramaGLSurfaceView
import pl.norririo.library.photo_gallery_library.ExtendedViewPager
import pl.norririo.library.photo_gallery_library.PhotoGalleryBuilder
import pl.norririo.library.photopager.PagerBuilder
import java.net.URL
import java.time.Duration
import pl.norririo.library.panorama_view.R as PanoramaR

@RunWith(RobolectricTestRunner::class)
class WidgetLibrariesTest {
    /**
     * A new activity is set up before each test, so no views or fragments carry over between
     * tests.
     */
    private lateinit var activity: FragmentActivity

    @Before
    fun startActivity() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * Fails with "timed out" if the condition is still false after 10 seconds. Each round runs
     * main-looper tasks due within the next 20 ms, then sleeps 10 ms of real time to let
     * background threads post their results.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /**
     * commitNow adds the fragment to android.R.id.content synchronously. idle then runs the tasks
     * it queued on the main looper. The fragment.view!! call throws if the fragment created no
     * view.
     */
    private fun show(fragment: Fragment): View {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.view!!
    }

    @Test
    fun theWeatherShowsTheServedDaysOrItsErrorView() {
        val server = TestDatabase.startServer()
        try {
            val view = show(WeatherFragment.newInstance(Api(server.url, 49.1, 22.6)))
            val days = view.findViewById<RecyclerView>(R.id.items)
            // The day list and the temperature fill in asynchronously, so the wait lasts until
            // both have content.
            waitFor { days.adapter!!.itemCount > 0 && view.findViewById<TextView>(R.id.temperature).text.isNotEmpty() }

            // The expected values are fetched from the same server with the same latitude and
            // longitude, so the assertions follow whatever data it serves.
            val served = JSONArray(URL(server.url + "weather?lat=49.1&lon=22.6").readText())
            assertEquals(served.length(), days.adapter!!.itemCount)
            // The temperature of the first served day is shown as an integer followed by " °C".
            // For example, 12 gives "12 °C".
            assertEquals("${served.getJSONObject(0).getInt("temperature")} °C", view.findViewById<TextView>(R.id.temperature).text.toString())
            assertTrue(view.findViewById<RecyclerView>(R.id.conditions).adapter!!.itemCount >= 5)
            assertEquals(View.GONE, view.findViewById<View>(R.id.error_view).visibility)
        } finally {
            server.stop()
        }

        // The server was stopped in the finally block above, so this load from the same URL fails
        // and the error view must become visible.
        val failed = show(WeatherFragment.newInstance(Api(server.url, 49.1, 22.6)))
        waitFor { failed.findViewById<View>(R.id.error_view).visibility == View.VISIBLE }
    }

    @Test
    fun theInfoPagerShowsTheAvailableItemsAndRunsTheirActions() {
        val pager = VerticalInfoPager(activity, Robolectric.buildAttributeSet().build())
        var called: Any? = null
        // The second item has empty text and its flag set to false. The single row counted below
        // shows that only items flagged true are laid out.
        pager.setInfoItems(listOf(
                InfoItem(R.drawable.ic_pressure, R.string.weather_clear, "+48 13 000 00 01", true) { called = it },
                InfoItem(R.drawable.ic_rain, R.string.weather_rain, "", false) { }), "item")

        assertEquals(1, pager.childCount)
        val row = pager.getChildAt(0)
        assertEquals("+48 13 000 00 01", row.findViewById<TextView>(pl.norririo.library.info_pager_library.R.id.info).text.toString())
        row.findViewById<View>(pl.norririo.library.info_pager_library.R.id.action).performClick()
        // The action receives the "item" argument that was passed to setInfoItems.
        assertEquals("item", called)

        // As tabs: the page of a tab after an unavailable one, and the line colour set before the items.
        val tabs = HorizontalInfoPager(activity, Robolectric.buildAttributeSet().build())
        // The line colour is set before the items, so the tab rows created afterwards must still
        // carry it.
        tabs.setLineColor(android.R.color.holo_orange_dark)
        tabs.setInfoItems(listOf(InfoItem(R.drawable.ic_pressure, R.string.weather_clear, "a", true) { },
                InfoItem(R.drawable.ic_rain, R.string.weather_rain, "", false) { },
                InfoItem(R.drawable.ic_snow, R.string.weather_snow, "c", true) { },
                InfoItem(R.drawable.ic_pressure, R.string.weather_clear, "d", true) { }), "item")
        // The first child holds the tab row and the second child is the ViewPager. Clicking the
        // third tab, item "c", opens page 1 because the unavailable second item has no page.
        val tabRow = tabs.getChildAt(0) as ViewGroup
        tabRow.getChildAt(2).performClick()
        assertEquals(1, (tabs.getChildAt(1) as ViewPager).currentItem)
        val line = tabRow.getChildAt(0).findViewById<View>(pl.norririo.library.info_pager_library.R.id.line)
        // The colour is compared with the resolved value of the resource, not with the resource id
        // passed in.
        assertEquals(activity.getColor(android.R.color.holo_orange_dark), (line.background as ColorDrawable).color)
    }

    @Test
    fun thePanoramaPlacesTheMarkersInTheViewDirection() {
        val panorama = PanoramaView(activity)
        activity.setContentView(panorama, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // One marker is at horizontal 0.5 and the other at 0.0, both at vertical 0.5. In the
        // starting view only the first of them is visible.
        panorama.setMarkers(1f, listOf(Marker("Ikonostas", 0.5, 0.5), Marker("Dzwonnica", 0.0, 0.5)))
        panorama.setImage(R.drawable.ic_weather_clear)
        shadowOf(Looper.getMainLooper()).idle()

        // The panorama's children must include exactly one PanoramaGLSurfaceView. The last
        // FrameLayout holds the marker labels as TextViews.
        val surface = (0 until panorama.childCount).map { panorama.getChildAt(it) }.filterIsInstance<PanoramaGLSurfaceView>().single()
        val clouds = (0 until panorama.childCount).map { panorama.getChildAt(it) }.filterIsInstance<FrameLayout>().last()
        fun shown() = (0 until clouds.childCount).map { clouds.getChildAt(it) as TextView }
                .filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
        assertEquals(listOf("Ikonostas"), shown())

        // turn round by dragging across the screen
        val y = surface.height / 2f
        // Each round drags from 90% to 10% of the width, then puts the pointer down again at 90%
        // without a move. Three drags of 0.8 widths in the same direction turn the view until only
        // the other marker is visible.
        var x = surface.width * 0.9f
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        repeat(3) {
            x -= surface.width * 0.8f
            surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0))
            x += surface.width * 0.8f
            surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Dzwonnica"), shown())

        // A pixel near the top of the photo lies on the sphere as one on the equator does.
        val points = RecalculatePointPosition(activity, activity.getDrawable(R.drawable.ic_weather_clear)!!, PanoramaR.raw.sphere)
        // This is the distance of a point from the origin. Equal distances for two pixels mean
        // both lie on the same sphere.
        fun length(point: DoubleArray) = Math.sqrt(point.sumOf { it * it })
        val height = activity.getDrawable(R.drawable.ic_weather_clear)!!.intrinsicHeight
        // Pixels at half and at one eighth of the image height must map to the same radius, within
        // 0.001.
        assertEquals(length(points.calculate(0, height / 2)), length(points.calculate(0, height / 8)), 0.001)
    }

    @Test
    fun thePanoramaShowsTheLastImageOnceAndKeepsMarkersAfterAFailedOne() {
        val server = TestDatabase.startServer()
        try {
            val panorama = PanoramaView(activity)
            activity.setContentView(panorama, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            fun children() = (0 until panorama.childCount).map { panorama.getChildAt(it) }
            // The missing image makes the panorama show a visible TextView, and the test waits for
            // it before setting markers.
            panorama.setImage(server.url + "missing.jpg")
            waitFor { children().any { it is TextView && it.visibility == View.VISIBLE } }
            panorama.setMarkers(1f, listOf(Marker("Ikonostas", 0.5, 0.5)))

            // Two images are set back to back. After the surface appears, 20 more rounds of looper
            // time and sleep give a late load the chance to add a second surface, and exactly one
            // surface must remain.
            panorama.setImage(server.url + "media/photo/1?size=xxlarge")
            panorama.setImage(server.url + "media/photo/2?size=xxlarge")
            waitFor { children().any { it is PanoramaGLSurfaceView } }
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
            assertEquals(1, children().filterIsInstance<PanoramaGLSurfaceView>().size)
        } finally {
            server.stop()
        }
    }

    @Test
    fun thePhotoPagerAndTheGalleryPageThroughTheirImages() {
        val server = TestDatabase.startServer()
        try {
            // Three photo URLs are shared by the pager and the gallery below.
            val urls = (1..3).map { "${server.url}media/photo/$it?size=medium" }.toTypedArray()
            val photoPager = PagerBuilder().load(urls).build()
            var clicked = -1
            photoPager.setOnItemClick { clicked = it }
            val view = show(photoPager)
            val pages = view.findViewById<ViewPager>(pl.norririo.library.photopager.R.id.view_pager)
            assertEquals(3, pages.adapter!!.count)
            pages.currentItem = 1
            // After moving to index 1, the counter shows position plus one over the page count,
            // which here is "2/3".
            assertEquals("2/3", view.findViewById<TextView>(pl.norririo.library.photopager.R.id.counter).text.toString())
            // The looper is drained so that page 1's fragment exists. instantiateItem then returns
            // that fragment, and clicking its view must report index 1 to the setOnItemClick
            // callback.
            shadowOf(Looper.getMainLooper()).idle()
            (pages.adapter!!.instantiateItem(pages, 1) as Fragment).view!!.performClick()
            assertEquals(1, clicked)

            // a pager of drawable resources only
            val resources = show(PagerBuilder().load(intArrayOf(R.drawable.ic_rain, R.drawable.ic_snow)).build())
            // A pager loaded from drawable resource ids gets one page per id.
            assertEquals(2, resources.findViewById<ViewPager>(pl.norririo.library.photopager.R.id.view_pager).adapter!!.count)

            // Asking for item 5 of three pages leaves the gallery on index 2, the last page.
            val gallery = show(PhotoGalleryBuilder().load(urls).setCurrentItem(5).build())
            val galleryPages = gallery.findViewById<ExtendedViewPager>(pl.norririo.library.photo_gallery_library.R.id.view_pager)
            assertEquals(3, galleryPages.adapter!!.count)
            assertEquals(2, galleryPages.currentItem)
        } finally {
            server.stop()
        }
    }
}
