/*
 * No-op permission callback that callers subclass, overriding only the results they care about,
 * since PermissionChecker takes this concrete type.
 */
package com.belvotia.equalizerplus;

import android.util.SparseArray;

public class OnRequestPermissionsResultListenerImp implements OnRequestPermissionsResultListener {
  @Override public void onGrant() {

  }

  @Override public void onDenied(SparseArray<String> deniedPermissions) {

  }
}
