/*
 * Copies an asset into a file by streaming it in 1 KB chunks. If the open, a read or a write
 * fails, the stack trace is printed and the copy stops, and no error reaches the caller.
 */
package com.CaldaRen;

import android.content.res.AssetManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a bundled asset, such as the question database, byte for byte to a file. An existing
 * file is overwritten.
 */
public class CopiaBDAsset {

	public void copyAsset(AssetManager assetManager, String asset, String destino) {

		byte[] buffer = new byte[1024];
		int read;

		try {
			InputStream in = assetManager.open(asset);
			OutputStream out = new FileOutputStream(destino);
			// read returns -1 only at the end of the stream. Writing just the count it returns
			// keeps a short final chunk from adding stale bytes left in the buffer.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
