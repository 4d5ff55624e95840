package analytics.upload;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Stand-in for the analytics SDK's log cache (the SDK is served by no registry): envelopes that
 * could not be sent, one file each, in the folder {@link #DIR} of the files dir. Files are named
 * by the time they were written, so name order is age order. All state is on disk, so each
 * getInstance call may hand out a new object.
 */
public class LogCache {
    static final String DIR = "analytics_logs";
    /** The most files kept; trim makes room for one more. */
    static final int MAX_FILES = 20;
    private final FileStore fileStore;

    private LogCache(Context context) {
        this.fileStore = new FileStore(new File(context.getFilesDir(), DIR));
    }

    public static LogCache getInstance(Context context) {
        return new LogCache(context);
    }

    public FileStore getFileStore() {
        return fileStore;
    }

    /** Deletes the oldest files until fewer than {@link #MAX_FILES} remain. */
    public void trim() {
        File[] files = fileStore.list();
        for (int i = 0; i <= files.length - MAX_FILES; i++) {
            files[i].delete();
        }
    }

    /** Writes the data to a new file. */
    public void save(byte[] data) throws IOException {
        File dir = fileStore.dir;
        dir.mkdirs();
        long time = System.currentTimeMillis();
        File file;
        do {
            file = new File(dir, String.format(Locale.US, "%013d.log", time++));
        } while (file.exists());
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            IoUtil.closeQuietly(out);
        }
    }

    /** Told about each cached file by {@link FileStore#traverse}. */
    public interface FileVisitor {
        void onStart(File dir);

        /** Returns true when the file is done with and may be deleted. */
        boolean onFile(File file);

        void onFinish(File dir);
    }

    /** The folder of cached files. */
    public static class FileStore {
        final File dir;

        FileStore(File dir) {
            this.dir = dir;
        }

        File[] list() {
            File[] files = dir.listFiles();
            if (files == null) {
                return new File[0];
            }
            Arrays.sort(files);
            return files;
        }

        /**
         * Calls onStart, then onFile for each file, oldest first, deleting each file for which it
         * returns true, then onFinish.
         */
        public void traverse(FileVisitor visitor) {
            visitor.onStart(dir);
            for (File file : list()) {
                if (visitor.onFile(file)) {
                    file.delete();
                }
            }
            visitor.onFinish(dir);
        }
    }
}
