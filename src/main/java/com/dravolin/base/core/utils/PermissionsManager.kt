/*
 * Requests the image-reading and camera permissions for an activity, fragment or bottom dialog
 * through one AndroidX multiple-permissions launcher. An initFor overload must run first. It
 * stores the callback, picks the permission set for the running Android version and registers the
 * launcher. check then calls back at once if every permission is held, or else launches the system
 * prompt. On any denial, a dialog offers either another request through the same launcher or the
 * app's Settings page, depending on whether the system will still show the prompt.
 */
package com.dravolin.base.core.utils

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.dravolin.base.R
import com.dravolin.base.ui.core.CoreBottomDialog
import com.dravolin.base.ui.core.CoreFragment
import timber.log.Timber

private const val TAG = "PermissionsManager"

class PermissionsManager {


    /**
     * Null until an initFor overload registers it, so launches before that do nothing.
     */
    private var multiplePermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private val multiplePermissionsContract = ActivityResultContracts.RequestMultiplePermissions()
    /**
     * Set by setMediaPermissions during initFor and replaced whenever check receives an explicit
     * array; reading it before either happens throws, being lateinit.
     */
    private lateinit var permissions: Array<String>
    /**
     * Every call in this class passes true; it runs once all requested permissions are held.
     */
    private lateinit var callback: (success: Boolean) -> Unit


    private fun setMediaPermissions() {
        // From Android 13 (TIRAMISU) image access uses READ_MEDIA_IMAGES, while older versions
        // need READ_EXTERNAL_STORAGE; camera is requested on both.
        permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(READ_MEDIA_IMAGES, CAMERA)
        } else {
            arrayOf(READ_EXTERNAL_STORAGE, CAMERA)
        }
    }

    private fun result(isGranted: MutableMap<String, Boolean>) {
        Timber.tag("permissions").i("Launcher result: $isGranted")
        if (isGranted.containsValue(false)) {
            Timber.tag(TAG)
                .i("At least one of the permissions was not granted, launching again...")

        } else {
            callback(true)
        }
    }


    /**
     * AndroidX allows registration only before the owner is started, so this belongs in the
     * activity's creation; the result lambda keeps the activity for the rationale query and the
     * dialog.
     */
    fun initFor(context: AppCompatActivity, callback: (success: Boolean) -> Unit): PermissionsManager {
        this.callback = callback
        setMediaPermissions()
        // isGranted maps each requested permission to whether it was granted; a single false
        // routes to the dialog, otherwise the callback runs.
        multiplePermissionLauncher = context.registerForActivityResult(multiplePermissionsContract) { isGranted ->
            Timber.tag(TAG).i("Launcher result: $isGranted")
            if (isGranted.containsValue(false)) {
                Timber.tag(TAG).i("At least one of the permissions was not granted, launching again...")

                // Each denied entry is tested. True means
                // the user denied once and may be asked again. False after a denial means the
                // system will not show the prompt, so only the Settings screen can grant it.
                if (isGranted.filterValues { !it }.keys.any { context.shouldShowRequestPermissionRationale(it) }) {
                    Timber.tag(TAG).i("shouldShowRequestPermissionRationale true")
                    askToAllowPermissions(context)

                } else {
                    Timber.tag(TAG).i("shouldShowRequestPermissionRationale false")
                    askToAllowPermissions(context, openSetting = true)
                }
            } else {
                callback(true)
            }
        }
        return this
    }


    /**
     * Same flow as the activity overload, but the rationale query goes through the fragment and
     * the dialog uses requireContext, which throws if the fragment is detached when the result
     * arrives.
     */
    fun initFor(context: CoreFragment, callback: (success: Boolean) -> Unit): PermissionsManager {
        this.callback = callback
        setMediaPermissions()
        multiplePermissionLauncher = context.registerForActivityResult(multiplePermissionsContract) { isGranted ->
            Timber.tag(TAG).i("Launcher result: $isGranted")
            if (isGranted.containsValue(false)) {
                Timber.tag(TAG).i("At least one of the permissions was not granted, launching again...")
                if (isGranted.filterValues { !it }.keys.any { context.shouldShowRequestPermissionRationale(it) }) {
                    Timber.tag(TAG).i("shouldShowRequestPermissionRationale true")
                    askToAllowPermissions(context.requireContext())

                } else {
                    Timber.tag(TAG).i("shouldShowRequestPermissionRationale false")
                    askToAllowPermissions(context.requireContext(), openSetting = true)

                }
            } else {
                callback(true)
            }
        }
        return this
    }

    /**
     * Same flow for a bottom dialog, with the same requireContext requirement when the result
     * arrives.
     */
    fun initFor(context: CoreBottomDialog, callback: (success: Boolean) -> Unit): PermissionsManager {
        this.callback = callback
        setMediaPermissions()
        multiplePermissionLauncher = context.registerForActivityResult(multiplePermissionsContract) { isGranted ->
            Timber.tag(TAG).i("Launcher result: $isGranted")
            if (isGranted.containsValue(false)) {
                Timber.tag(TAG).i("At least one of the permissions was not granted, launching again...")
                if (isGranted.filterValues { !it }.keys.any { context.shouldShowRequestPermissionRationale(it) }) {
                    Timber.tag(TAG).i("shouldShowRequestPermissionRationale true")
                    askToAllowPermissions(context.requireContext())

                } else {
                    Timber.tag(TAG).i("shouldShowRequestPermissionRationale false")
                    askToAllowPermissions(context.requireContext(), openSetting = true)

                }
            } else {
                callback(true)
            }
        }
        return this
    }


    /**
     * Shared by all three result handlers; Cancel only closes the dialog, so neither a new request
     * nor the callback follows.
     */
    private fun askToAllowPermissions(context: Context, openSetting: Boolean = false) {

        AlertDialog.Builder(context)
            .setTitle(R.string.allow_permissions)
            .setMessage(R.string.you_must_allow_permissions_to_use_app_functionality)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                if (openSetting) {
                    // Opens this app's own details page, addressed by a package URI built from the
                    // context's package name.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", context.packageName, null)
                    intent.data = uri
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    // NEW_TASK lets a non-activity context start it; NO_HISTORY and
                    // EXCLUDE_FROM_RECENTS keep the Settings screen out of the back stack and
                    // recents once the user leaves.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    context.startActivity(intent)

                } else {
                    // Asks again for the whole stored set, not just the denied entries, and the
                    // result returns through the same handler.
                    multiplePermissionLauncher?.launch(permissions)
                }
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
            }.show()
    }


    /**
     * Returns false at the first permission not granted and true only when every entry is granted;
     * a null array gives false and an empty one gives true.
     */
    private fun hasPermissions(context: Context, permissions: Array<out String>?): Boolean {
        permissions?.let {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    Timber.tag(TAG).i("Permission is not granted: $permission")
                    return false
                }
                Timber.tag(TAG).i("Permission already granted: $permission")

            }
            return true
        }
        return false
    }

    fun check(
        context: Context,
        permissions: Array<String>? = null
    ) {

        this.permissions = permissions ?: this.permissions

        if (!hasPermissions(context, this.permissions)) {
            Timber.tag(TAG).i("Launching multiple contract permission launcher for ALL required permissions")
            // Launches for the full set even when only some permissions are missing.
            multiplePermissionLauncher?.launch(this.permissions)
        } else {
            Timber.tag(TAG).i("All permissions are already granted")
            callback(true)
        }
    }

}
