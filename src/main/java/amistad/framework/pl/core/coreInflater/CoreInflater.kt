/*
 * Builds an activity's view tree from layout ids set through chained with-calls, then assembled by
 * one inflate call. The main layout is inflated, optionally inside a base layout and with a
 * toolbar as its first child, and may then be wrapped by a drawer layout and a sliding panel. The
 * inflated views are kept in public fields for later lookup. Configuration has to come before
 * inflate, since inflate only reads the stored flag-and-id pairs. When a reside menu exists and
 * the context is an activity, inflate sets the content view itself and returns null.
 */
package amistad.framework.pl.core.coreInflater

import amistad.framework.pl.core.extensions.isPortrait
import amistad.framework.pl.core.views.fullScreenAware.FullScreenAwareSlidingPanel

import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import pl.norririo.library.residingmenu.CustomResideMenu

class CoreInflater(private val context: Context) {

    private val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var baseView: ViewGroup? = null
    var mainView: ViewGroup? = null
    var toolbarView: View? = null
    var navigationDrawerView: ViewGroup? = null
    var slidingPanelView: FullScreenAwareSlidingPanel? = null
    var resideMenu: CustomResideMenu? = null
    /**
     * Each pair holds an enabled flag and its layout ids; the sliding panel and drawer pairs carry
     * the container layout first and the content layout second, and ids are only read when the
     * flag is true.
     */
    private var slidingPanel = false to (0 to 0)
    private var navigationDrawer = false to (0 to 0)
    private var toolbar = false to 0
    private var baseLayout = false to 0

    var hasNavigationDrawer: Boolean
        get() = navigationDrawer.first
        set(value) {
            navigationDrawer = value to navigationDrawer.second
        }

    var hasToolbar: Boolean
        get() = toolbar.first
        set(value) {
            toolbar = value to toolbar.second
        }

    var hasSlidingPanel: Boolean
        get() = slidingPanel.first
        set(value) {
            slidingPanel = value to slidingPanel.second
        }

    /**
     * Backed by resideMenu itself: setting false drops the menu, while setting true does nothing,
     * so only withResidingMenu can create one.
     */
    var hasResideMenu: Boolean
        get() = resideMenu != null
        set(value) {
            if (!value) resideMenu = null
        }

    var hasBaseLayout: Boolean
        get() = baseLayout.first
        set(value) {
            baseLayout = value to baseLayout.second
        }

    /**
     * A layout id of -1 means no menu on that side, and a background of -1 keeps the menu's own
     * background.
     */
    fun withResidingMenu(leftLayout: Int = -1, rightLayout: Int = -1, menuBackgroundRes: Int = -1, scaleValue: Float = 0.5f): CoreInflater {
        // The menu is built only for an activity in portrait orientation; otherwise resideMenu is
        // left as it was and the builder is still returned for chaining.
        if (context is AppCompatActivity && context.isPortrait()) {
            resideMenu = CustomResideMenu(context, leftLayout, rightLayout).apply {
                setScrollMargin(100)
                setScaleValue(scaleValue)
                if (menuBackgroundRes != -1) setMenuBackground(menuBackgroundRes)
                // 0 disables the left swipe direction, 1 the right one
                if (leftLayout == -1) setSwipeDirectionDisable(0)
                if (rightLayout == -1)
                    setSwipeDirectionDisable(1)
            }
        }
        return this
    }

    fun withBaseLayout(baseLayoutId: Int) = apply {
        baseLayout = true to baseLayoutId
    }

    fun withSlidingPanel(slidingPanelLayout: Int, slidingPanelContent: Int) = apply {
        slidingPanel = true to (slidingPanelLayout to slidingPanelContent)
    }

    fun withNavigationDrawer(drawerLayout: Int, drawerContent: Int) = apply {
        navigationDrawer = true to (drawerLayout to drawerContent)
    }

    fun withToolbar(toolbarLayout: Int) = apply {
        toolbar = true to toolbarLayout
    }


