/*
 * Fragment base that builds one PermissionManager from its host activity and reads context on each
 * activityContext access.
 */
package amistad.framework.pl.core.base

import amistad.framework.pl.core.permission.PermissionManager
import amistad.framework.pl.core.permission.PermissionManagerProvider

import android.content.Context
import android.support.v4.app.Fragment

/**
 * Skeletal implementation of the [Fragment] class for the [PermissionManagerProvider] abstraction
 */
abstract class AbstractPermissionFragment : Fragment(),
		PermissionManagerProvider
{
	// Access before the fragment is attached throws from activity!!; once built, the cached
	// manager is reused.
	val permissionRxManager : PermissionManager by lazy {PermissionManager(activity!!)}

	override val permissionManager : PermissionManager get() = permissionRxManager
	override val activityContext : Context
		get() = context!!
}
