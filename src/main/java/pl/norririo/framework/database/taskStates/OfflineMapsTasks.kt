package pl.norririo.framework.database.taskStates

import amistad.framework.pl.core.taskSystem.TaskState

/**
 * Like the photo task, only isFinished = false is given.
 */
val downloadingOfflineMapsTask = TaskState(
    description = "Pobieranie map offline",
    isFinished = false
)
