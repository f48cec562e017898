package pl.norririo.framework.database.taskStates

import amistad.framework.pl.core.taskSystem.TaskState

/**
 * Like the photo task, only finished = false is given.
 */
val downloadingOfflineMapsTask = TaskState(
    message = "Pobieranie map offline",
    finished = false
)