    /**
     * Returns the outermost view. With the drawer on, that is the drawer layout, with the base
     * view or the sliding panel holding it inserted at index 0. Without the drawer, it is the
     * sliding panel, or else the base view itself.
     */
    fun inflate(mainLayout: Int): ViewGroup? {
        var rootLayout: ViewGroup? = null
        val mainContentView: ViewGroup
        if (baseLayout.first) {
            mainContentView = layoutInflater.inflate(baseLayout.second, null) as ViewGroup
            // LayoutInflater returns the root it is given, so here mainView ends up as the base
            // view, and the toolbar is added to the base view at index 0.
            mainView = createMainContent(mainContentView, toolbar, mainLayout)
        } else {
            mainContentView = createMainContent(null, toolbar, mainLayout)
            mainView = mainContentView
        }
        baseView = mainContentView
        if (navigationDrawer.first) {
            val drawerView = createDrawerLayout(navigationDrawer.second)
            // The drawer becomes the root first, so the sliding panel or base view added next is
            // inserted at index 0, ahead of the drawer content already inside it.
            rootLayout = addOrSetRoot(rootLayout, drawerView)
            navigationDrawerView = drawerView
        }
        if (slidingPanel.first) {
            val slidingView = createSlidingPanel(slidingPanel.second)
            // Index 0 places the main content before the panel content that createSlidingPanel
            // already appended.
            slidingView.addView(baseView, 0)
            rootLayout = addOrSetRoot(rootLayout, slidingView)
            // The cast requires the sliding panel layout's root to be a
            // FullScreenAwareSlidingPanel; any other root type throws ClassCastException.
            slidingPanelView = slidingView as FullScreenAwareSlidingPanel
        } else {
            rootLayout = addOrSetRoot(rootLayout, baseView!!)
        }
        // With a reside menu, the tree must be the content view before the menu attaches to the
        // activity; a non-activity context gets the tree back instead.
        if (resideMenu != null) {
            if (context is AppCompatActivity) {
                context.setContentView(rootLayout)
                resideMenu?.attachToActivity(context)
            } else {
                return rootLayout
            }
            return null
        } else return rootLayout
    }


    private fun createMainContent(baseView: ViewGroup?, toolbar: Pair<Boolean, Int>, mainLayout: Int): ViewGroup {
        val mainContentView = layoutInflater.inflate(mainLayout, baseView) as ViewGroup
        if (toolbar.first) {
            toolbarView = createToolbar(toolbar.second, mainContentView)
            mainContentView.addView(toolbarView, 0)
        }
        return mainContentView
    }

    private fun createToolbar(toolbarLayout: Int, mainContent: ViewGroup): View {
        // With attachToRoot false the parent only supplies layout params, which lets the caller
        // insert the toolbar at index 0 itself.
        return layoutInflater.inflate(toolbarLayout, mainContent, false)
    }

    private fun createDrawerLayout(second: Pair<Int, Int>): ViewGroup {
        val drawerContent = layoutInflater.inflate(second.first, null) as ViewGroup
        // With attachToRoot true, the drawer content is added to the drawer root, which is what
        // gets returned.
        layoutInflater.inflate(second.second, drawerContent, true)
        return drawerContent
    }

    private fun createSlidingPanel(params: Pair<Int, Int>): ViewGroup {
        val slidingPanelRoot = layoutInflater.inflate(params.first, null) as ViewGroup
        // The panel content is appended after any children the panel layout already has.
        slidingPanelRoot.addView(layoutInflater.inflate(params.second, slidingPanelRoot, false))
        return slidingPanelRoot
    }

    /**
     * The first view offered becomes the root, and later views are inserted into it at the given
     * position, or appended when asLast is set. Every call in inflate uses the defaults, so each
     * nested view goes in at index 0.
     */
    private fun addOrSetRoot(rootLayout: ViewGroup?, viewGroup: ViewGroup, position: Int = 0, asLast: Boolean = false): ViewGroup? {
        var pos = position
        var root = rootLayout
        if (asLast && root != null) {
            pos = root.childCount
        }
        if (root == null) {
            root = viewGroup
        } else {
            root.addView(viewGroup, pos)
        }
        return root
    }
}
