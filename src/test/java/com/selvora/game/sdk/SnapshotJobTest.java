/*
 * Checks the permission path of the login dialog for a new random account. Storage writing is
 * denied before the dialog opens, and a focus change makes the dialog request
 * WRITE_EXTERNAL_STORAGE. Granting the permission and feeding the result back to the game shows a
 * toast and inserts a PNG into the external images table. The steps must run in this order: deny,
 * open, focus, then grant and deliver the result.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.selvora.mobile.dialog.YJLoginDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * J21: the login dialog showing a new random account asks for storage and saves its picture.
 */
public class SnapshotJobTest extends AccountTest {

    @Test
    public void newAccountIsSavedToTheAlbumOnceStorageIsGranted() {
        startAndLogin();
        // Denying first makes the dialog's check fail, so it has to request the permission rather
        // than save at once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginDialog();
        YJLoginDialog dialog = (YJLoginDialog) latestDialog();
        // Focus is delivered by hand and the request only comes after it, so the wait below polls
        // for it to appear.
        dialog.onWindowFocusChanged(true);
        waitFor(() -> shadowOf(game).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result goes back with the request code and permissions that the activity recorded,
        // so the handler matches it to this request.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowToast.showedToast("系统将自动为你保存你的帐号和密码到相册里，请注意查看"));
        // Other inserts may be recorded too; only the one on the external images URI is the saved
        // picture.
        ShadowContentResolver.InsertStatement insert = shadowOf(game.getContentResolver()).getInsertStatements().stream()
                .filter(s -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(s.getUri())).findFirst().get();
        assertEquals("image/png", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
    }
}
