package library.admistad.pl.map_library

import android.content.Context
import android.net.ConnectivityManager

/** Whether a network is connected now. */
val Context.isConnected: Boolean
    get() = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
