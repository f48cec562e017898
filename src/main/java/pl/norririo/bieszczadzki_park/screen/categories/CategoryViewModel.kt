package pl.norririo.bieszczadzki_park.screen.categories

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.treespotframework.baseViewModel.AbstractCategoryListViewModel

@Generated(false)
class CategoryViewModel : AbstractCategoryListViewModel() {
}
