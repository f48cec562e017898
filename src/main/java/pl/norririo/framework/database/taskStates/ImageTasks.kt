package pl.norririo.framework.database.taskStates

import amistad.framework.pl.core.taskSystem.TaskState

/**
 * Only isFinished is set here, so this state is not marked as running.
 */
val downloadingPhotoTask = TaskState(
    description = "Pobieranie zdjęć",
    isFinished = false
)
