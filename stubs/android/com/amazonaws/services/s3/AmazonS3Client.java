// Stand-in for the AWS SDK's S3 client (the storage service is not had here): PUTs an object to
// <server>s3/<bucket>/<key> on the stand-in server that the setting babymental.server (a system
// property) names, else to the region's S3 host.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class AmazonS3Client {
    private final String endpoint;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider, Region region) {
        String server = System.getProperty("babymental.server");
        endpoint = server != null ? server + "s3/" : "https://s3." + region.getName() + ".amazonaws.com/";
    }

    public void putObject(String bucket, String key, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + bucket + "/" + key).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = connection.getOutputStream()) {
            Files.copy(file.toPath(), out);
        }
        int code = connection.getResponseCode();
        connection.disconnect();
        if (code / 100 != 2) throw new IOException("S3 PUT " + key + " answered " + code);
    }
}
