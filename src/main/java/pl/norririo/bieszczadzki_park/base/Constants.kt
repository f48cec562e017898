/*
 * Fixed category identifiers for plants and animals, shared as constants.
 */
package pl.norririo.bieszczadzki_park.base

interface Constants {
    companion object {

        const val PLANTS_CATEGORY_ID = 25
        const val ANIMALS_CATEGORY_ID = 26
    }
}
