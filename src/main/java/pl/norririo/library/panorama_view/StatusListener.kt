package pl.norririo.library.panorama_view

/** Told whether the panorama's image was loaded. */
interface StatusListener {
    fun onSuccess()
    fun onError()
}
