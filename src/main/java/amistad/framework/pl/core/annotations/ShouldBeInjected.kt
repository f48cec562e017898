/*
 * A marker with no values for classes and fields, kept at runtime so reflection can find it.
 */
package amistad.framework.pl.core.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(AnnotationTarget.CLASS, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ShouldBeInjected
