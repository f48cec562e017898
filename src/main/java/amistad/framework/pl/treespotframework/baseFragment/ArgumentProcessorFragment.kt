/*
 * Inflates the view from the layout each subclass names, then, once that view exists, passes the
 * arguments bundle and the saved state to an ArgumentProcessor that pairs each known argument key
 * with one of the protected has* hooks. Subclasses override only the hooks for the arguments they
 * expect, and the rest stay empty. forceActivityState lets a fragment push a State up to its host
 * activity.
 */
package amistad.framework.pl.treespotframework.baseFragment

import amistad.framework.pl.core.state.State
import amistad.framework.pl.treespotframework.constants.Constants
import amistad.framework.pl.treespotframework.defaultScreenImplementation.base.AbstractBaseActivity
import amistad.framework.pl.treespotframework.entities.Multimedia
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import pl.norririo.framework.database.types.CategoryType

/**
 * Base for fragments that take their layout from layoutId and receive their arguments through
 * the has* hooks.
 */
abstract class ArgumentProcessorFragment: RxFragment() {
    /**
     * Resource id of the layout inflated in onCreateView, which every subclass must supply.
     */
    abstract val layoutId: Int

    /**
     * attachToRoot is false because the fragment machinery adds the returned view to container
     * itself, so attaching here would add it twice.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.inflate(layoutId, container,  false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an arguments bundle no hook runs at all, even when savedInstanceState is
        // present.
        arguments?.let {
            ArgumentProcessor(savedInstanceState, it)
                    .connections {
                            // The same keys build the arguments bundle.
                            addIntConnection(Constants.Arguments.ITEM_ID to ::hasItemId)

                            addIntConnection(Constants.Arguments.CATEGORY_ID to ::hasCategoryId)

                            addCategoryTypeConnection(Constants.Arguments.CATEGORY_TYPE to ::hasCategoryType )

                            addBooleanConnection(Constants.Arguments.LIST_SNAP to ::hasListSnap)

                            addBooleanConnection(Constants.Arguments.NOTHING to ::hasNothing)

                            addIdListConnection(Constants.Arguments.ID_LIST to ::hasIdList)

                            addMultimediaConnection(Constants.Arguments.MULTIMEDIA to ::hasMultimedia)

                            // Runs only after all seven connections are registered.
                            process()
                    }
        }
    }

    /**
     * Each hook is a no-op by default and receives the value for its key together with the
     * savedInstanceState given to onViewCreated.
     */
    protected open fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {}

    protected open fun hasCategoryId(categoryId: Int, savedInstanceState: Bundle?) {}

    protected open fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {}

    protected open fun hasListSnap(setSnap: Boolean, savedInstanceState: Bundle?) {}

    protected open fun hasNothing(nothing: Boolean, savedInstanceState: Bundle?) {}

    protected open fun hasIdList(listId: List<Int>, savedInstanceState: Bundle?) {}

    protected open fun hasMultimedia(multimedia: Multimedia, savedInstanceState: Bundle?){}

    /**
     * The state is forwarded only when the host is an AbstractBaseActivity; a null activity, as
     * before attach or after detach, or any other activity type just prints a message.
     */
    protected fun forceActivityState(state: State) {
        val it = activity
        println(it)
        if (it is AbstractBaseActivity) {
            println("Changing innerPanelState!")
            it.onStateChange(state)
        } else println("Activity is not abstract base activity")
    }
}
