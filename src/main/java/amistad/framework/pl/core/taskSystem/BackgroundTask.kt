package amistad.framework.pl.core.taskSystem

import io.reactivex.Completable

// A task action that reports its progress, paired with the task's key
typealias Task = Pair<((TaskState) -> Unit) -> Completable, String>
