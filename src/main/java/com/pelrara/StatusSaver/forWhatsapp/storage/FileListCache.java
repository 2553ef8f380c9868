/*
 * Keeps two process-wide lists of files found in the business folder under external storage: .jpg
 * files as images, and .gif or .mp4 files as videos. refresh empties both lists and rescans the
 * folder, creating the folder first if it is absent.
 */
package com.pelrara.StatusSaver.forWhatsapp.storage;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class FileListCache {
    private static ArrayList<File> images = new ArrayList<>();
    private static ArrayList<File> videos = new ArrayList<>();

    public static String getStatusPath () {
        return "/Status Saver";
    }

    public static String getBusinessPath () {
        return "/Status Saver/business/";
    }

    public static void refresh() {
        images.clear();
        videos.clear();

        File dir = new File(Environment.getExternalStorageDirectory().toString() + getBusinessPath());
        if(!dir.exists()){
            dir.mkdirs();
        }

        File[] list = dir.listFiles();

        // listFiles returns null when the folder cannot be read, and then both lists stay empty.
        if(list != null) {
            for(File entry : list) {
                if(entry.getName().endsWith(".jpg")) {
                    if(images.contains(entry)) {
                        continue;
                    }
                    images.add(entry);
                } else if(entry.getName().endsWith(".gif") || entry.getName().endsWith(".mp4")) {
                    if(videos.contains(entry)) {
                        continue;
                    }
                    videos.add(entry);
                }
            }
        }
    }
}
