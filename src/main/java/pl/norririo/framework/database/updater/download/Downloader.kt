/*
 * Wraps the UpdateApi calls one to one. createForApi builds the implementation with
 * createDefaultRetrofit for the given base address.
 */
package pl.norririo.framework.database.updater.download

import io.reactivex.Single

import pl.norririo.framework.database.staticFactory.createDefaultRetrofit

class Downloader(private val updateApi: UpdateApi) {

    fun downloadLastUpdateTime(): Single<UpdateTimeModel> {
        return updateApi.fetchLastUpdateTime()
    }

    /**
     * The return type is inferred from fetchData, a Maybe.
     */
    fun download() = updateApi.fetchData()

    fun downloadParams(): Single<List<ParamModel>> = updateApi.fetchParams()

    companion object {
        fun createForApi(apiBaseAddress: String): Downloader {
            return Downloader(createDefaultRetrofit(apiBaseAddress).create(UpdateApi::class.java))
        }
    }
}
