@file:JvmName("IntroViewHolderManagerKt")

package pl.norririo.bieszczadzki_park.screen.intro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun LayoutInflater.createViewHolderView(layoutId: Int, parent: ViewGroup): View {
    // attachToRoot is false: RecyclerView attaches rows itself; parent only supplies layout
    // params.
    return inflate(layoutId, parent, false)
}
