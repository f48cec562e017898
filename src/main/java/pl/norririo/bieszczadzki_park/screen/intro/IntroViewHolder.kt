package pl.norririo.bieszczadzki_park.screen.intro

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.recyclerView.normal.BaseViewHolder
import amistad.framework.pl.treespot.R

import android.view.View
import android.widget.TextView

@Generated(isImplementedInPlugin = false)
class IntroViewHolder(itemView: View) : BaseViewHolder<IntroModel>(itemView) {

    override fun bind(position: Int, entity: IntroModel) {
        itemView.findViewById<TextView>(R.id.intro_extra_text_view).apply {
            text = entity.title
        }

        itemView.setOnClickListener {
            entity.onClick.invoke()
        }
    }
}
