/*
 * Holds shared string tags for screen signals: scrolling to the top, or no tag.
 */
package amistad.framework.pl.core.tags

interface ScreenModelTags {

    companion object {
        val SCROLL_TO_TOP = "scrollToTop"
        val EMPTY_TAG = "emptyTag"
    }
}
