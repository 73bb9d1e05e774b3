package com.minovex.library.ads.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FastBlurUtil {

	private static int IO_BUFFER_SIZE = 2 * 1024;

	/**
	 * Downloads the image, shrinks it by sampleSize and returns blur of it with 8; returns null
	 * on IOException.
	 */
	public static Bitmap GetUrlBitmap(String url, int sampleSize) {
		// Zero or negative would break the division below, so such values fall back to 10.
		if (sampleSize <= 0) {
			sampleSize = 10;
		}

		Bitmap bitmap = null;

		try (BufferedInputStream in = new BufferedInputStream(new URL(url)
					.openStream(), IO_BUFFER_SIZE)) {
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			final BufferedOutputStream out = new BufferedOutputStream(
					dataStream, IO_BUFFER_SIZE);
			copy(in, out);
			// Flushing before toByteArray pushes buffered bytes into dataStream, otherwise the
			// tail would be missing.
			out.flush();

			final byte[] data = dataStream.toByteArray();
			Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);

			// Example: 1000x600 with sampleSize 10 gives 100x60; integer division drops any
			// remainder, and a side never shrinks below 1 pixel.
			b = Bitmap.createScaledBitmap(b, Math.max(1, b.getWidth() / sampleSize), Math.max(1, b.getHeight() / sampleSize), false);
			
			bitmap = blur(b, 8);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	
    private static void copy(InputStream in, OutputStream out) throws IOException {
        final byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * Box blur of the given radius, one pass across and one down; returns a new bitmap.
     */
    public static Bitmap blur(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurPass(pixels, tmp, w, h, radius, 1, w);
        blurPass(tmp, pixels, h, w, radius, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel with its neighbours within radius along one direction (step). */
    private static void blurPass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
