/*
 * Wraps the Apache multipart entity so that writing the request body reports progress to a
 * callback. writeTo wraps the destination stream in a CountingOutputStream, which forwards every
 * write and then passes the listener the running total of bytes written. Each writeTo call builds
 * a new counting stream, so the count restarts at zero on every write of the body. The listener is
 * called on whichever thread writes the body, once per write call.
 */
package com.brarevik.mod.cveditor.core.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class AndroidMultiPartEntity extends MultipartEntity {

    /**
     * Handed to each CountingOutputStream; it must be non-null, because every write calls it with
     * no null check.
     */
    private final ProgressListener listener;

    public AndroidMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }


    public AndroidMultiPartEntity(final HttpMultipartMode mode,

                                  final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public AndroidMultiPartEntity(HttpMultipartMode mode, final String boundary,

                                  final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // The parent serialises all parts into the wrapper, so every byte of the body is counted
        // before it reaches outstream.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * Cumulative bytes written through this stream, not a per-call delta.
         */
        private long transferred;

        CountingOutputStream(final OutputStream out,

                             final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(final byte[] b, final int off, final int len)

                throws IOException {
            // Overriding the bulk write passes the whole chunk straight through;
            // FilterOutputStream's default would split it into single-byte writes and report once
            // per byte. Example: chunks of 4096 and 100 bytes report 4096, then 4196.
            out.write(b, off, len);
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(final int b) throws IOException {
            // Single-byte path: adds one to the total and reports after each byte.
            this.out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }

    /**
     * Receives the total bytes written so far, e.g. 4196 after two chunks of 4096 and 100.
     */
    public interface ProgressListener {
        void transferred(long num);
    }

}
