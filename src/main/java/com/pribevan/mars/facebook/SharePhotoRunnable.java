/*
 * Takes the bytes that FacebookManager holds in its static pendingPhotoBytes, decodes them into a
 * bitmap, and wraps it as single-photo share content for Facebook's share dialog on the game's
 * activity. Each failure is logged and ends the run without showing anything.
 */
package com.pribevan.mars.facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Opens Facebook's share dialog on the game's activity with the picture handed to sharePhoto
 * (FacebookManager.pendingPhotoBytes).
 */
class SharePhotoRunnable implements Runnable {
    final FacebookManager manager;

    SharePhotoRunnable(FacebookManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        byte[] bytes = FacebookManager.pendingPhotoBytes;
        // decodeByteArray returns null for bytes that are not an image, so missing bytes and
        // undecodable bytes both reach the same error branch.
        Bitmap bitmap = (bytes == null) ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            UjLog.LogErr("DoSharePhotoWithAPI image is not a picture");
            return;
        }
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(new SharePhoto.Builder().setBitmap(bitmap).build())
                .build();
        ShareDialog dialog = new ShareDialog(MarsMain.Instance().GetActivity());
        // When the dialog reports it cannot show this content, the run logs and stops rather than
        // calling show.
        if (!dialog.canShow(content)) {
            UjLog.LogErr("DoSharePhotoWithAPI Facebook share dialog is not available");
            return;
        }
        dialog.show(content);
    }
}
