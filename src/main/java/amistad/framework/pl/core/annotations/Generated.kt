/*
 * Marks classes with an isImplementedInPlugin flag that stays readable through reflection at
 * runtime.
 */
package amistad.framework.pl.core.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Generated(val isImplementedInPlugin: Boolean)
