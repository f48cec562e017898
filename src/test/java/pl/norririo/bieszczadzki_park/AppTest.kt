/*
 * Opens each screen the way the app does, starting from SplashActivity and using the bundled data.
 * The @Before method lets AppHost follow the app until IntroActivity (home) appears. Screens are
 * then reached by tapping home buttons or by opening activities with the extras the app uses. The
 * shows, tap, open and dialogShows helpers poll with AppHost.follow for up to 30 seconds until the
 * wanted texts appear. Once polling stops, the texts are asserted, so a timeout fails with the
 * texts that were actually found. Tests drive real views, dialogs and Rx subjects, plus
 * Robolectric shadows for permissions, locations, toasts and started intents.
 */
package pl.norririo.bieszczadzki_park

import amistad.framework.pl.core.extensions.putTitle
import amistad.framework.pl.treespotframework.baseViewModel.FilterViewModel
import amistad.framework.pl.treespotframework.defaultScreenImplementation.base.AbstractBaseActivity
import amistad.framework.pl.treespotframework.defaultScreenImplementation.filterAndSort.BaseFilterFragment
import amistad.framework.pl.treespotframework.extensions.putCategoryId
import amistad.framework.pl.treespotframework.extensions.putCategoryType
import amistad.framework.pl.treespotframework.extensions.putItemId
import amistad.framework.pl.treespotframework.extensions.putMultimedia
import amistad.framework.pl.treespotframework.extensions.putNavigationPoints
import amistad.framework.pl.treespotframework.extensions.putSlug
import amistad.framework.pl.treespotframework.extensions.categoryType
import amistad.framework.pl.treespotframework.extensions.navigationPoints
import amistad.framework.pl.treespotframework.view.closable.ManageableListPager
import android.location.Location
import android.location.LocationManager
import android.support.v4.app.DialogFragment
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.bieszczadzki_park.screen.trip.detail.TripDetailMapFragment
import amistad.framework.pl.treespotframework.repository.MultimediaRepository
import amistad.framework.pl.treespotframework.state.ListScreenModel
import amistad.framework.pl.treespotframework.staticFactories.fromCategoryIdsInItem
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import amistad.framework.pl.core.views.fullScreenAware.FullScreenAwareSlidingPanel
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.yarolegovich.discretescrollview.DiscreteScrollView
import io.reactivex.Completable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pl.norririo.bieszczadzki_park.screen.ar.simple_model.SimpleModelActivity
import pl.norririo.bieszczadzki_park.screen.encyclopedia.EncyclopediaListActivity
import pl.norririo.bieszczadzki_park.screen.encyclopedia.detail.EncyclopediaDetailActivity
import pl.norririo.bieszczadzki_park.screen.gallery.GalleryActivity
import pl.norririo.bieszczadzki_park.screen.general.WebViewActivity
import pl.norririo.bieszczadzki_park.screen.intro.IntroActivity
import pl.norririo.bieszczadzki_park.screen.item.detail.ItemDetailActivity
import pl.norririo.bieszczadzki_park.screen.item.list.PlaceListActivity
import pl.norririo.bieszczadzki_park.screen.map.GlobalMapActivity
import pl.norririo.bieszczadzki_park.screen.map.GlobalMapFragment
import pl.norririo.bieszczadzki_park.screen.map.detail_navigation.NavigationMapActivity
import pl.norririo.bieszczadzki_park.screen.panoramas.detail.PanoramaActivity
import pl.norririo.bieszczadzki_park.screen.splash.SplashActivity
import pl.norririo.bieszczadzki_park.screen.trip.detail.TripDetailActivity
import pl.norririo.bieszczadzki_park.screen.tutorial.TutorialActivity
import pl.norririo.framework.database.TestDatabase
import pl.norririo.framework.database.databaseManager.DatabaseManager
import pl.norririo.framework.database.types.CategoryType
import pl.norririo.framework.database.updateService.UpdateFinishedGateway
import java.time.Duration
import amistad.framework.pl.treespot.R as TreespotR
import pl.norririo.library.info_pager_library.R as InfoPagerR

