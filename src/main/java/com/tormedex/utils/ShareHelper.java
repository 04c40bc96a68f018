package com.tormedex.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.net.Uri;

import com.tormedex.lib.utils.alog;

/**
 * Shares a page through the system share chooser: title, description and address as text, the
 * image attached when it could be put into the media store.
 */
public class ShareHelper {

    public static void share(Activity activity, int shareType, String url, String title, String des, Bitmap bitmap, boolean showTips) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // A null description or address appears as the text "null".
        send.putExtra(Intent.EXTRA_TEXT, des + "\n" + url);
        if (bitmap != null) {
            try {
                // Each share adds a new image to the media store. A null result or any exception
                // leaves the share as text only.
                String image = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, des);
                if (image != null) {
                    send.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
                    // The type becomes an image type only once the stream is attached.
                    send.setType("image/*");
                }
            } catch (Exception e) {
                alog.error(e);
            }
        }
        activity.startActivity(Intent.createChooser(send, title));
    }
}
