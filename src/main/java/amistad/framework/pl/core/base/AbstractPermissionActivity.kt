/*
 * Gives an AppCompatActivity base class one PermissionManager, built from the activity itself, and
 * returns the activity as activityContext.
 */
package amistad.framework.pl.core.base

import amistad.framework.pl.core.permission.PermissionManager
import amistad.framework.pl.core.permission.PermissionManagerProvider

import android.content.Context
import android.support.v7.app.AppCompatActivity

/**
 * Skeletal implementation of the [Activity] class for the [PermissionManagerProvider] abstraction
 */
abstract class AbstractPermissionActivity : AppCompatActivity(),
		PermissionManagerProvider
{
	// Built on first access; permissionManager then returns this same cached instance every time.
	val permissionRxManager : PermissionManager by lazy {PermissionManager(this)}

	override val permissionManager : PermissionManager get() = permissionRxManager
	override val activityContext : Context
		get() = this
}
