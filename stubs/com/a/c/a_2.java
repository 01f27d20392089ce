// Stand-in for AQuery's AQUtility (com.androidquery.util, shortened to com.a.c.a_2), not the real library:
// only the file-cache trimming.
package com.a.c;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class a_2 {

    /**
     * cleanCacheAsync: on a background thread, once the files in getCacheDir()/aquery pass triggerSize bytes,
     * deletes the oldest of them until the rest fit in targetSize.
     */
    public static void a(Context context, final long triggerSize, final long targetSize) {
        final File dir = new File(context.getCacheDir(), "aquery");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                long size = 0;
                for (File f : files) {
                    size += f.length();
                }
                if (size <= triggerSize) {
                    return;
                }
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File x, File y) {
                        return Long.compare(x.lastModified(), y.lastModified());
                    }
                });
                for (int i = 0; i < files.length && size > targetSize; i++) {
                    size -= files[i].length();
                    files[i].delete();
                }
            }
        }).start();
    }
}
