/*
 * Retrofit endpoints relative to the base address; each returns an RxJava source of the parsed
 * body.
 */
package pl.norririo.framework.database.updater.download

import io.reactivex.Maybe
import io.reactivex.Single

import retrofit2.http.GET

interface UpdateApi {
    @GET("update/modifiedAt")
    fun fetchLastUpdateTime(): Single<UpdateTimeModel>

    /**
     * As a Maybe, this call may complete without emitting a list.
     */
    @GET("update/json?route=1")
    fun fetchData(): Maybe<List<UpdateModel>>

    @GET("update/colors")
    fun fetchParams(): Single<List<ParamModel>>
}
