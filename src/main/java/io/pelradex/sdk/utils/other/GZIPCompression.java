package io.pelradex.sdk.utils.other;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPCompression {

    /**
     * Compresses a given input string using gzip.
     *
     * @param str The string to be compressed.
     * @return The compressed string converted into a byte array.
     */
    public static byte[] compress(String str) throws IOException {
        GZIPOutputStream gzipOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // The capacity is only an initial hint; the buffer grows as the compressed data needs.
            byteArrayOutputStream = new ByteArrayOutputStream(str.length());
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            // getBytes uses the platform default charset, and decompress decodes with the same
            // default.
            gzipOutputStream.write(str.getBytes());
            // Closing the gzip stream writes the remaining data and trailer; reading the buffer
            // before this would give an incomplete archive.
            gzipOutputStream.close();
            byte[] compressedArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            return compressedArray;
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    LoggingUtil.i("Error closing ByteArrayOutputStream");
                }
            }
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                } catch (IOException e) {
                    LoggingUtil.i("Error closing GZIPOutputStream");
                }
            }
        }
    }

    /**
     * Decompresses a given byte array in gzip format
     *
     * @param compressed The compressed byte array from {@link #compress(String)}
     * @return The decompressed input string.
     */
    public static String decompress(byte[] compressed) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
        // Throws an IOException at once if the bytes do not begin with a gzip header.
        GZIPInputStream gzipInputStream = new GZIPInputStream(bais, 32);
        // The bytes are decoded once at the end, so a character split between two reads stays whole.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[32];
        while (true) {
            int read = gzipInputStream.read(buffer);
            // read returns -1 only at the end of the gzip data.
            if (read == -1) {
                break;
            }
            byteArrayOutputStream.write(buffer, 0, read);
        }
        gzipInputStream.close();
        bais.close();
        return byteArrayOutputStream.toString();
    }
}
