package com.dalmelix.imessage.applemessage.pro;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the theme folder and saved pictures.
 */
public class FileUtils {

    /**
     * Makes the theme folder and, while it is missing or empty, fills it from the bundled assets
     * folder of the same name, e.g. .../.theme/theme_default/ from assets/theme_default/.
     */
    public static void createFile(Context context, String path) {
        File dir = new File(path);
        dir.mkdirs();
        String[] files = dir.list();
        if (files == null || files.length == 0) {
            try {
                copyAssets(context.getAssets(), dir.getName(), dir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // An asset path that lists no children is a file; anything else is a folder copied whole.
    private static void copyAssets(AssetManager assets, String assetPath, File target) throws IOException {
        String[] children = assets.list(assetPath);
        if (children == null || children.length == 0) {
            InputStream in = assets.open(assetPath);
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
        } else {
            target.mkdirs();
            for (String child : children) {
                copyAssets(assets, assetPath + "/" + child, new File(target, child));
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = is.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        is.close();
        return out.toString("UTF-8");
    }

    /**
     * Asks the media scanner to add a saved file, so it shows in the gallery.
     */
    public static void refreshGallery(Context context, String file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file))));
    }
}
