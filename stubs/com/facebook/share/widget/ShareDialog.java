/*
 * Stand-in for Facebook Share's ShareDialog, which can't be reached here; written from mars
 * facebook/SharePhotoRunnable, its only caller. It can show photo content while a Facebook login
 * (see com.facebook.login.LoginManager) holds an unexpired token; a share is only recorded in the
 * log (tag ShareDialog).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public final class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean canShow(SharePhotoContent content) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired() && !content.getPhotos().isEmpty();
    }

    public void show(SharePhotoContent content) {
        if (!canShow(content)) {
            Log.w("ShareDialog", "nothing shared: no Facebook login or no photo");
            return;
        }
        for (SharePhoto photo : content.getPhotos()) {
            Bitmap bitmap = photo.getBitmap();
            Log.i("ShareDialog", "shared a " + bitmap.getWidth() + "x" + bitmap.getHeight() + " photo for user "
                    + AccessToken.getCurrentAccessToken().getUserId() + " from " + activity.getLocalClassName());
        }
    }
}
