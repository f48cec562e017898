/*
 * Holds two Long values parsed from the modifiedAt endpoint.
 */
package pl.norririo.framework.database.updater.download

data class UpdateTimeModel(
    val lastModifiedTime: Long,
    val lastModifiedBusTime: Long
)
