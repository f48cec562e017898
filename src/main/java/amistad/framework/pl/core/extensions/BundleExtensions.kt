package amistad.framework.pl.core.extensions

import android.os.Bundle

fun Bundle.putTask(task: String, weight: Int = 1): Bundle {
    this.putInt(task, weight)
    return this
}

fun Bundle.getTask(task: String): Int = this.getInt(task)

fun Bundle.putTitle(task: String): Bundle {
    this.putString("title", task)
    return this
}

fun Bundle.getTitle() = this.getString("title") ?: ""

fun Bundle.putHTML(html: String): Bundle {
    this.putString("HTML", html)
    return this
}

fun Bundle.getHTML() = this.getString("HTML") ?: ""

fun Bundle.putURL(html: String): Bundle {
    this.putString("URL", html)
    return this
}

fun Bundle.getURL() = this.getString("URL") ?: ""
