/*
 * Keeps a RecyclerView in step with a stream of entity lists by diffing each new list against the
 * previous one on the computation scheduler and applying the result on the main thread. Each
 * stream item also carries a tag that can make the list scroll to the top. onDiffTaskFinished
 * fires after every applied update.
 */
package amistad.framework.pl.core.recyclerView.normal

import amistad.framework.pl.core.database.Entity
import amistad.framework.pl.core.recyclerView.AutoUpdatableAdapter
import amistad.framework.pl.core.tags.ScreenModelTags

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Future

open class AutoNotifyRecyclerAdapter<T : Entity>(viewHolderManager: ViewHolderManager<T>,
                                                 protected val list: RecyclerView) : MultiViewRecyclerAdapter<T>(viewHolderManager, list), AutoUpdatableAdapter {

  protected var diffTask: Future<Unit>? = null
  var onDiffTaskFinished: (() -> Unit)? = null
  protected var TAG: Any = ScreenModelTags.EMPTY_TAG
  open val compareContent: (T, T) -> Boolean = { _, _ -> true }
  open val payloadCreator: (T, T) -> Any? = { _, _ -> null }
  override var objects: List<T> = mutableListOf()


  /**
   * scan pairs each incoming list with the diff from the list before it. The seed is an empty
   * list, so the first list is diffed against empty, and skip(1) drops the seed itself. The tag is
   * stored before the diff runs and read when the result reaches the main thread.
   */
  open fun populateList(objectsStream: Flowable<Pair<List<T>, Any>>): Disposable {

    return objectsStream
        .doOnNext { TAG = it.second }
        .concatMap { Flowable.just(it.first) }
        .scan(Pair<List<T>, DiffUtil.DiffResult?>(listOf(), null), { previous, newItem ->
          Pair(newItem, autoNotify(previous.first, newItem, compareContent, payloadCreator))
        })
        .skip(1)
        .map { Pair(it.first.toMutableList(), it.second) }
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(
            onError = { println(it.message) },
            onNext = {
              if (TAG == ScreenModelTags.SCROLL_TO_TOP)
                list.scrollToPosition(0)
              it.second?.dispatchUpdatesTo(this)
              objects = it.first
              onDiffTaskFinished?.invoke()
            }
        )
  }

  override fun getItemId(position: Int): Long {
    // Stable ids come from the entity id, widened to Long.
    return objects[position].id.toLong()
  }

  override fun getItemCount(): Int {
    return objects.size
  }

}
