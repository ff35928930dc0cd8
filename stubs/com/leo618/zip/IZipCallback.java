// Stand-in for the com.leo618.zip library's IZipCallback: what ZipManager reports while it zips
// or unzips, on the main thread.
package com.leo618.zip;

public interface IZipCallback {

    void onStart();

    /** percent: 0..100 */
    void onProgress(int percent);

    void onFinish(boolean success);
}
