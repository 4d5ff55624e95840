package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * getExternalFilesDir can return null when external storage is unavailable; the app's internal
     * files folder is used then.
     */
    public static final String getExternalDir(Context context) {
        File file = context.getExternalFilesDir(null);
        if (file == null) {
            file = context.getFilesDir();
        }
        return file.getAbsolutePath();
    }

    /**
     * Copies an asset to a file once, in 1 KB chunks; failures are printed and not rethrown, and a
     * copy broken off midway is deleted so that a later call copies again.
     */
    public static void copyAsset(Context context, String assetName, String targetPath) {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[1024];
            input = context.getResources().getAssets().open(assetName);
            File targetFile = new File(targetPath);
            output = null;
            // an existing target is left untouched
            if (targetFile.exists()) {
                return;
            }

            // Parent directories are created first so the FileOutputStream can open the target.
            File parentFile = targetFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            output = new FileOutputStream(targetFile);

            while (true) {
                if (input == null) {
                    break;
                }

                int byteRead = input.read(buffer);

                if (byteRead == -1) {
                    break;
                }

                output.write(buffer, 0, byteRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (output != null) {
                new File(targetPath).delete();
            }
        } finally {
            // Both streams close in one try, so an exception closing the input skips closing the
            // output.
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
