/*
 * Runs one screen of a place-guessing quiz. Each round draws four random images from the local
 * database, keeping only images whose folder-path descriptions do not contain one another. It
 * shows the reduced photo of one image and labels four buttons with the translated paths. The
 * photo loads in an AsyncTask, and its onPostExecute starts the countdown. A button press or the
 * end of the timer marks the round answered and tints the buttons. After two posted delays the
 * screen either starts the next round through inicializar or passes the score and settings to
 * Resultado. Shared fields carry state between the button handlers, the timer, the loader and the
 * enlarged-photo view.
 */
package com.CaldaRen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Random;

public class GuessPlace extends Activity {

	private static final String TAG = "ContentValues";

	private ProgressDialog pDialog;
	private CountDownTimer contadorTiempo;
	/**
	 * The image whose photo is shown this round; it sits at index resultado among the four drawn
	 * images.
	 */
	public Imagen imagenMostrar;
	private Bitmap bitmap;
	private Bitmap bitmapWP;
	private Bitmap bitmapAmpliado;
	private ImageView img;
	/**
	 * Zero-based index (0 to 3) of the correct option; the buttons are numbered 1 to 4, so button
	 * resultado+1 is the right one.
	 */
	public int resultado;
	public int[] id_opciones;
	public String[] opciones;
	/**
	 * Set once the round is answered by a press or a timeout, so later presses and timer ends are
	 * ignored; inicializar clears it.
	 */
	public boolean pulsado = false;
	/**
	 * True while the full image is loading for the wallpaper; it tells onPostExecute to save the
	 * image and set it as wallpaper.
	 */
	private boolean cargaWP;
	/**
	 * True while the enlarged image is downloading; it sends onPostExecute down the enlarged-view
	 * branch.
	 */
	private boolean ampliacion;
	/**
	 * Once this round's enlarged bitmap exists, enlarging again reuses bitmapAmpliado instead of
	 * downloading it again.
	 */
	private boolean ya_ampliada;
	public String name;
	public int segundos;
	public int puntuacion;
	public int total_preguntas;
	public int numero_pregunta;
	/**
	 * Seconds left in the round; each timer tick and the time spent in the enlarged view take away
	 * from it.
	 */
	public int segundos_restantes;
	/**
	 * Moment the enlarged photo appeared; continuarAmpliacionInt subtracts the time since then
	 * from the seconds left.
	 */
	long tStart;
	private AdView adView;

