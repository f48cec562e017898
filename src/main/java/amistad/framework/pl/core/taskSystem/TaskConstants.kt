/*
 * Extras keys for the task services: pickTasks compares each task's key against these bundle
 * entries, and CANCEL and START_ALL select actions.
 */
package amistad.framework.pl.core.taskSystem

interface TaskConstants {

    companion object {
        const val START_ALL = "startAllAction"
        const val UPDATE_DATABASE_TASK = "updateDatabaseTask"
        const val CREATE_ROUTER_TASK = "createRouterTask"
        const val DOWNLOAD_MAP_TASK = "downloadMapTask"
        const val CLEAR_IMAGE_CACHE = "clearImageCache"

        const val RETRY = "retry"
        const val CANCEL = "cancel"

        const val DOWNLOAD_PICTURES_TASK = "downloadPicturesTask"
    }

}
