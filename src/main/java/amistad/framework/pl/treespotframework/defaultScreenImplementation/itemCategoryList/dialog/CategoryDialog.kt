/*
 * Shows the child categories of one parent category as a list dialog built with MaterialDialog,
 * with the parent's name as the title. The category data has to be placed in the fragment
 * arguments through putCategories before the dialog is created, because onCreateDialog reads it
 * back from there. A tap on a row is passed to categoryClickHandler. Subclasses can change the
 * dialog through customizeDialog, loadIcon and iconLoaderOptions.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.dialog

import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import amistad.framework.pl.treespotframework.entities.ItemCategory
import amistad.framework.pl.treespotframework.extensions.getCategory
import amistad.framework.pl.treespotframework.extensions.getCategoryList
import amistad.framework.pl.treespotframework.extensions.putCategory
import amistad.framework.pl.treespotframework.extensions.putCategoryList

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import org.jetbrains.anko.dip

open class CategoryDialog : DialogFragment() {

    /**
     * Can stay null; taps on rows are then ignored.
     */
    var categoryClickHandler: OnCategoryClickHandler? = null

    /**
     * Does nothing when there is no parent id or the fragment has no activity; otherwise the image
     * manager loads the category icon with iconLoaderOptions.
     */
    open fun loadIcon(iconView: ImageView, id: Int?) {
        val context = activity
        if (id != null && context != null) {
            TreespotApplication.imageManager.loadCategoryIcon(id, iconView, requestOptions = iconLoaderOptions)
        }
    }


    /**
     * Scales the icon to fit inside its view and lets Glide cache it on disk; override to change
     * how icons load.
     */
    open val iconLoaderOptions = RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)


    /**
     * Without arguments it falls back to the plain DialogFragment dialog; with arguments it builds
     * the category list dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments
        if (args != null) {
            val categories = args.getCategoryList()
            val parentCategory = args.getCategory()

            // Names and ids are mapped from the same list, so position n in one matches position n
            // in the other; a tap forwards the tapped row view's id.
            val builder = MaterialDialog.Builder(context!!)
                    .items(categories.map { it.name })
                    .itemsIds(categories.map { it.id }.toIntArray())
                    .itemsCallback { dialog, itemView, position, text ->
                        categoryClickHandler?.onCategoryClick(itemView.id)
                    }


            // parent category set
            if (parentCategory != null) {
                // Title, placeholder icon and icon size are set only when a parent category was
                // stored, so a bare child list gets no header.
                builder.title(parentCategory.name)
                builder.iconRes(R.drawable.notify_panel_notification_icon_bg)
                builder.maxIconSize(60)

            }

            // customize by extending class
            val dialog = customizeDialog(builder).build()

            // list overscroll and icon size
            dialog.recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            // Sets the icon to 30 dp square with an 8 dp end margin, converted to pixels for the
            // screen density; at density 2.0 that is 60 px square with a 16 px margin.
            if(this.activity != null) {
                val iconParams = LinearLayout.LayoutParams(activity!!.dip(30), activity!!.dip(30))
                iconParams.marginEnd = activity!!.dip(8)
                dialog.iconView.layoutParams = iconParams
            }


            // Runs after build() so that iconView exists.
            loadIcon(dialog.iconView, parentCategory?.id)
            return dialog
        } else {
            return super.onCreateDialog(savedInstanceState)
        }
    }

    /**
     * Returns the builder unchanged by default; overrides can add options before build() is
     * called.
     */
    open fun customizeDialog(builder: MaterialDialog.Builder) = builder


    /**
     * Keeps the categories in the fragment arguments, which are restored when the fragment is
     * recreated. It returns this so it can be chained, e.g. CategoryDialog().putCategories(parent,
     * children).show(...).
     */
    fun putCategories(category: ItemCategory, childCategories: List<ItemCategory>): CategoryDialog {
        arguments = Bundle().apply {
            putCategoryList(childCategories)
            putCategory(category)
        }
        return this
    }
}
