package amistad.framework.pl.core.extensions

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

fun checkInternetConnection(): Single<Boolean> {
    return ReactiveNetwork.checkInternetConnectivity()
            .subscribeOn(Schedulers.io())
}
