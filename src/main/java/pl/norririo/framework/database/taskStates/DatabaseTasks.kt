package pl.norririo.framework.database.taskStates

import amistad.framework.pl.core.taskSystem.TaskState

/**
 * Shared top-level instances; running states set isRunning, end states set isFinished.
 */
val readingDatabaseStructureTask = TaskState(
    description = "Odczytywanie struktury",
    isRunning = true
)

val savingDatabaseStructureTask = TaskState(
    description = "Zapisywanie struktury",
    isRunning = true
)

val savingDatabaseFinishedTask = TaskState(
    description = "Zakończono zapisywanie struktury",
    isFinished = true
)

/**
 * Ends the flow when no structure save was needed.
 */
val databaseStructureIsUpToDate = TaskState(
    description = "Struktura bazy jest aktualna",
    isFinished = true
)
