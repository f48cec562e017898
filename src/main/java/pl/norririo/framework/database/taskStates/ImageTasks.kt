package pl.norririo.framework.database.taskStates

import amistad.framework.pl.core.taskSystem.TaskState

/**
 * Only finished is set here, so this state is not marked as running.
 */
val downloadingPhotoTask = TaskState(
    message = "Pobieranie zdjęć",
    finished = false
)
