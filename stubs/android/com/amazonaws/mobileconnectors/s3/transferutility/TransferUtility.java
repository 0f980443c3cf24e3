// Stand-in for the AWS SDK's transfer utility (not had here): uploads files to the default bucket
// through the S3 client, each on its own thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uploads each file with one blocking putObject call on a new thread and reports only the end,
 * whereas the SDK's TransferUtility reports progress as the upload goes; the builder's context is
 * ignored here.
 */
public class TransferUtility {
    private static final AtomicInteger ids = new AtomicInteger();
    private final String bucket;
    private final AmazonS3Client client;

    private TransferUtility(String bucket, AmazonS3Client client) {
        this.bucket = bucket;
        this.client = client;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(String key, File file) {
        TransferObserver observer = new TransferObserver(ids.incrementAndGet(), file.length());
        new Thread(() -> {
            try {
                client.putObject(bucket, key, file);
                observer.finish(null);
            } catch (Exception e) {
                observer.finish(e);
            }
        }).start();
        return observer;
    }

    public static class Builder {
        private String bucket;
        private AmazonS3Client client;

        public Builder context(Context context) {
            return this;
        }

        public Builder defaultBucket(String bucket) {
            this.bucket = bucket;
            return this;
        }

        public Builder s3Client(AmazonS3Client client) {
            this.client = client;
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility(bucket, client);
        }
    }
}
