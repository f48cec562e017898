/*
 * Task states reported around the database structure: reading and saving are ongoing steps, while
 * the save finishing and the structure already being up to date are the two possible outcomes.
 */
package pl.norririo.framework.database.taskStates

import amistad.framework.pl.core.taskSystem.TaskState

/**
 * Shared top-level instances; running states are indeterminate, end states are finished.
 */
val readingDatabaseStructureTask = TaskState(
    message = "Odczytywanie struktury",
    indeterminate = true
)

val savingDatabaseStructureTask = TaskState(
    message = "Zapisywanie struktury",
    indeterminate = true
)

val savingDatabaseFinishedTask = TaskState(
    message = "Zakończono zapisywanie struktury",
    finished = true
)

val databaseStructureIsUpToDate = TaskState(
    message = "Struktura bazy jest aktualna",
    finished = true
)
