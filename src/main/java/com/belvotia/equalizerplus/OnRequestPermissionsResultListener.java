/*
 * Callback for a permission request, told either that every permission was granted or which ones
 * were denied.
 */
package com.belvotia.equalizerplus;

import android.util.SparseArray;

public interface OnRequestPermissionsResultListener {
  void onGrant();

  void onDenied(SparseArray<String> deniedPermissions);
}
