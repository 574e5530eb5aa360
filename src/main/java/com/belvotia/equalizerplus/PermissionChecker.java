/*
 * Checks and requests Android runtime permissions through one shared instance. A request method
 * stores the request code and a listener, then asks the system. The hosting activity must forward
 * its onRequestPermissionsResult call here, and that call matches the code, separates grants from
 * denials and notifies the listener. One instance holds one pending request, so a second request
 * made before the first is answered replaces the stored code and listener.
 */
package com.belvotia.equalizerplus;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

public class PermissionChecker {
  private OnRequestPermissionsResultListenerImp onRequestPermissionsResultListener;
  private int requestCode;
  /**
   * Created lazily by create, which is synchronized so concurrent first calls still share one
   * instance.
   */
  private static PermissionChecker permissionChecker;

  private PermissionChecker() {
  }

  public static synchronized PermissionChecker create() {
    if (permissionChecker == null) {
      permissionChecker = new PermissionChecker();
    }
    return permissionChecker;
  }

  /**
   * Returns true only for PERMISSION_GRANTED; any other result gives false.
   */
  public boolean checkPermission(Context context, String manifestPermission) {
    boolean isAllow = false;
    switch (ContextCompat.checkSelfPermission(context, manifestPermission)) {
      case PackageManager.PERMISSION_GRANTED:
        isAllow = true;
        break;
      default:
        break;
    }
    return isAllow;
  }

  /**
   * True only if no permission is denied; the loop checks them all, and an empty array gives true.
   */
  public boolean checkPermission(Context context, String[] manifestPermissions) {
    boolean isAllow = true;
    for (String manifestPermission : manifestPermissions) {
      switch (ContextCompat.checkSelfPermission(context, manifestPermission)) {
        case PackageManager.PERMISSION_DENIED:
          isAllow = false;
          break;
        default:
          break;
      }
    }
    return isAllow;
  }

  // 确认权限
  public void requestPermission(Activity activity, String[] manifestPermissions, int requestCode) {
    this.requestCode = requestCode;
    // Installs the no-op listener, so the answer to this request is consumed without effect.
    onRequestPermissionsResultListener = new OnRequestPermissionsResultListenerImp();
    ActivityCompat.requestPermissions(activity, manifestPermissions, requestCode);
  }

  // 确认权限
  public void requestPermission(Activity activity, String[] manifestPermissions, int requestCode,
      OnRequestPermissionsResultListenerImp onRequestPermissionsResult) {
    this.requestCode = requestCode;
    this.onRequestPermissionsResultListener = onRequestPermissionsResult;
    ActivityCompat.requestPermissions(activity, manifestPermissions, requestCode);
  }

  // 权限监听
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // Answers for any other request code are ignored, and the stored listener is kept.
    if (this.requestCode == requestCode) {
      // An empty grantResults array starts and stays false, so it is reported through onDenied
      // with no denied names.
      boolean isGrant = grantResults.length > 0;
      int index = -1;
      SparseArray<String> deniedPermissions = new SparseArray<>();
      for (int grant : grantResults) {
        index++;
        if (grant != PackageManager.PERMISSION_GRANTED) {
          isGrant = false;
          // Keys run 0, 1, 2 in order of denial, not the permission's position: for [A, B, C] with
          // results [granted, denied, denied] the array is {0: B, 1: C}.
          deniedPermissions.put(deniedPermissions.size(), permissions[index]);
        }
      }
      // The listener is let go once its request is answered, so the singleton keeps no activity.
      OnRequestPermissionsResultListenerImp listener = onRequestPermissionsResultListener;
      onRequestPermissionsResultListener = null;
      if (isGrant && deniedPermissions.size() == 0) {
        listener.onGrant();
      } else {
        listener.onDenied(deniedPermissions);
      }
    }
  }
}
