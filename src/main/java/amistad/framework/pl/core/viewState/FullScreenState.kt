/*
 * Models a full-screen view as either closed or one of two open variants, with helpers that ignore
 * which open variant is active.
 */
package amistad.framework.pl.core.viewState

enum class FullScreenState {
    OPEN_NORMAL, OPEN_WITHOUT_MENU, CLOSE;

    /**
     * Closing forgets the open variant, so reversing twice from OPEN_WITHOUT_MENU gives
     * OPEN_NORMAL.
     */
    fun reverse(): FullScreenState {
        return when (this) {
            OPEN_NORMAL -> CLOSE
            OPEN_WITHOUT_MENU -> CLOSE
            CLOSE -> OPEN_NORMAL
        }
    }

    fun isOpen() = when (this) {
        OPEN_NORMAL -> true
        OPEN_WITHOUT_MENU -> true
        CLOSE -> false
    }

    fun isTheSame(state: FullScreenState) = this == state ||
            this == OPEN_WITHOUT_MENU && state == OPEN_NORMAL ||
            this == OPEN_NORMAL && state == OPEN_WITHOUT_MENU
}
