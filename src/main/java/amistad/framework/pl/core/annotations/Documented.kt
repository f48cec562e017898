/*
 * Marks classes with a documentation flag and an optional wiki link, both readable through
 * reflection at runtime.
 */
package amistad.framework.pl.core.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Documented(val isDocumented: Boolean, val wikiUrl : String = "")
