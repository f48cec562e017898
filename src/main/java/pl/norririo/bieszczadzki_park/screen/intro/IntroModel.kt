package pl.norririo.bieszczadzki_park.screen.intro

import amistad.framework.pl.core.annotations.Generated

@Generated(isImplementedInPlugin = false)
data class IntroModel(
    val title: String,
    val drawableId: Int,
    val onClick: () -> Unit
)
