/*
 * Copies an AI-generated image, given as an http(s) URL, a file: URI or a plain path, into one
 * local directory under a name made from the SHA-256 of its bytes. Remote sources are first
 * fetched into Glide's download cache. Every source is then streamed into a uniquely named pending
 * file while being hashed and size-checked. The pending file is kept only if Android can decode
 * its bounds, and is then renamed to the hash-named final file.
 */
package com.gartanix.mswhiteboardsdk.ocr;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

final class AiGeneratedImageMaterializer {
    /**
     * Bytes read per pass of the copy loop in commit, 32 * 1024 = 32768.
     */
    private static final int BUFFER_BYTES = 32 * 1024;
    /**
     * Upper bound on copied bytes, 64 MiB = 67108864; commit aborts as soon as the running total
     * passes it, so an oversized source never fully lands on disk.
     */
    private static final long MAX_IMAGE_BYTES = 64L * 1024L * 1024L;

    private final Context appContext;
    private final File targetDirectory;

    AiGeneratedImageMaterializer(Context context, File targetDirectory) {
        // Keeps the application context rather than the passed one so this object does not hold on
        // to an Activity; Glide requests are bound to it.
        this.appContext = context.getApplicationContext();
        this.targetDirectory = targetDirectory;
    }

    /**
     * Must be called off the UI thread. Copies the image into the target
     * directory under its SHA-256 name and returns the local path, or fails.
     */
    String materialize(String imageUrl) throws Exception {
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            throw new IOException("AI image source is empty");
        }
        // The directory is created before any download, so a failure to create it surfaces before
        // network work is spent.
        ensureTargetDirectory();
        FutureTarget<File> futureTarget = null;
        File sourceFile;
        if (isRemote(imageUrl)) {
            futureTarget = Glide.with(appContext)
                .downloadOnly()
                .load(imageUrl)
                .submit();
            // get() blocks until the download is in Glide's disk cache and throws if the download
            // fails.
            sourceFile = futureTarget.get();
        } else {
            // A file: URI is parsed through URI so percent-escapes are decoded; any other string
            // is used as a filesystem path as it stands, e.g. /sdcard/a.png.
            sourceFile = imageUrl.startsWith("file:")
                ? new File(URI.create(imageUrl))
                : new File(imageUrl);
        }
        try {
            if (!sourceFile.isFile() || !sourceFile.canRead()) {
                throw new IOException("AI image source is not readable");
            }
            // The extension is taken from the original string, not the cached file, so a remote
            // URL ending in .webp yields a .webp name.
            File local = commit(sourceFile, extensionFor(imageUrl));
            return local.getAbsolutePath();
        } finally {
            if (futureTarget != null) {
                // Cancelling the finished target lets Glide release the request; the copied file
                // no longer depends on the cache.
                futureTarget.cancel(true);
            }
        }
    }

    /**
     * Streams sourceFile into a pending file while hashing it, validates the copy, then publishes
     * it as the hex hash plus extension in targetDirectory. The finally block removes the pending
     * file on every exit path; after a successful rename it no longer exists, so nothing is
     * deleted.
     */
    private File commit(File sourceFile, String extension) throws Exception {
        // A random UUID keeps concurrent commits from writing the same pending file, and the
        // leading dot keeps it apart from hash-named files.
        File pending = new File(targetDirectory, ".pending-" + UUID.randomUUID());
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try {
            long totalBytes = 0;
            try (FileInputStream input = new FileInputStream(sourceFile);
                 FileOutputStream output = new FileOutputStream(pending)) {
                byte[] buffer = new byte[BUFFER_BYTES];
                int count;
                while ((count = input.read(buffer)) >= 0) {
                    totalBytes += count;
                    // Checked before writing, so the buffer that crosses the limit is read but
                    // none of it is written.
                    if (totalBytes > MAX_IMAGE_BYTES) {
                        throw new IOException("AI image exceeds the local size limit");
                    }
                    digest.update(buffer, 0, count);
                    output.write(buffer, 0, count);
                }
                // sync forces the bytes to storage before the rename publishes them.
                output.getFD().sync();
            }
            // Empty or undecodable content is rejected; the hash is only finalized after this
            // check passes.
            if (totalBytes == 0 || !isDecodableImage(pending)) {
                throw new IOException("AI result is not a decodable image");
            }
            byte[] hashBytes = digest.digest();
            // SHA-256 gives 32 bytes, i.e. 64 hex characters, so a name is 64 hex digits followed
            // by, e.g., .png.
            String finalName = toHex(hashBytes) + "." + extension;
            File finalFile = new File(targetDirectory, finalName);

            // A same-device rename either publishes a complete file at the
            // final path or leaves the previous hash-addressed set intact.
            // Identical input is idempotent; we never replace its inode.
            if (finalFile.isFile() && finalFile.length() == totalBytes) {
                // Same hash and same length means the same content is already there, so the
                // existing file is returned and finally discards the pending copy.
                return finalFile;
            }
            if (finalFile.exists() && !finalFile.delete()) {
                throw new IOException("Cannot replace the local AI image");
            }
            // renameTo reports failure by returning false rather than throwing, hence the explicit
            // exception below.
            if (pending.renameTo(finalFile)) {
                return finalFile;
            }
            throw new IOException("Cannot commit the local AI image");
        } finally {
            if (pending.exists()) {
                pending.delete();
            }
        }
    }

    private void ensureTargetDirectory() throws IOException {
        if (!targetDirectory.isDirectory() && !targetDirectory.mkdirs()) {
            throw new IOException("Cannot create the local AI image directory");
        }
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixel memory is allocated; when
     * BitmapFactory cannot parse the file it sets outWidth and outHeight to -1 and this returns
     * false.
     */
    private static boolean isDecodableImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    private static boolean isRemote(String value) {
        String normalized = value.toLowerCase(Locale.ROOT);
        return normalized.startsWith("http://") || normalized.startsWith("https://");
    }

    private static String extensionFor(String url) {
        String withoutQuery = url;
        int query = withoutQuery.indexOf('?');
        if (query >= 0) {
            withoutQuery = withoutQuery.substring(0, query);
        }
        int fragment = withoutQuery.indexOf('#');
        if (fragment >= 0) {
            withoutQuery = withoutQuery.substring(0, fragment);
        }
        int dot = withoutQuery.lastIndexOf('.');
        if (dot >= 0 && dot < withoutQuery.length() - 1) {
            String extension = withoutQuery.substring(dot + 1).toLowerCase(Locale.ROOT);
            if (extension.equals("png")
                || extension.equals("jpg")
                || extension.equals("jpeg")
                || extension.equals("webp")
                || extension.equals("gif")
                || extension.equals("bmp")) {
                return extension;
            }
        }
        return "img";
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte value : bytes) {
            // Masking with 0xff turns negative bytes into 0 to 255 so each prints as exactly two
            // digits, e.g. (byte) -1 becomes ff.
            builder.append(String.format(Locale.ROOT, "%02x", value & 0xff));
        }
        return builder.toString();
    }
}
