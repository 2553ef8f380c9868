/*
 * Copies status media files into save folders and keeps FileListCache in step after changes.
 * saveStatus chooses its path format and target folder by Android version. On Q and later it
 * streams from a content Uri into a folder inside the app's external DCIM files directory; below Q
 * it copies a plain file into a folder at the external storage root. copyToBusiness copies into
 * one of the two FileListCache folders, chosen by a stored preference, and deleteAndRefresh
 * removes a file; both rescan the cache afterwards.
 */
package com.pelrara.StatusSaver.forWhatsapp.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.pelrara.StatusSaver.forWhatsapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class StatusFileUtils {

    /**
     * Copies one status into this app's save folder. From Android Q on, path is read as a content
     * Uri. Below Q it is a plain file path. IO errors go to the caller.
     */
    public static void saveStatus(Context context, String path) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File newPath = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/Brightleaf Status Saver");
            InputStream source = null;
            try {
                // openInputStream throws FileNotFoundException when the Uri cannot be opened, and
                // that is passed straight up before any folder is made.
                source = context.getContentResolver().openInputStream(Uri.parse(path));
            } catch (FileNotFoundException e) {
                throw e;
            }
            if (!newPath.exists()) {
                newPath.mkdirs();
            }
            // The target takes the last segment of the Uri string as its name; for example, a path
            // ending in /abc.jpg gives abc.jpg in the save folder.
            File file = new File(path);
            File targetFile = new File(newPath, file.getName());
            if (!targetFile.exists()) {
                try {
                    targetFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                OutputStream out = new FileOutputStream(targetFile);
                // Copies in 1024-byte chunks until read reports end of stream. Any existing file
                // of the same name is overwritten.
                byte[] buf = new byte[1024];
                int len;
                while ((len = source.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.close();
                source.close();
            } catch (Exception e) {
                throw e;
            }
        } else {
            FileChannel channelFrom = null;
            FileChannel channelTo = null;

            try {
                File newPath = new File(Environment.getExternalStorageDirectory(), "MD Status Saver");
                if (!newPath.exists()) {
                    newPath.mkdirs();
                }
                File file = new File(path);
                File targetFile = new File(newPath, file.getName());
                if (!targetFile.exists()) {
                    newPath.createNewFile();
                }
                Log.d("TAG", "copyInputStreamToFile: " + file.getAbsolutePath());
                Log.d("TAG", "copyInputStreamToFile: " + file.toString());
                Log.d("TAG", "copyInputStreamToFile: " + targetFile.toString());
                try {
                    channelFrom = new FileInputStream(file).getChannel();
                    channelTo = new FileOutputStream(targetFile).getChannel();
                    // Copies the whole source, starting at offset 0 of the target.
                    // FileOutputStream has already truncated any earlier file of the same name.
                    channelTo.transferFrom(channelFrom, 0, channelFrom.size());
                } catch (Exception e) {
                    throw e;
                } finally {
                    if (channelFrom != null) {
                        channelFrom.close();
                    }
                    if (channelTo != null) {
                        channelTo.close();
                    }
                }
            } catch (IOException e) {
                Log.d("TAG", "Exception:11 " + e.getMessage());
                throw e;
            }

        }
    }

    /**
     * The result of delete is not checked, so the cache is rescanned even if nothing was removed.
     */
    public static void deleteAndRefresh(File file) {
        file.delete();
        FileListCache.refresh();
    }

    public static void copyToBusiness(File file, Context context) throws IOException {
        File newFile;
        // The flag stored under the wa_business_pref key chooses the folder: true gives the
        // business folder, and false or unset gives the status folder.
        if (PrefsHelper.getInstance().readBoolean(context.getString(R.string.wa_business_pref), false, context)) {
            newFile = new File(Environment.getExternalStorageDirectory().toString() + FileListCache.getBusinessPath(), file.getName());

        } else {
            newFile = new File(Environment.getExternalStorageDirectory().toString() + FileListCache.getStatusPath(), file.getName());

        }
        if (!newFile.getParentFile().exists())
            newFile.getParentFile().mkdirs();
        if (!newFile.exists())
            newFile.createNewFile();

        FileChannel channelFrom = null;
        FileChannel channelTo = null;

        try {
            channelFrom = new FileInputStream(file).getChannel();
            channelTo = new FileOutputStream(newFile).getChannel();
            channelTo.transferFrom(channelFrom, 0, channelFrom.size());
        } finally {
            if (channelFrom != null) {
                channelFrom.close();
            }
            if (channelTo != null) {
                channelTo.close();
            }
        }
        // The rescan covers only the business folder, so a copy into the status folder leaves both
        // cached lists unchanged.
        FileListCache.refresh();
    }
}
