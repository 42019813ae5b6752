package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;
import com.dalmelix.imessage.applemessage.pro.herhefff.SoundPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Bitmap and sound helpers shared by the screens, the popup and the receivers.
 */
public class MediaUtils {
    // Kept so a sound or audio clip is not collected while it plays; a new one replaces it.
    private static SoundPlayer soundPlayer;
    private static MediaPlayer audioPlayer;

    /**
     * Blurs a copy of the image; radius runs 1..25 like a Gaussian blur radius. Three box blurs
     * each way of radius 0.4 * radius approximate it (a Gaussian of sigma about 0.4 * radius).
     */
    public static Bitmap blurImage(Context context, Bitmap image, int radius) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        int boxRadius = Math.round(radius * 0.4f);
        for (int i = 0; i < 3; i++) {
            boxBlur(pixels, temp, w, h, boxRadius, 1, w);
            boxBlur(temp, pixels, h, w, boxRadius, w, 1);
        }
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, w, 0, 0, w, h);
        return output;
    }

    // Averages each pixel over 2r+1 neighbours along `lines` lines of `length` pixels; pixel i of
    // line j sits at j * lineStep + i * step. Edge pixels repeat past the ends.
    private static void boxBlur(int[] src, int[] dst, int length, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int j = 0; j < lines; j++) {
            int base = j * lineStep;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int c = src[base + Math.min(Math.max(i, 0), length - 1) * step];
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[base + i * step] = (a / div) << 24 | (red / div) << 16 | (green / div) << 8 | (blue / div);
                int in = src[base + Math.min(i + r + 1, length - 1) * step];
                int out = src[base + Math.max(i - r, 0) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }

    /**
     * Null when the file cannot be decoded.
     */
    public static Bitmap getBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap byteToBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Writes the bitmap as a PNG file dir + name, making dir when needed; showToast tells the
     * user whether it was saved.
     */
    public static void saveImage(Context context, String dir, String name, Bitmap bitmap, boolean showToast) {
        new File(dir).mkdirs();
        boolean saved;
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        }
        if (showToast) {
            Toast.makeText(context, saved ? "Saved to " + dir + name : "Save failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plays audio bytes from a temporary file, which is deleted when playback ends.
     */
    public static void playAudioFromByte(byte[] bytes) {
        try {
            final File file = File.createTempFile("mms_audio", null);
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
            MediaPlayer player = newAudioPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    file.delete();
                }
            });
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams audio from a URL; it starts once prepared, off the main thread.
     */
    public static void playAudioFromUrl(String url) {
        try {
            MediaPlayer player = newAudioPlayer();
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Releases the clip still playing, so one tap never overlaps another.
    private static MediaPlayer newAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = new MediaPlayer();
        return audioPlayer;
    }

    /**
     * The stored wallpaper blurred by the stored blur; null when no wallpaper file can be read.
     */
    public static Bitmap getWallpaperBlur(Context context) {
        AppPreferences shareController = AppPreferences.init(context);
        Bitmap bitmap = getBitmapFromPath(shareController.getUriWallpaper());
        if (bitmap == null) {
            return null;
        }
        return blurImage(context, bitmap, shareController.getBlur());
    }

    /**
     * The wallpaper stretched to the screen, from top px down to the bottom: what lies behind a
     * view placed top px below the top of the screen. Null for a null wallpaper.
     */
    public static Bitmap getBitmapToPopup(Context context, Bitmap wallpaper, int top) {
        if (wallpaper == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scaleX = (float) metrics.widthPixels / wallpaper.getWidth();
        float scaleY = (float) metrics.heightPixels / wallpaper.getHeight();
        int y = Math.min(Math.max((int) (top / scaleY), 0), wallpaper.getHeight() - 1);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(wallpaper, 0, y, wallpaper.getWidth(), wallpaper.getHeight() - y, matrix, true);
    }

    /**
     * Scales the image, keeping its aspect ratio, so its longer side is maxSide px.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSide) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (width > height) {
            height = height * maxSide / width;
            width = maxSide;
        } else {
            width = width * maxSide / height;
            height = maxSide;
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Draws the view, background included, into a new bitmap of its size.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        inputStream.close();
        return out.toByteArray();
    }

    /**
     * Alerts for a new message from number: nothing when the number is blocked; otherwise the
     * chosen sound when sound is on and a short vibration when vibrate is on.
     */
    public static void playSoundAndVirate(Context context, String number) {
        AppPreferences shareController = AppPreferences.init(context);
        // The stored list is null until something has been blocked.
        ArrayList<String> arrBlock = shareController.getArrSmsBlock();
        if (arrBlock != null) {
            for (String blocked : arrBlock) {
                if (PhoneNumberUtils.compare(blocked, number)) {
                    return;
                }
            }
        }
        if (shareController.getEnableSound()) {
            if (soundPlayer == null) {
                soundPlayer = new SoundPlayer(null);
            }
            soundPlayer.play(context, shareController.getIdSound());
        }
        if (shareController.getEnableVibrate()) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        }
    }
}
