/*
 * Builds a Retrofit instance for a given base URL. Its OkHttp client logs traffic, RxJava2 call
 * adapters let service methods return Rx types, and Moshi converts JSON bodies. Each call creates
 * a new client and interceptor.
 */
package pl.norririo.framework.database.staticFactory

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

fun createDefaultRetrofit(baseUrl: String): Retrofit {
    val interceptor = HttpLoggingInterceptor()

    // BASIC logs only the request and response lines, not headers or bodies.
    interceptor.level = HttpLoggingInterceptor.Level.BASIC

    val client = OkHttpClient.Builder().addInterceptor(interceptor).build()

    // Retrofit rejects a base URL whose path does not end with a slash.
    return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
}
