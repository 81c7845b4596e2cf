package com.bravadex.photographer.net;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Request body that streams a file and reports the share written so far, in whole percent, to a
 * {@link ProgressListener}. The listener hears each new percentage once, ending with 100.
 */
public class CountingFileRequestBody extends RequestBody {

    private static final int SEGMENT_SIZE = 2048;

    private final MediaType contentType;
    private final File file;
    private final ProgressListener listener;

    /**
     * The content type may be null, as MediaUtils.getMimeType gives for an unknown extension; the
     * part then goes without one.
     */
    public CountingFileRequestBody(String contentType, File file, ProgressListener listener) {
        this.contentType = contentType == null ? null : MediaType.parse(contentType);
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long length = contentLength();
        long total = 0;
        int lastPercent = -1;
        try (Source source = Okio.source(file)) {
            long read;
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                sink.flush();
                int percent = length == 0 ? 100 : (int) (total * 100 / length);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    listener.transferred(percent);
                }
            }
            if (lastPercent == -1 && length == 0) {
                listener.transferred(100);
            }
        }
    }
}
