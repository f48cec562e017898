/*
 * Opens the screen registered for one category type when a category is tapped. It passes the
 * tapped id and the type to that screen in a Bundle.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.legacy

import amistad.framework.pl.treespotframework.extensions.putCategoryId
import amistad.framework.pl.treespotframework.extensions.putCategoryType
import amistad.framework.pl.treespotframework.extensions.startWithBundle

import android.content.Context
import android.os.Bundle

import pl.norririo.framework.database.types.CategoryType

class OnCategoryClickHandler(private val currentType:CategoryType, private val activityContext: Context, vararg arrayOfPairs: Pair<CategoryType, Class<*>>) {

    private val pairs = arrayOfPairs.toList()

    // opens the screen registered for the current category type
    fun onCategoryClick(categoryId:Int){
        // Takes the first pair whose type matches currentType; if none matches, the tap does
        // nothing.
        val category = pairs.firstOrNull{it.first == currentType}
        if(category != null){
            val argBundle = Bundle().putCategoryId(categoryId).putCategoryType(currentType)
            activityContext.startWithBundle(argBundle, category.second)

        }
    }
}
