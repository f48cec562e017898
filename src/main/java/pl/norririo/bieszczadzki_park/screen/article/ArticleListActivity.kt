/*
 * Hosts ArticleListFragment as the data fragment and places ArticleCategoryPickerFragment in its
 * own container. Its state is a fixed success, and its title comes from the shared view model,
 * which the picker feeds through publishTitle.
 */
package pl.norririo.bieszczadzki_park.screen.article

import amistad.framework.pl.core.state.State
import amistad.framework.pl.treespotframework.extensions.putNothing
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import io.reactivex.Observable
import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.base.BaseTreespotActivity

class ArticleListActivity : BaseTreespotActivity() {

    override val layoutId: Int = R.layout.activity_article_list

    override var dataFragment: Fragment = ArticleListFragment()


    override val stateEmitter: Observable<State> = Observable.just(State.SUCCESS())


    val viewModel: ArticleViewModel by lazy { ViewModelProviders.of(this).get(ArticleViewModel::class.java) }

    /**
     * The delegate is lazy, so the view model is created only when the title is first read.
     */
    override val titleEmitter: Observable<String> by lazy { viewModel.titleEmitter }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the picker by itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            val pickerArguments = Bundle().apply { putNothing() }
            supportFragmentManager.beginTransaction().replace(R.id.category_picker_fragment_container, ArticleCategoryPickerFragment().apply {
                arguments = pickerArguments
            }).commit()
        }
    }


}
