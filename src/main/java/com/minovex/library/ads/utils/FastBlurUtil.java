package com.minovex.library.ads.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.b.a.a_2;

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
	 * Downloads the image, shrinks it by sampleSize and returns a_2.a of it with 8; returns null
	 * on IOException.
	 */
	public static Bitmap GetUrlBitmap(String url, int sampleSize) {
		// Zero or negative would break the division below, so such values fall back to 10.
		if (sampleSize <= 0) {
			sampleSize = 10;
		}

		Bitmap bitmap = null;

		try {
			BufferedInputStream in = new BufferedInputStream(new URL(url)
					.openStream(), IO_BUFFER_SIZE);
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
			// remainder.
			b = Bitmap.createScaledBitmap(b, b.getWidth() / sampleSize, b.getHeight()/sampleSize,false);
			
			bitmap = a_2.a(b, 8);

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

}
