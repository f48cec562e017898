/*
 * Shared finished states, and retryTask also shows indeterminate progress.
 */
package amistad.framework.pl.core.taskSystem

val errorTask = TaskState("Wystąpił błąd", finished = true)

val retryTask = TaskState("Próba wznowienia aktualizacji"
        , finished = true, indeterminate = true)
