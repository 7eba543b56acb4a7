package com.org.dtouchlitev4.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.org.dtouchlitev4.adapter.ImageUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/** Longest side, in pixels, that a large photo is sampled down towards. */
	private static final int LARGE_SIZE = 1024;

	// Decodes a camera photo sampled down by a power of two; null when the file can't be read
	public static Bitmap decodeLargeBitmap(File file) {
		return ImageUtils.decodeFile(file.getPath(), LARGE_SIZE);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo() != null;
	}

	// SHA-256 of a password or PIN in hex, so that neither is kept as typed
	public static String hash(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
