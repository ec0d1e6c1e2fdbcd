/*
 * Sizes a bitmap for the wallpaper in two steps. scaleBitmap resizes it by one uniform factor
 * measured against the target size, then prepareBitmap centres the result on a new bitmap of
 * exactly that size, so overhang is cut off and gaps stay transparent. Both get the target from
 * the same two private helpers, so they always agree on it.
 */
package com.CaldaRen;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * Fits a picture to the wallpaper's desired size. That size is the one WallpaperManager asks
 * for, or the screen's where it gives none (0 or less).
 */
public class LibraryWallpaperBitmaps {

	public Bitmap loadBitmap(String path, WallpaperManager wManager) {
		// Decodes the file at full size, with no sampling.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * "autofill" scales the picture to cover the whole wallpaper, cropping what is left over;
	 * "autofit" scales it to lie wholly inside.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, String aspect, WallpaperManager wManager) {
		float escalaAncho = (float) anchoDeseado(wManager) / bitmap.getWidth();
		float escalaAlto = (float) altoDeseado(wManager) / bitmap.getHeight();
		// Example: a 100x200 picture on a 320x470 target gives a width factor of 3.2 and a height
		// factor of 2.35. autofill takes 3.2 and gives 320x640; any other aspect string takes 2.35
		// and gives 235x470.
		float escala = "autofill".equals(aspect) ? Math.max(escalaAncho, escalaAlto) : Math.min(escalaAncho, escalaAlto);
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * escala), Math.round(bitmap.getHeight() * escala), true);
	}

	/**
	 * Returns a bitmap of exactly the desired size with the picture centred on it.
	 */
	public Bitmap prepareBitmap(Bitmap bitmap, WallpaperManager wManager) {
		int ancho = anchoDeseado(wManager);
		int alto = altoDeseado(wManager);
		Bitmap salida = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(salida);
		// Each offset is half the difference and is negative when the picture is larger. A 320x640
		// picture on 320x470 is drawn at y = -85, so its top and bottom 85 rows are cut.
		canvas.drawBitmap(bitmap, (ancho - bitmap.getWidth()) / 2f, (alto - bitmap.getHeight()) / 2f, null);
		return salida;
	}

	private int anchoDeseado(WallpaperManager wManager) {
		int ancho = wManager.getDesiredMinimumWidth();
		return ancho > 0 ? ancho : Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	private int altoDeseado(WallpaperManager wManager) {
		int alto = wManager.getDesiredMinimumHeight();
		return alto > 0 ? alto : Resources.getSystem().getDisplayMetrics().heightPixels;
	}

}
