package pl.norririo.framework.database.taskStates

import amistad.framework.pl.core.taskSystem.TaskState

/**
 * Pairs with routerReadyTask: running first, then finished.
 */
val preparingRouterTask = TaskState(
    description = "Przygotowywanie sieci szlaków",
    isRunning = true
)

val routerReadyTask = TaskState(
    description = "Sieć szlaków jest gotowa",
    isFinished = true
)
