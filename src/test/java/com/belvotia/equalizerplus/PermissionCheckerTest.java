/*
 * Tests PermissionChecker under Robolectric, first its permission checks and then its
 * request-and-answer cycle. Only RECORD_AUDIO is granted to the application, so each check can be
 * read against that one grant. The test then requests both permissions from a real activity and
 * feeds results to onRequestPermissionsResult. A listener appends every callback to one shared
 * list, so each assertion reads the order of answers. A wrong request code adds nothing, a full
 * grant adds "granted", and a denial adds "denied" followed by each denied permission.
 */
package com.belvotia.equalizerplus;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {
    @Test
    public void checksRequestsAndHandsTheAnswerToTheListener() {
        Application application = RuntimeEnvironment.getApplication();
        // Only RECORD_AUDIO is granted, so CAMERA stays denied and the two-entry array check below
        // fails on its second entry.
        shadowOf(application).grantPermissions(RECORD_AUDIO);
        PermissionChecker checker = PermissionChecker.create();
        assertTrue(checker.checkPermission(application, RECORD_AUDIO));
        assertFalse(checker.checkPermission(application, CAMERA));
        assertTrue(checker.checkPermission(application, new String[]{RECORD_AUDIO}));
        assertFalse(checker.checkPermission(application, new String[]{RECORD_AUDIO, CAMERA}));

        // Collects callbacks in arrival order. It is final so the anonymous listener can append to
        // it.
        final List<String> answers = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] both = {RECORD_AUDIO, CAMERA};
        OnRequestPermissionsResultListenerImp listener = new OnRequestPermissionsResultListenerImp() {
            @Override
            public void onGrant() {
                answers.add("granted");
            }

            @Override
            public void onDenied(SparseArray<String> deniedPermissions) {
                answers.add("denied");
                // Denied permissions are appended right after the "denied" marker, which is why
                // the partial denial below expects CAMERA to follow it.
                for (int i = 0; i < deniedPermissions.size(); i++) {
                    answers.add(deniedPermissions.valueAt(i));
                }
            }
        };
        // Request code 7 is the code the later results must carry to reach the listener.
        checker.requestPermission(activity, both, 7, listener);
        assertArrayEquals(both, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Code 8 does not match the request, so the listener is not called even though one
        // permission is denied.
        checker.onRequestPermissionsResult(8, both, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertTrue(answers.isEmpty());
        checker.onRequestPermissionsResult(7, both, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(List.of("granted"), answers);
        // A new request with code 7 comes before each later result.
        checker.requestPermission(activity, both, 7, listener);
        checker.onRequestPermissionsResult(7, both, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals(List.of("granted", "denied", CAMERA), answers);
        // A cancelled request answers with empty arrays: nothing was granted.
        checker.requestPermission(activity, both, 7, listener);
        // Empty arrays still reach onDenied, with an empty SparseArray, so only "denied" is added.
        checker.onRequestPermissionsResult(7, new String[0], new int[0]);
        assertEquals(List.of("granted", "denied", CAMERA, "denied"), answers);
    }
}
