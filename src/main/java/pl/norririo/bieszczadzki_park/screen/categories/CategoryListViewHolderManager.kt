package pl.norririo.bieszczadzki_park.screen.categories

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.recyclerView.normal.BaseViewHolder
import amistad.framework.pl.core.recyclerView.normal.ViewHolderManager
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import amistad.framework.pl.treespotframework.entities.ItemCategory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import pl.norririo.bieszczadzki_park.R

@Generated(false)
class CategoryListViewHolderManager(
        context: Context
) : ViewHolderManager<ItemCategoryWithChilds>(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
) {

    override fun createViewHolder(viewType: Int, parent: ViewGroup): BaseViewHolder<ItemCategoryWithChilds> {
        val view = layoutInflater.inflate(R.layout.row_category, parent, false)
        return CategoryWithChildViewHolder(view)
    }

    override fun getType(item: ItemCategoryWithChilds, position: Int): Int {
        return 0x00
    }

    class CategoryViewHolder(itemView: View) : BaseViewHolder<ItemCategory>(itemView) {

        override fun bind(position: Int, entity: ItemCategory) {

            itemView.findViewById<TextView>(R.id.category_name).text = entity.name
            TreespotApplication.imageManager
                    .loadCategoryIcon(entity.id, itemView.findViewById<ImageView>(R.id.category_icon))
        }
    }

    class CategoryWithChildViewHolder(itemView: View) : BaseViewHolder<ItemCategoryWithChilds>(itemView) {

        override fun bind(position: Int, entity: ItemCategoryWithChilds) {

            itemView.findViewById<TextView>(R.id.category_name).text = entity.parentCategory.name
            TreespotApplication.imageManager
                    .loadCategoryIcon(entity.parentCategory.id, itemView.findViewById<ImageView>(R.id.category_icon))
        }
    }
}
