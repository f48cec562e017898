/*
 * Supplies the Context and PermissionManager that LocationProvider uses.
 */
package amistad.framework.pl.core.permission

import android.content.Context

interface PermissionManagerProvider {
    val activityContext : Context
    val permissionManager : PermissionManager
}
