/*
 * Each listener is bound to one fixed choice: download true calls activity.openDownloadManager and
 * false calls activity.openVideoPlayer; the pressed button's id is ignored.
 */
package com.evsalin;

import android.content.DialogInterface;

/**
 * A choice of the video dialog: download the video, or play it.
 */
class VideoChoiceClickListener implements DialogInterface.OnClickListener {

    final WebViewAct activity;
    final boolean download;

    VideoChoiceClickListener(WebViewAct self, boolean isDownload) {
        activity = self;
        download = isDownload;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (download) {
            activity.openDownloadManager();
        } else {
            activity.openVideoPlayer();
        }
    }
}
