package amistad.framework.pl.core.extensions

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.strategy.SocketInternetObservingStrategy

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.net.URL

/**
 * Checks the library's default host, or the host and port of the system property
 * "internetCheckUrl" when a run points the app at a server on this machine.
 */
fun checkInternetConnection(): Single<Boolean> {
    val url = System.getProperty("internetCheckUrl")?.let { URL(it) }
    val check = if (url == null) ReactiveNetwork.checkInternetConnectivity()
    else ReactiveNetwork.checkInternetConnectivity(InternetObservingSettings.builder()
            .host(url.host).port(url.port).strategy(SocketInternetObservingStrategy()).build())
    return check.subscribeOn(Schedulers.io())
}
