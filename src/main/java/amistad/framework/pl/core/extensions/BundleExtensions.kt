/*
 * Chainable Bundle setters and matching getters for a task weight and for title, HTML and URL
 * strings under CoreConstants keys; the string getters give an empty string when the key is
 * absent.
 */
package amistad.framework.pl.core.extensions

import amistad.framework.pl.core.constants.CoreConstants

import android.os.Bundle

fun Bundle.putTask(task: String, weight: Int = 1): Bundle {
    this.putInt(task, weight)
    return this
}

/**
 * Gives 0 when the task key is absent, as Bundle.getInt does.
 */
fun Bundle.getTask(task: String): Int = this.getInt(task)

fun Bundle.putTitle(title: String): Bundle {
    this.putString(CoreConstants.TITLE, title)
    return this
}

fun Bundle.getTitle() = this.getString(CoreConstants.TITLE) ?: ""

fun Bundle.putHTML(html: String): Bundle {
    this.putString(CoreConstants.HTML, html)
    return this
}

fun Bundle.getHTML() = this.getString(CoreConstants.HTML) ?: ""

fun Bundle.putURL(url: String): Bundle {
    this.putString(CoreConstants.URL, url)
    return this
}

fun Bundle.getURL() = this.getString(CoreConstants.URL) ?: ""
