// Stand-in for PRDownloader (not served): download callback, delivered on the main thread.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