	/**
	 * Builds a banner and appends it to the guessplace layout. It is called again after the
	 * enlarged view, because setContentView rebuilds the layout without it.
	 */
	private void cargarPublicidad(){

		// Create an ad.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);
		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = (LinearLayout)findViewById(R.id.guessplace);
		layout.addView(adView);
		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);

	}	

	public void onCreate(Bundle savedInstanceState) {        

		super.onCreate(savedInstanceState);
		setContentView(R.layout.guessplace);
		

		// First of all,see if there is connectionto internet and if not go back to start.
		if (!isNetworkAvailable()){

			// Without a network the photo cannot load, so the screen is cleared and closed before
			// any extra is read.
			Toast.makeText(getApplicationContext(), "Sorry. There is not a connection to Internet.", Toast.LENGTH_LONG).show();
			LinearLayout contentArea = (LinearLayout) findViewById(R.id.guessplace);
			contentArea.removeAllViews();
			// If not connection, goto Start screen
			finish();
			return;

		}
		
		// Cargamos publicidad
		cargarPublicidad();

		// Cargamos datos de configuracion

		Intent unIntent = getIntent();

		// Extras arrive as strings and are parsed here, so a missing or non-numeric value makes
		// Integer.valueOf throw. A fresh instance has puntuacion 0, so this sets it to the carried
		// score.
		puntuacion = puntuacion + Integer.valueOf(unIntent.getStringExtra("puntuacion"));
		numero_pregunta = Integer.valueOf(unIntent.getStringExtra("numero_pregunta"));
		total_preguntas = Integer.valueOf(unIntent.getStringExtra("total_preguntas"));
		name = unIntent.getStringExtra("name");
		segundos = Integer.valueOf(unIntent.getStringExtra("segundos"));

		BDUsuario bdUsuario = new BDUsuario(getApplicationContext());

		bdUsuario.grabarValoresDefecto(total_preguntas, name, segundos);

		inicializar();
		
	}

	/**
	 * Resets the per-round flags and picks this round's images. It starts loading the reduced
	 * photo, sets the localized texts and paints the buttons.
	 */
	private void inicializar(){
		
		cargaWP = false; 
		ampliacion = false;
		ya_ampliada = false;
		pulsado = false;
		// Each round starts from the full configured time.
		segundos_restantes = segundos;
		// The last question's timer is done; a new one starts once this question's photo is shown.
		contadorTiempo = null;
		
		seleccionImagenes();

		String url_imagen=generarURLImagen(imagenMostrar,true);

		img = (ImageView) findViewById(R.id.imageViewGuess);
		// The load runs asynchronously, so the buttons are painted before the photo arrives; the
		// countdown starts only when the load finishes.
		new LoadImage().execute(url_imagen);

		// Cambiamos idioma si fuera necesario.

		if (Locale.getDefault().getLanguage().equals("es")){

			// Only the device language "es" gets Spanish labels; every other language gets
			// English.
			Button b = (Button)findViewById(R.id.botonWP);
			b.setText("Cambia Fondo");

			TextView t = (TextView)findViewById(R.id.choosePlace);
			t.setText("Elige el lugar correcto  ");

		}
		else{

			Button b = (Button)findViewById(R.id.botonWP);
			b.setText("Set as Wallpaper");

			TextView t = (TextView)findViewById(R.id.choosePlace);
			t.setText("Choose the right place   ");

		}

		pintarBotones();
		
	}
	
	
	
	// Check is Internet connection is available
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as offline.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// Pintamos botones con las opciones posibles.

	private void pintarBotones(){

		// Option i goes on button i+1, matching resultado+1 in the answer checks.
		Button boton1 = (Button)findViewById(R.id.boton1);
		boton1.setText(opciones[0]);
		Button boton2 = (Button)findViewById(R.id.boton2);
		boton2.setText(opciones[1]);
		Button boton3 = (Button)findViewById(R.id.boton3);
		boton3.setText(opciones[2]);
		Button boton4 = (Button)findViewById(R.id.boton4);
		boton4.setText(opciones[3]);     

		// Clears the green and red tints left from the previous round.
		boton1.getBackground().setColorFilter(null);
		boton2.getBackground().setColorFilter(null);
		boton3.getBackground().setColorFilter(null);
		boton4.getBackground().setColorFilter(null);

		// Actualizamos contador de preguntas/puntos

		TextView contador = (TextView)findViewById(R.id.contador);

		if (Locale.getDefault().getLanguage().equals("es")){

			// The score is shown only from question 2 on.
			if (numero_pregunta >1){
				contador.setText("Pregunta : " + numero_pregunta + " / Correctas : " + puntuacion);
			}
			else{
				contador.setText("Pregunta : " + numero_pregunta);
			}

		}
		else{

			if (numero_pregunta >1){
				contador.setText("Question : " + numero_pregunta + " / Successes : " + puntuacion);
			}
			else{
				contador.setText("Question : " + numero_pregunta);
			}

		}

	}

	private void evaluarRespuesta(int iBoton){

		// iBoton runs from 1 to 4; any other value falls back to the first button.
		Button boton = (Button)findViewById(R.id.boton1);

		if (iBoton == 2){
			boton = (Button)findViewById(R.id.boton2);
		}    

		if (iBoton == 3){
			boton = (Button)findViewById(R.id.boton3);
		}

		if (iBoton == 4){
			boton = (Button)findViewById(R.id.boton4);
		}

		// Example: resultado 2 makes button 3 correct; only that press adds a point.
		if (iBoton == resultado+1){
			Drawable d = boton.getBackground();
			PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
			d.setColorFilter(filter);
			puntuacion ++;

		}
		else{
			Drawable d = boton.getBackground();
			PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
			d.setColorFilter(filter);     	    	
		}
		
		// The one-second delay keeps the green or red tint visible before continuar1 reveals the
		// answer.
		Handler handler = new Handler(); 

	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	        	 continuar1();
	        	 } 
	    }, 1000); 

	
	}
	
	/**
	 * Cancels the timer and tints the correct button green, so a wrong press leaves one red and
	 * one green button. It then updates the counter, advances the question number and schedules
	 * continuar2 after 1.5 seconds.
	 */
	public void continuar1(){
		
		if (contadorTiempo!=null){
        	contadorTiempo.cancel();
        }

		Button boton = (Button)findViewById(R.id.boton1); 

		if (resultado+1 ==2){
			boton = (Button)findViewById(R.id.boton2);  	
		}
		if (resultado+1 ==3){
			boton = (Button)findViewById(R.id.boton3);
		}
		if (resultado+1 ==4){
			boton = (Button)findViewById(R.id.boton4);
		}

		Drawable d = boton.getBackground();
		PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
		d.setColorFilter(filter); 

		TextView contador = (TextView)findViewById(R.id.contador);

		if (Locale.getDefault().getLanguage().equals("es")){
			contador.setText("Pregunta : " + numero_pregunta + " / Correctas : " + puntuacion);
		}
		else{
			contador.setText("Question : " + numero_pregunta + " / Successes : " + puntuacion);   	
		}

		// The number is raised before continuar2 compares it with total_preguntas.
		numero_pregunta++;
		
		Handler handler = new Handler(); 

	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	        	 continuar2();
	        	 } 
	    }, 1500); 
		
	}
	
	public void continuar2(){
		
		// Example: with total_preguntas 10, answering question 10 raises numero_pregunta to 11, so
		// the results screen opens.
		if (numero_pregunta<= total_preguntas){

			inicializar();

		}
		else{

			// Values go as strings under the same keys onCreate reads; numero_pregunta here is one
			// more than total_preguntas.
			Intent i=new Intent(this,Resultado.class);
			i.putExtra("puntuacion",String.valueOf(puntuacion));
			i.putExtra("numero_pregunta",String.valueOf(numero_pregunta));
			i.putExtra("total_preguntas",String.valueOf(total_preguntas));
			i.putExtra("name",name); 
			i.putExtra("segundos",String.valueOf(segundos));   
			startActivity(i);

			LinearLayout contentArea = (LinearLayout) findViewById(R.id.guessplace);
			contentArea.removeAllViews();

			finish();

		}
		
	}
	
	public void pulsarBoton(int boton){
		
		// Only the first press or timeout of a round counts.
		if (pulsado == false){
			
		    pulsado = true;
			
			if (contadorTiempo!=null){
				contadorTiempo.cancel();
			}

			evaluarRespuesta(boton);
			
		}
		
	}
	
	/**
	 * Each handler passes its button's 1-based number to pulsarBoton.
	 */
	public void boton1(View view){
		pulsarBoton(1);
	}
	public void boton2(View view){
		pulsarBoton(2);
	}
	public void boton3(View view){
		pulsarBoton(3);
	}
	public void boton4(View view){
		pulsarBoton(4);
	}

	/**
	 * Walks from the image's folder up through parent folders until ID_PADRE is 0, joining
	 * translated descriptions with " , ", innermost first. Example: folder Rome under Italy under
	 * a root gives "Rome , Italy" after translation.
	 */
	private String generarTexto(Imagen imagen){
		// Genera el texto de la opcion con la descripcion traducida de la carpeta de la imagen y de todas sus carpetas padre.
		String descripcion;

		Traduccion motorTraduccion = new Traduccion();

		BaseDatos dB = new BaseDatos(this);
		Carpeta c = dB.obtenerPadre(imagen.ID_PADRE);
		descripcion = motorTraduccion.traducirTexto(c.DESCRIPCION);

		while (c.ID_PADRE !=0){
			c = dB.obtenerPadre(c.ID_PADRE);
			descripcion = descripcion + " , " + motorTraduccion.traducirTexto(c.DESCRIPCION);
		}

		return descripcion;


	}   

	/**
	 * Builds the folder path outer-first by prepending each parent. For example, a file in Rome
	 * under Italy gives "Italy/Rome/file". es_reducida picks the reduced-image base path or the
	 * full-image base path.
	 */
	private String generarURLImagen(Imagen imagen, boolean es_reducida)
	{

		String url_completo;

		BaseDatos dB = new BaseDatos(this);
		Carpeta c = dB.obtenerPadre(imagen.ID_PADRE);
		url_completo = c.DESCRIPCION;

		while (c.ID_PADRE!=0){


			c = dB.obtenerPadre(c.ID_PADRE);
			url_completo = c.DESCRIPCION + "/" + url_completo;
		}

		if (es_reducida) {
			url_completo = "http://www.images.example/reddata/"+ url_completo + "/" + imagen.NOMBRE_FICHERO;
		}
		else{
			url_completo = "http://www.images.example/epdata/"+ url_completo + "/" + imagen.NOMBRE_FICHERO;
		}


		// Only spaces are percent-encoded; no other character is escaped.
		return url_completo.trim().replace(" ", "%20");


	}

	/**
	 * Draws random images until all four have distinct ids and no option text contains another.
	 * The loops keep drawing until that holds, so the database needs at least four images meeting
	 * the rule.
	 */
	public void seleccionImagenes(){

		Imagen imagen1;
		Imagen imagen2;
		Imagen imagen3;
		Imagen imagen4;

		BaseDatos dB = new BaseDatos(this);

		if (dB == null){
			Toast.makeText(this, "Database not found.", Toast.LENGTH_LONG).show();
			LinearLayout contentArea = (LinearLayout) findViewById(R.id.guessplace);
			contentArea.removeAllViews();
			finish();
		}

		id_opciones = new int[4];
		opciones = new String[4];

		imagen1= dB.obtenerImagenAleatoria();
		imagen2= dB.obtenerImagenAleatoria();

		// Example: "Rome , Italy" contains "Italy", so an image in Rome and one directly in Italy
		// cannot both be options.
		while ((imagen2.ID_ELEMENTO == imagen1.ID_ELEMENTO) || (generarTexto(imagen1).trim().contains(generarTexto(imagen2).trim())) || (generarTexto(imagen2).trim().contains(generarTexto(imagen1).trim()))){

			imagen2= dB.obtenerImagenAleatoria();

		}

		imagen3= dB.obtenerImagenAleatoria();

		while (imagen3.ID_ELEMENTO == imagen1.ID_ELEMENTO || imagen3.ID_ELEMENTO == imagen2.ID_ELEMENTO || (generarTexto(imagen1).trim().contains(generarTexto(imagen3).trim())) || (generarTexto(imagen3).trim().contains(generarTexto(imagen1).trim())) || (generarTexto(imagen2).trim().contains(generarTexto(imagen3).trim())) || (generarTexto(imagen3).trim().contains(generarTexto(imagen2).trim()))){

			imagen3= dB.obtenerImagenAleatoria();

		}

		imagen4= dB.obtenerImagenAleatoria();

		while (imagen4.ID_ELEMENTO == imagen1.ID_ELEMENTO || imagen4.ID_ELEMENTO == imagen2.ID_ELEMENTO || imagen4.ID_ELEMENTO == imagen3.ID_ELEMENTO || (generarTexto(imagen1).trim().contains(generarTexto(imagen4).trim())) || (generarTexto(imagen4).trim().contains(generarTexto(imagen1).trim())) || (generarTexto(imagen2).trim().contains(generarTexto(imagen4).trim())) || (generarTexto(imagen4).trim().contains(generarTexto(imagen2).trim()))|| (generarTexto(imagen3).trim().contains(generarTexto(imagen4).trim())) || (generarTexto(imagen4).trim().contains(generarTexto(imagen3).trim()))){

			imagen4= dB.obtenerImagenAleatoria();

		}


		id_opciones[0] = imagen1.ID_ELEMENTO;
		id_opciones[1] = imagen2.ID_ELEMENTO;
		id_opciones[2] = imagen3.ID_ELEMENTO;
		id_opciones[3] = imagen4.ID_ELEMENTO;

		// Underscores become spaces only for display, after all the containment checks.
		opciones[0] = generarTexto(imagen1).trim().replace('_',' ');
		opciones[1] = generarTexto(imagen2).trim().replace('_',' ');
		opciones[2] = generarTexto(imagen3).trim().replace('_',' ');
		opciones[3] = generarTexto(imagen4).trim().replace('_',' ');

		Random rnd = new Random();
		// nextDouble is in [0,1), so times four it truncates to 0 through 3. For example, 0.8
		// becomes 3.2, then 3. The clamp keeps 3 as the top.
		resultado = (int) (rnd.nextDouble() * 4);  
		if (resultado>3){
			resultado=3;
		}
		if (resultado==0){
			imagenMostrar = imagen1;    		
		}
		if (resultado==1){
			imagenMostrar = imagen2;     		
		}
		if (resultado==2){
			imagenMostrar = imagen3;     		
		}
		if (resultado==3){
			imagenMostrar = imagen4;     		
		}

	}

	/**
	 * Works only before an answer and after the countdown has started, that is, after the photo
	 * loaded. The first call downloads the full image. Later calls show the cached bitmapAmpliado
	 * and restart tStart.
	 */
	public void ampliarImagen(View view){
		
		// Nothing to enlarge until the photo is shown and its countdown runs.
		if (pulsado==false && contadorTiempo!=null){
			
		       
       contadorTiempo.cancel();
       
		ampliacion=true;
		// setContentView replaces every view, so img must be looked up again in the new layout.
		setContentView(R.layout.fotogrande);

		String url_imagen=generarURLImagen(imagenMostrar,false);

		img = (ImageView) findViewById(R.id.fotografiagrande);
		if (ya_ampliada==true){
			img.setImageBitmap(bitmapAmpliado);
			ampliacion=false;
			tStart = System.currentTimeMillis();
		}
		else{
			new LoadImage().execute(url_imagen);		
		}  
		
		}
		
	}

	public void continuarAmpliacion(View view){

		continuarAmpliacionInt();

	}

	/**
	 * Rebuilds the quiz layout, its banner and buttons. It shows the bitmap field, which holds
	 * whatever the latest download decoded, then restarts the countdown with the time left.
	 */
	private void continuarAmpliacionInt(){

		setContentView(R.layout.guessplace);
		
		cargarPublicidad();
		
		pintarBotones();

		img = (ImageView)findViewById(R.id.imageViewGuess);
		img.setImageBitmap(bitmap);

		long tEnd = System.currentTimeMillis();
		long tDelta = tEnd - tStart;
		double elapsedSeconds = tDelta / 1000.0;    

		// Example: 20 seconds left and 7.6 seconds in the enlarged view give 20 - (int)7.6 = 13.
		segundos_restantes = segundos_restantes - (int)elapsedSeconds;

		// A negative result becomes 1, which gives a short countdown instead of a negative
		// duration.
		if (segundos_restantes <0){
			segundos_restantes =1;
		}

		generarContador();

	}

	/**
	 * Shows the seconds left and starts a one-second countdown. Its ticks keep segundos_restantes
	 * current, so a pause or an enlargement can resume from it.
	 */
	public void generarContador(){
		
		TextView tiempo = (TextView)findViewById(R.id.seconds);
		tiempo.setText("     " + String.valueOf(segundos_restantes) + "sec.");
		
		// The extra 500 ms makes the first tick show the full count. For example, 10 seconds gives
		// 10500 ms and a first display of 10.
		contadorTiempo = new CountDownTimer(segundos_restantes*1000+500, 1000) {

			 

		     public void onTick(long millisUntilFinished) {

		    	 TextView contador = (TextView)findViewById(R.id.seconds);
		    	 contador.setText("     " + millisUntilFinished / 1000 + "sec.");
		    	 
		    	 segundos_restantes--;

		    	 if (segundos_restantes<0){
		    		 segundos_restantes = 0;
		    	 }

		     }

		     public void onFinish() {

		    	 // A timeout counts as an unanswered round: continuar1 reveals the answer after a
		    	 // second and adds no point.
		    	 if (pulsado==false){
		    		 
		    		 pulsado = true; 
		    		 
		    		 Handler handler = new Handler(); 

		    	    handler.postDelayed(new Runnable() { 
		    	         public void run() { 
		    	        	 continuar1();
		    	        	 } 
		    	    }, 1000); 
		    	    
		    	 }
		     }
		  };

		  contadorTiempo.start();
	}
	
	/**
	 * Cancelling stops ticks while paused. contadorTiempo stays non-null so onResume can start a
	 * new one.
	 */
	public void onPause() { 

		super.onPause();  // Always call the superclass method first

		if (contadorTiempo!=null){
			contadorTiempo.cancel();
		}

	}

	public void onResume() {

		super.onResume();

		// The countdown that onPause cancelled goes on with the seconds left. While a photo loads or
		// the enlarged view shows, the load or the return to the quiz starts it instead.
		if (contadorTiempo!=null && pulsado==false && cargaWP==false && findViewById(R.id.seconds)!=null){
			generarContador();
		}

	}

	/**
	 * Cancels the countdown and downloads the full image into the quiz view. onPostExecute then
	 * saves it, sets it as wallpaper and restarts the countdown with the seconds left.
	 */
	public void botonWP(View view)
	{
		
		if (pulsado==false && contadorTiempo!=null){
		
		contadorTiempo.cancel();
		
		cargaWP=true;

		String url_imagen=generarURLImagen(imagenMostrar,false);

		Log.d(TAG, url_imagen);

		img = (ImageView)findViewById(R.id.imageViewGuess);
		new LoadImage().execute(url_imagen);
		
	     }

	 }


	/**
	 * Shows a progress dialog, decodes the URL's content off the UI thread, then routes the result
	 * by ampliacion.
	 */
	private class LoadImage extends AsyncTask<String, String, Bitmap> {

		protected void onPreExecute() {

			super.onPreExecute();

			pDialog = new ProgressDialog(GuessPlace.this);

			pDialog.setMessage("Loading Image ....");

			pDialog.show();

		}

		protected Bitmap doInBackground(String... args) {

			try {

				// A failed download returns null, not the bitmap of an earlier load.
				bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());

			} catch (Exception e) {

				e.printStackTrace();
				bitmap = null;

			}

			return bitmap;

		}

		protected void onPostExecute(Bitmap image) {

			if (ampliacion==true){

				if(image != null)

				{

					// Takes a mutable copy of the image.
					bitmapAmpliado = image.copy(image.getConfig(), true);

					// A landscape image is turned 90 degrees for the portrait view; for example,
					// 800x600 becomes 600x800.
					if (bitmapAmpliado.getWidth()>bitmapAmpliado.getHeight()){
						Matrix m = new Matrix();
						m.postRotate(90);  
						bitmapAmpliado = Bitmap.createBitmap(bitmapAmpliado, 0, 0, bitmapAmpliado.getWidth(), bitmapAmpliado.getHeight(),m , true);
					}

					img.setImageBitmap(bitmapAmpliado);

					pDialog.dismiss();
					// Timing starts once the photo is visible, so time spent viewing counts
					// against the round.
					tStart = System.currentTimeMillis();
					ampliacion = false;
					ya_ampliada = true; 

					
					
				}

				else

				{

					pDialog.dismiss();

					Toast.makeText(GuessPlace.this, "Image does not exist or network error", Toast.LENGTH_LONG).show();

					LinearLayout contentArea = (LinearLayout) findViewById(R.id.fotogrande);
					contentArea.removeAllViews();

					// A failed download ends the whole quiz screen.
					finish();

				}

			}

			else

			{

				if(image != null){

					img.setImageBitmap(image);
					// A wallpaper load also shows the full image in the quiz view.
					bitmapWP = image;

					if (cargaWP == true){

						try {

							// Saves the image as a JPEG at quality 80 in the app's data directory;
							// setWallPaper reads it back from that path.
							File myFile = new File("/data/data/com.CaldaRen", "imagenWP_CaldaRen.jpg");
							FileOutputStream out = new FileOutputStream(myFile);

							bitmapWP.compress(Bitmap.CompressFormat.JPEG, 80, out);

							out.flush();
							out.close();

						} catch (Exception e) {

							// A failed save is only printed; setWallPaper is still called.
							System.out.println("Exception in copyFile" + e);

						}

						setWallPaper("/data/data/com.CaldaRen/imagenWP_CaldaRen.jpg");

					}

					pDialog.dismiss();
					cargaWP = false;  
					
					// Every successful load on this branch starts a new countdown from
					// segundos_restantes.
					generarContador();

				}else{

					pDialog.dismiss();

					Toast.makeText(GuessPlace.this, "Image does not exist or network error", Toast.LENGTH_LONG).show();

					LinearLayout contentArea = (LinearLayout) findViewById(R.id.guessplace);
					contentArea.removeAllViews();

					finish();  

				}


			}

		}

	}

	/**
	 * Loads the saved file and scales it with "autofill" for portrait images or "autofit"
	 * otherwise. It prepares the result and sets it as wallpaper; an IOException is only logged.
	 */
	private void setWallPaper(String path)
	{

		WallpaperManager wManager = WallpaperManager.getInstance(this);

		Bitmap img; 

		LibraryWallpaperBitmaps l = new LibraryWallpaperBitmaps(); 

		img = l.loadBitmap(path, wManager);

		String bAspect;

		if(img.getHeight() > img.getWidth()) {

			bAspect = "autofill";

		}else{

			bAspect = "autofit";

		}

		img = l.scaleBitmap(img, bAspect, wManager);
		img = l.prepareBitmap(img, wManager);

		try {

			wManager.setBitmap(img);

		} catch (IOException e) {

			Log.e(TAG, "Cannot set image as wallpaper", e);

		}

	}

}
