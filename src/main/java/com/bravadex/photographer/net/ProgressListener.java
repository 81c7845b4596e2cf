package com.bravadex.photographer.net;

/**
 * Passed into CountingFileRequestBody for both media and release uploads.
 */
public interface ProgressListener {

    /**
     * Reports upload progress.
     *
     * @param percentProgress upload progress percentage
     */
    void transferred(int percentProgress);
}