/** Each screen opened from the app's real start, as the app opens it, on the bundled data. */
@RunWith(RobolectricTestRunner::class)
class AppTest {

    /**
     * A single TestDatabase server serves every test in the class.
     */
    companion object {
        @get:ClassRule
        @JvmStatic
        val server = TestDatabase.ServerForApp()
    }

    private lateinit var home: Activity

    @Before
    fun start() {
        // If IntroActivity never appears within 30 s, home is whichever screen was reached last;
        // startReachesHomeWithItsButtons asserts its type.
        home = AppHost.follow(AppHost.open(SplashActivity::class.java), 30) { it is IntroActivity }
    }

    /** Taps a home button and follows the app until a new screen shows all the texts. */
    private fun tap(id: Int, vararg expected: String): Activity {
        home.findViewById<View>(id).performClick()
        return shows(home, *expected)
    }

    private fun open(type: Class<out Activity>, extras: Bundle, vararg expected: String): Activity =
            shows(AppHost.open(Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)), *expected)

    private fun shows(from: Activity, vararg expected: String): Activity {
        // Home itself is excluded, so labels still shown on home cannot end the wait before the
        // new screen opens.
        val reached = AppHost.follow(from, 30) { screen ->
            screen !== home && AppHost.texts(screen).let { texts -> expected.all { e -> texts.any { it.contains(e) } } }
        }
        val texts = AppHost.texts(reached)
        // The check repeats after follow so that a timeout fails with the screen's class name and
        // every text it showed.
        expected.forEach { e -> assertTrue("'$e' on ${reached.javaClass.simpleName}: $texts", texts.any { it.contains(e) }) }
        return reached
    }

    @Test
    fun startReachesHomeWithItsButtons() {
        assertTrue(home is IntroActivity)
        assertTrue(AppHost.texts(home).containsAll(listOf("mapa", "miejsca", "wycieczki", "encyklopedia", "artykuły", "panoramy", "pogoda")))
    }

    @Test
    fun aSwipeFromTheSideOpensTheHomeMenuWhoseEntriesOpenTheirSections() {
        // The side menu comes from the base activity's inflater and must be hidden before the
        // swipe.
        val menu = (home as AbstractBaseActivity).inflater.resideMenu!!.rightMenuView!!
        assertFalse(menu.isShown)
        val width = home.window.decorView.width.toFloat()
        val y = home.window.decorView.height / 2f
        // The swipe goes from 5 px inside the right edge to mid-width at a fixed height, as down,
        // two moves and up; every event carries time 0 and meta state 0.
        listOf(MotionEvent.ACTION_DOWN to width - 5, MotionEvent.ACTION_MOVE to width - 60, MotionEvent.ACTION_MOVE to width / 2, MotionEvent.ACTION_UP to width / 2)
                .forEach { (action, x) -> home.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)) }
        // The menu slides in over later frames, so the test follows the app until it is shown.
        AppHost.follow(home, 30) { menu.isShown }
        assertTrue(menu.isShown)
        menu.findViewById<View>(R.id.drawer_trips).performClick()
        shows(home, "Grań Tarnicy")
    }

    @Test
    fun placesGoFromCategoriesToTheListAndADetail() {
        val categories = tap(TreespotR.id.intro_place, "Szczyty", "Schroniska", "Zabytki", "Polecane")
        tapText(categories.window.decorView, "Zabytki")
        dialogShows(categories, "Dworki")
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, "Dworki")
        // The list is ready once it holds exactly one row, the single place in the picked
        // category.
        val manors = AppHost.follow(categories, 30) { it is PlaceListActivity && places(it).itemCount == 1 }
        assertTrue(AppHost.texts(manors).containsAll(listOf("Dworki", "Dworek")))
        manors.findViewById<View>(TreespotR.id.map_floating_button).performClick()
        // The map button's intent is read from the shadow without opening it; its extras must
        // carry the PLACE category type.
        assertEquals(CategoryType.PLACE, shadowOf(manors).nextStartedActivity.extras!!.categoryType)
        open(ItemDetailActivity::class.java, Bundle().putItemId(201), "Tarnica", "Wołosate", "To miejsce ma panoramę")
        val manor = open(ItemDetailActivity::class.java, Bundle().putItemId(466), "Dworek", "+48 13 000 00 02")
        val info = manor.findViewById<ViewGroup>(TreespotR.id.item_info_pager)
        (0 until info.childCount).map { info.getChildAt(it) }
                .first { it.findViewById<TextView>(InfoPagerR.id.info).text.toString() == "+48 13 000 00 02" }
                .findViewById<View>(InfoPagerR.id.action).performClick()
        // The number goes into the tel: URI unchanged, spaces included.
        assertEquals("tel:+48 13 000 00 02", shadowOf(manor).nextStartedActivity.dataString)
    }

    @Test
    fun anOpenDetailShowsThePhotosThatANewDatabaseBrings() {
        val church = open(ItemDetailActivity::class.java, Bundle().putItemId(204), "Cerkiew w Smolniku")
        val photos = church.findViewById<View>(TreespotR.id.item_photo_pager_container)
        // Item 204 starts with no multimedia, so the photo container ends up GONE.
        AppHost.follow(church, 30) { photos.visibility == View.GONE }
        assertEquals(View.GONE, photos.visibility)
        Completable.fromAction {
            // The write runs on an io thread, and blockingAwait holds the test until the row is
            // stored, before the switch is announced.
            DatabaseManager.preparedInstance.currentDatabase.useDatabase {
                it.writableDatabase.execSQL("INSERT INTO multimedia (id, item_id, type, role, ordinary, data, author) VALUES (13, 204, 1, 1, 1, 'smolnik.jpg', 'Park')")
            }
        }.subscribeOn(Schedulers.io()).blockingAwait()
        // Announcing a database switch makes the open detail reload, and the new row then makes
        // the photo container VISIBLE.
        UpdateFinishedGateway.pushNewUpdateResult("action_database_switched")
        AppHost.follow(church, 30) { photos.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, photos.visibility)
    }

    @Test
    fun thePlaceListFiltersByCategory() {
        val list = open(PlaceListActivity::class.java, Bundle().putCategoryType(CategoryType.PLACE).putCategoryId(-1), "Dworek")
        val filter = ViewModelProviders.of(list as FragmentActivity)[FilterViewModel::class.java]
        // The filter goes straight into the activity's FilterViewModel subject, with no panel
        // involved: only places in category 1 should remain.
        filter.filterSubject.onNext(listOf(fromCategoryIdsInItem(listOf(1))))
        AppHost.follow(list, 30) { AppHost.texts(it).let { texts -> "Dworek" !in texts && texts.containsAll(listOf("Halicz", "Tarnica")) } }
        // The screen shows other texts as well, so only these four known names are compared.
        val names = AppHost.texts(list).filter { it in listOf("Tarnica", "Halicz", "Dworek", "Cerkiew w Równi") }
        assertEquals(setOf("Halicz", "Tarnica"), names.toSet())
    }

    @Test
    fun filteringWithEveryCategoryCheckedKeepsEveryPlace() {
        val list = open(PlaceListActivity::class.java, Bundle().putCategoryType(CategoryType.PLACE).putCategoryId(-1), "Dworek", "Kategorie")
        // The panel has to be open before its "Kategorie" entry can be tapped.
        val panel = openFilterPanel(list)
        tapText(list.window.decorView, "Kategorie")
        dialogShows(list, "Zabytki")
        // The category dialog is closed with nothing changed, so every category stays checked.
        ShadowDialog.getLatestDialog().dismiss()
        tapText(list.window.decorView, "Filtruj")
        AppHost.follow(list, 30) { panel.isHidden() || panel.isCollapsed() }
        // A filter with every category checked still lists all six places.
        assertEquals(6, places(list).itemCount)
        assertTrue(AppHost.texts(list).contains("Dworek"))
    }

    /** Follows the app until the latest dialog shows the text. */
    private fun dialogShows(from: Activity, text: String) = AppHost.follow(from, 30) {
        // == true turns "no dialog yet" (a null result) into false, so the wait goes on.
        ShadowDialog.getLatestDialog()?.let { AppHost.texts(it.window!!.decorView).contains(text) } == true
    }

    /**
     * Taps the toolbar's filter button until the panel is open. The list's first load closes the
     * panel once (after its processing state's debounce), so a tap that came before it is tapped
     * again, as a user would.
     */
    private fun openFilterPanel(list: Activity): FullScreenAwareSlidingPanel {
        val panel = (list as AbstractBaseActivity).inflater.slidingPanelView!!
        AppHost.follow(list, 30) {
            // Each round taps only while the panel is collapsed or hidden, and the wait ends once
            // it is expanded.
            if (panel.isCollapsed() || panel.isHidden()) list.findViewById<View>(TreespotR.id.toolbar_sliding_panel_button).performClick()
            panel.isExpanded()
        }
        return panel
    }

    /**
     * The list screen's RecyclerView adapter; the !! fails the test if no adapter has been set.
     */
    private fun places(list: Activity) = (list.findViewById<View>(TreespotR.id.list) as RecyclerView).adapter!!

    /** Taps the view that shows the text, or its nearest clickable parent, as a finger would. */
    private fun tapText(root: View, text: String) {
        // Depth-first, in child order, and only on exact text equality; the first match wins.
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var target = find(root)!!
        // Climbs the parents until one is clickable, the way a touch lands on the row that holds
        // the text.
        while (!target.isClickable) target = target.parent as View
        target.performClick()
    }

    @Test
    fun sortingAndApplyingTheFilterPanelHidesItWithoutErrors() {
        val errors = mutableListOf<Throwable>()
        // RxJava errors that would reach the global handler are collected here; finally resets the
        // handler to null so later tests get the default.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            val list = open(PlaceListActivity::class.java, Bundle().putCategoryType(CategoryType.PLACE).putCategoryId(-1), "Dworek", "Filtruj")
            val panel = openFilterPanel(list)
            assertTrue(panel.isExpanded())
            tapText(list.window.decorView, "Sortuj")
            dialogShows(list, "Odległość")
            tapText(ShadowDialog.getLatestDialog().window!!.decorView, "Odległość")
            tapText(list.window.decorView, "Filtruj")
            // The panel has no height when closed, so hidden and collapsed look alike.
            AppHost.follow(list, 30) { panel.isHidden() || panel.isCollapsed() }
            assertTrue(panel.isHidden() || panel.isCollapsed())
            assertEquals(emptyList<Throwable>(), errors)

            // The filter goes away before its button's one-second reset.
            (list as FragmentActivity).supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
                    .filterIsInstance<BaseFilterFragment>().forEach { it.fragmentManager!!.beginTransaction().remove(it).commitNow() }
            // Two seconds of looper time pass the button's one-second reset after its fragment is
            // gone; the test passes only if that does not throw.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        } finally {
            RxJavaPlugins.setErrorHandler(null)
        }
    }

    @Test
    fun tripsGoFromTheListToADetail() {
        tap(TreespotR.id.intro_trips, "Grań Tarnicy")
        open(TripDetailActivity::class.java, Bundle().putItemId(101), "Wołosate – Tarnica")
    }

    /** The trip detail as the trip list opens it, with its map fragment once its menu and route are there. */
    private fun tripMap(): Pair<Activity, TripDetailMapFragment> {
        // The TRIP category type is added because the trip list passes it too.
        val trip = open(TripDetailActivity::class.java, Bundle().putItemId(101).putCategoryType(CategoryType.TRIP), "Wołosate – Tarnica")
        // The map fragment is a child of one of the activity's top-level fragments.
        val map = (trip as FragmentActivity).supportFragmentManager.fragments
                .flatMap { it.childFragmentManager.fragments }.filterIsInstance<TripDetailMapFragment>().first()
        AppHost.follow(trip, 30) {
            // take(1).test() reads what the emitter gives on subscription, and the wait ends once
            // that is a Loaded model and the menu has two items.
            map.menuItemList.size == 2 && map.viewModel.segmentEmitter.take(1).test().values().firstOrNull() is ListScreenModel.Loaded
        }
        return trip to map
    }

    @Test
    fun theTripMenuOpensThePointsOfInterestPager() {
        val (trip, map) = tripMap()
        map.view!!.findViewById<View>(TreespotR.id.trip_menu_button).performClick()
        val poiButton = map.menuItemList.first {
            // The POI button is picked by the drawable resource of its first image child, not by
            // its position in the menu.
            shadowOf(((it as ViewGroup).getChildAt(0) as ImageView).drawable).createdFromResId == TreespotR.drawable.ic_menu_location
        }
        poiButton.performClick()
        // The pager is a direct child of the fragment's root view; singleOrNull gives null until
        // exactly one pager is there.
        fun pager() = (map.view as ViewGroup).let { root -> (0 until root.childCount).map { root.getChildAt(it) } }
                .filterIsInstance<ManageableListPager>().singleOrNull()
        AppHost.follow(trip, 30) { pager()?.isOpen() == true && AppHost.texts(it).contains("Tarnica") }
        assertTrue(pager()!!.isOpen())
        assertTrue(AppHost.texts(trip).contains("Tarnica"))
    }

    /** The trip's navigation dialog, for a user at 49.060, 22.680 who has granted location. */
    private fun navigationDialog(): Triple<Activity, TripDetailMapFragment, View> {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val user = Location(LocationManager.GPS_PROVIDER).apply { latitude = 49.060; longitude = 22.680 }
        // Both permissions and a last known GPS fix are set before the trip opens, so the
        // navigation choices can use the user's place.
        shadowOf(application.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, user)
        val (trip, map) = tripMap()
        map.view!!.findViewById<View>(TreespotR.id.navigation_button).performClick()
        // The dialog is a DialogFragment in the map fragment's child manager; the wait ends once
        // its view exists.
        AppHost.follow(trip, 30) { map.childFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull()?.view != null }
        return Triple(trip, map, map.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single().view!!)
    }

    @Test
    fun navigationToTheTripsStartByGoogleMapsStartsOnceAsTheUserMoves() {
        val (trip, _, dialog) = navigationDialog()
        dialog.findViewById<View>(TreespotR.id.by_google_navigation_text).performClick()
        val locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        val started = mutableListOf<Intent>()
        // Not AppHost.follow, which drops the intents that no activity here takes.
        listOf(49.060, 49.061, 49.062, 49.063).forEach { latitude ->
            locations.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
                // Each fix carries the current wall-clock and elapsed-realtime values.
                this.latitude = latitude; longitude = 22.680; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            repeat(10) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
                // generateSequence drains every queued started activity until it finds null, and
                // only ACTION_VIEW intents are kept.
                generateSequence { shadowOf(trip).nextStartedActivity }.filterTo(started) { it.action == Intent.ACTION_VIEW }
                Thread.sleep(50)
            }
        }
        // Several location updates must still lead to exactly one navigation start.
        assertEquals(1, started.size)
    }

    @Test
    fun navigationToTheTripsStartByRouterOpensTheRouteFromTheUsersPlace() {
        val (trip, _, dialog) = navigationDialog()
        val choice = dialog.findViewById<TextView>(TreespotR.id.by_router_navigation_text)
        assertEquals("Do startu: wyznacz trasę", choice.text)
        choice.performClick()
        val navigation = AppHost.follow(trip, 30) { it is NavigationMapActivity }
        // The extra pairs the user's last known place with the trip's start point.
        assertEquals(LatLng(49.060, 22.680) to LatLng(49.065, 22.689), navigation.intent.extras!!.navigationPoints)
    }

    @Test
    fun theMapOpensAfterTheTutorialWhichShowsOnce() {
        val tutorial = tap(TreespotR.id.intro_map, "Odkrywaj miejsca w parku", "Pomiń")
        assertTrue(tutorial is TutorialActivity)
        // The tutorial appears on the first map tap; skipping it leads on to the global map.
        tutorial.findViewById<View>(R.id.skip_button).performClick()
        assertTrue(shows(tutorial, "Wybierz punkt startowy", "Wybierz punkt końcowy") is GlobalMapActivity)
        // A second tap goes straight to the map, so the tutorial counts as already shown.
        assertTrue(tap(TreespotR.id.intro_map, "Wybierz punkt startowy") is GlobalMapActivity)
    }

    @Test
    fun aStartPickCancelledWithBackLeavesPlaceTapsToThePlaces() {
        val globalMap = open(GlobalMapActivity::class.java, Bundle().putCategoryType(CategoryType.PLACE), "Wybierz punkt startowy")
        val map = (globalMap as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<GlobalMapFragment>().single()
        var places = emptyList<Marker>()
        // runOnMap may run on a later turn, so each round reads the titled markers and the wait
        // ends once there are any.
        AppHost.follow(globalMap, 30) { map.mapView.runOnMap { places = it.markers.filter { marker -> marker.title != null } }; places.isNotEmpty() }
        val start = globalMap.findViewById<TextView>(R.id.starting_point)
        start.performClick()
        // Tapping the start field begins a pick; back cancels it before the place marker is
        // tapped.
        globalMap.onBackPressed()
        map.mapView.runOnMap { it.click(places.first()) }
        // One second lets the marker tap take effect before the check that the start field still
        // shows its prompt.
        AppHost.follow(globalMap, 1)
        assertEquals("Wybierz punkt startowy", start.text.toString())
    }

    @Test
    fun theNavigationMapRoutesBetweenTwoPoints() {
        val points = LatLng(49.065, 22.689) to LatLng(49.0747, 22.7264)
        open(NavigationMapActivity::class.java, Bundle().putCategoryType(CategoryType.TRIP).putNavigationPoints(points), "Nawiguj")
    }

    @Test
    fun theEncyclopediaListsPlantsAndOpensADetail() {
        open(EncyclopediaListActivity::class.java, Bundle().putCategoryType(CategoryType.ARTICLE).putCategoryId(-1), "Rośliny", "Goryczka trojeściowa", "Ryś")
        open(EncyclopediaDetailActivity::class.java, Bundle().putItemId(511), "Niedźwiedź brunatny", "dostępne wideo")
    }

    @Test
    fun articlesShowTheirCategories() {
        tap(TreespotR.id.intro_articles, "Historia", "Przyroda")
    }

    @Test
    fun panoramasListAndOpenOne() {
        tap(TreespotR.id.intro_panorama, "Tarnica", "Cerkiew w Równi")
        // Multimedia 10 is loaded at once and handed to the viewer as an extra, as the panorama
        // list would pass it.
        val panorama = MultimediaRepository().loadMultimedia(10).blockingGet()
        val viewer = open(PanoramaActivity::class.java, Bundle().putMultimedia(panorama), "Zobacz", "Ikonostas")
        // Ikonostas lies straight ahead, without a drag: its cloud stands in the middle of the view.
        val view = viewer.findViewById<ViewGroup>(TreespotR.id.panorama)
        // The last child of the panorama view holds the text labels, one TextView each.
        val clouds = view.getChildAt(view.childCount - 1) as ViewGroup
        val cloud = (0 until clouds.childCount).map { clouds.getChildAt(it) as TextView }.single { it.text == "Ikonostas" }
        // A label's centre is translationX plus half its width; the wait ends once the label has
        // been laid out and sits within 2 px of the view's centre.
        AppHost.follow(viewer, 30) { cloud.width > 0 && Math.abs(view.width / 2f - cloud.translationX - cloud.width / 2f) <= 2f }
        assertEquals(view.width / 2f, cloud.translationX + cloud.width / 2f, 2f)
        // The "Dzwonnica" label is not among the texts shown at this starting heading.
        assertFalse(AppHost.texts(viewer).contains("Dzwonnica"))
    }

    @Test
    fun theGalleryPagesAnItemsPhotos() {
        // The extras are given by their key strings; the test only checks that the gallery opens.
        val gallery = open(GalleryActivity::class.java, Bundle().apply { putInt("POSITION", 1); putIntArray("IDS", intArrayOf(1, 2)) })
        assertTrue(gallery is GalleryActivity)
    }

    @Test
    fun theWeatherShowsTheServersForecastFromItsFirstDay() {
        val weather = tap(TreespotR.id.intro_weather, "hPa", "°C", "km/h")
        val days = weather.findViewById<DiscreteScrollView>(R.id.items)
        // The day list starts at its first item, and the main temperature shows that day's value.
        assertEquals(0, days.currentItem)
        val firstDay = days.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.day_temperature)
        assertEquals(firstDay.text, weather.findViewById<TextView>(R.id.temperature).text)
    }

    @Test
    fun settingsOfferUpdatesAndPages() {
        tap(TreespotR.id.intro_settings_button, "Dane", "Zdjęcia", "Mapy offline", "Aktualizuj", "O aplikacji", "Polityka prywatności")
    }

    @Test
    fun aboutAndWebPagesShowTheirTitle() {
        tap(TreespotR.id.intro_info_button, "Bieszczadzki Park")
        open(WebViewActivity::class.java, Bundle().putSlug("privacy-policy").putTitle("Polityka"), "Polityka")
    }

    @Test
    fun aScannedItemCodeOpensItsDetail() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        home.findViewById<View>(TreespotR.id.intro_qr).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val scanner = shadowOf(home).nextStartedActivityForResult
        // The scanner's answer goes back on the request intent; the number after the last part of
        // the code, 201, selects the item to show.
        shadowOf(home).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "park#item-201"))
        // The scanner is asked for again too; the host leaves it aside and waits for the detail.
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        // The loop keeps the last non-null started intent and skips others, such as the scanner
        // asked for again, until the detail appears or 10 s pass.
        while (next?.component?.className != ItemDetailActivity::class.java.name && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: next
        }
        assertEquals(ItemDetailActivity::class.java.name, next?.component?.className)
        shows(AppHost.open(next!!), "Tarnica")

        // A code whose tail holds no whole number is passed over.
        shadowOf(home).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "park#item"))
        // The idle must run without throwing; nothing else is asserted for a code with no number.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theScannerAsksForTheCameraAndFollowsTheUsersAnswer() {
        val message = "Wymagany dostęp do aparatu"
        // Drains the queue of started-for-result activities and counts those with the scanner's
        // SCAN action.
        fun scansStarted() = generateSequence { shadowOf(home).nextStartedActivityForResult }
                .count { it.intent.action == "com.google.zxing.client.android.SCAN" }
        fun tapAndAnswer(answer: Int) {
            // The toast record is cleared on each tap, so each check sees only that round's
            // toasts.
            ShadowToast.reset()
            home.findViewById<View>(TreespotR.id.intro_qr).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val request = shadowOf(home).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
            assertFalse("no message before the answer", ShadowToast.showedToast(message))
            // The grant is made only for a granted answer, so the app's own permission check
            // agrees with the answer it receives.
            if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
            // The host hands the answer back as it does on a device, through the activity's result.
            val result = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(answer))
            // The result goes through the same dispatch path the platform uses for permission
            // requests, with names and results in the intent extras.
            shadowOf(home).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, result)
            shadowOf(Looper.getMainLooper()).idle()
        }
        tapAndAnswer(PackageManager.PERMISSION_DENIED)
        assertTrue(ShadowToast.showedToast(message))
        // A denied camera shows the message and starts no scan.
        assertEquals(0, scansStarted())
        tapAndAnswer(PackageManager.PERMISSION_GRANTED)
        // Once the camera is granted, one tap starts exactly one scan and shows no message.
        assertEquals(1, scansStarted())
        assertFalse(ShadowToast.showedToast(message))
    }

    @Test
    fun modelsOpenTheModelViewer() {
        tap(TreespotR.id.intro_models, "Modele 3D")
        // The model type extra selects which model the viewer shows; here the screen must show
        // "Cerkiew".
        val model = open(SimpleModelActivity::class.java, Bundle().apply { putString(SimpleModelActivity.MODEL_TYPE, SimpleModelActivity.CERKIEW) }, "Cerkiew")
        assertEquals(SimpleModelActivity::class.java, model.javaClass)
    }
}
