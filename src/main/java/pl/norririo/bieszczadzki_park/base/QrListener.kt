/*
 * Handles the result of a ZXing scan: it starts a new scan, then either opens a detail screen for
 * an item id taken from the code, or treats the code as a web address. Codes with "#" are looked
 * up in the item repository, and the loaded item decides whether the trip or the item detail
 * screen opens. Other codes are opened in a browser.
 */
package pl.norririo.bieszczadzki_park.base

import amistad.framework.pl.treespotframework.converters.SimpleItemConverter
import amistad.framework.pl.treespotframework.extensions.startWithItemId
import amistad.framework.pl.treespotframework.repository.ItemRepository
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult

import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.screen.item.detail.ItemDetailActivity
import pl.norririo.bieszczadzki_park.screen.trip.detail.TripDetailActivity
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder

class QrListener(private val context: Context) {


    /**
     * Does nothing when the scan returned no contents, for example when it was cancelled.
     */
    fun obtainQrCode(result: IntentResult) {
        result.contents?.let { qrResult ->
            IntentIntegrator(context as Activity).initiateScan()
            if (qrResult.contains("#")) {
                val id = qrResult.split("#").last()
                // Only the part after the last "#" is used, with everything except digits and dots
                // removed, e.g. "park#item-42" gives 42. A code with no whole number there is
                // ignored.
                val convertedId = id.replace("[^\\d.]".toRegex(), "").toIntOrNull() ?: return@let
                // Builds a query for the single item whose id equals the scanned number.
                ItemSqlBuilder().withType()
                    .filterById { FilterOption.EQ(it, convertedId) }
                    .buildSql().let {
                        // The query runs on the io scheduler, and an error is rethrown from inside
                        // the subscriber.
                        ItemRepository(SimpleItemConverter()).getAndConvertItem(it).subscribeOn(Schedulers.io()).subscribeBy(
                            onError = { throw it },
                            onSuccess = {
                                if (it.id == 0) {
                                    // A loaded item whose id is 0 opens the trip detail screen.
                                    // Both branches pass the scanned id, not the loaded item's id.
                                    context.startWithItemId(convertedId, TripDetailActivity::class.java)
                                } else {
                                    context.startWithItemId(convertedId, ItemDetailActivity::class.java)
                                }
                            }
                        )
                    }
            } else {
                try {
                    openBrowser(context, qrResult)
                } catch (e: ActivityNotFoundException) {
                    // Shown when no installed app can handle the view intent.
                    Toast.makeText(context, context.getString(R.string.function_unavailable), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun openBrowser(context: Context, url: String) {
        val newUrl = if (url.startsWith("http://") || url.startsWith("https://")) {
            url
        } else {
            "http://$url"
        }

        val openUrlInBrowserIntent = Intent(Intent.ACTION_VIEW)
        openUrlInBrowserIntent.data = Uri.parse(newUrl)
        context.startActivity(openUrlInBrowserIntent)
    }
}
