/*
 * Task states for the trail network: an indeterminate preparing state and a finished ready state.
 */
package pl.norririo.framework.database.taskStates

import amistad.framework.pl.core.taskSystem.TaskState

val preparingRouterTask = TaskState(
    message = "Przygotowywanie sieci szlaków",
    indeterminate = true
)

val routerReadyTask = TaskState(
    message = "Sieć szlaków jest gotowa",
    finished = true
)
