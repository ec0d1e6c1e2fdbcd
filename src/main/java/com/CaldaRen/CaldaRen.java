/*
 * Runs the start screen of the quiz: a form for the player name, number of questions and seconds
 * per question, with a banner ad below. onCreate builds the screen, makes sure the question
 * database has been copied from assets, and fills the form from the defaults stored by BDUsuario.
 * The fields numero_preguntas, tiempo_segundos and nombre_jugador carry the form values while
 * cambiarPreguntas or cambiarTiempo swaps in a list layout; a pick rebuilds the main screen and
 * writes them back. continuar checks the input and hands it to GuessPlace as string extras, then
 * closes this activity.
 */
package com.CaldaRen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

public class CaldaRen extends Activity {
	
    private ListView questions;
    private ListView tiempos;
    /**
     * Form values kept across layout swaps; set from stored defaults, list picks or typed text.
     */
    private int numero_preguntas;
    private int tiempo_segundos;
    private String nombre_jugador;
    private AdView adView;
    public  boolean continuar;
    private PublisherInterstitialAd adInterstitial = null;
     
	/**
	 * Appends a banner to the main layout, so it must run after
	 * setContentView(R.layout.caldaren).
	 */
	private void cargarPublicidad() {
			
			// Cargar el AdMob
			adView = new AdView(this);
    	    
			// Identificador del un apita de AdMob
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    
    		adView.setAdSize(AdSize.BANNER);
	        
    		// The banner goes into the R.id.caldaren layout, which each setContentView replaces,
    		// so refrescarPantallaPrincipal calls this again every time it rebuilds the screen.
    		LinearLayout layout = (LinearLayout)findViewById(R.id.caldaren);
    		layout.addView(adView);
    		
    		AdRequest adRequest = new AdRequest.Builder().build();
    		adView.loadAd(adRequest);

	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        // The layout is set up first so the error path and refrescarValores below can find their
        // views.
        refrescarPantallaPrincipal();
           
        CopiaBDAsset cBD = new CopiaBDAsset();
        
        String destino = "/data/data/com.CaldaRen/caldaren.db";
        File archivo = new File(destino);

        // A missing file is copied straight from assets.
        if (!archivo.exists( ) && !archivo.isDirectory( )){
        	cBD.copyAsset(getResources().getAssets(), "caldaren.db", destino);
        } else {
        	
	        //Comprobamos que la BD está bien
	        try {
		        InputStream in = getResources().getAssets().open("caldaren.db");
		        long tam_in = tamanoInputStream(in);
		        InputStream out = new FileInputStream(destino);
		        long tam_out = tamanoInputStream(out);
		        
		        // A size gap above 2000 bytes in either direction forces a fresh copy: asset
		        // 500000 bytes against a file of 503000 gives 3000 and recopies. tamanoInputStream
		        // returns -1 on a read error, which also produces a large gap.
		        if ((tam_out - tam_in) > 2000 || (tam_in - tam_out) > 2000 ) {
		        	cBD.copyAsset(getResources().getAssets(), "caldaren.db", destino);
		        }
		        
		        
	        } catch (Exception e) {
	        	// Any failure here, such as the asset failing to open, closes the activity; the
	        	// return skips loading the defaults.
	        	Toast.makeText(getApplicationContext(), "Sorry. There is a problem reading the database.",
                        Toast.LENGTH_LONG)
                        .show();  
				LinearLayout layout = (LinearLayout)findViewById(R.id.caldaren);
				layout.removeAllViews();

	        	finish();   
	        	return;
	        }
        
        }
        
        BDUsuario bD = new BDUsuario(getApplicationContext());
        
        String[] defectos = bD.leerValoresDefecto();
        
        // Defaults are applied only when DEFECTO held a row; with none, leerValoresDefecto returns
        // empty strings and the form stays as the layout defines it.
        if (!"".equals(defectos[0]) && !"".equals(defectos[1]) && !"".equals(defectos[2])) {
           numero_preguntas = Integer.valueOf(defectos[1].trim());
           tiempo_segundos = Integer.valueOf(defectos[2].trim()); 
           nombre_jugador = defectos[0].trim();
           refrescarValores();           
        }
        
    }
    
    /**
     * Copies the three fields into the form; must run after the main layout is set, since the
     * EditTexts are looked up in the current content view.
     */
    private void refrescarValores() {
 
    	EditText eNombre = (EditText) findViewById(R.id.nombre);
    	EditText eNPreguntas = (EditText) findViewById(R.id.numeroPreguntas);
    	EditText eSegundos = (EditText) findViewById(R.id.segundos);
    	
    	eNombre.setText(nombre_jugador);
    	eNPreguntas.setText(String.valueOf(numero_preguntas).trim());
    	eSegundos.setText(String.valueOf(tiempo_segundos).trim());
    }
    
    /**
     * Saves the typed values before setContentView replaces the form. A number field that is empty
     * or not numeric keeps the value read or picked before.
     */
    private void leerValoresOriginales() {
    	
    	EditText eNombre = (EditText) findViewById(R.id.nombre);
    	EditText eNPreguntas = (EditText) findViewById(R.id.numeroPreguntas);
    	EditText eSegundos = (EditText) findViewById(R.id.segundos);
    	
    	nombre_jugador = eNombre.getText().toString().trim();
    	if (isNumeric(eNPreguntas.getText().toString().trim())) {
    		numero_preguntas = Integer.valueOf(eNPreguntas.getText().toString().trim());
    	}
    	if (isNumeric(eSegundos.getText().toString().trim())) {
    		tiempo_segundos =  Integer.valueOf(eSegundos.getText().toString().trim());
    	}
    }

    /**
     * Counts bytes by reading to the end in 1024-byte chunks and closes the stream; any exception
     * returns -1 instead of a size.
     */
    private long tamanoInputStream(InputStream in) {
         byte[] buffer = new byte[1024]; 
         int read; 

         long tamano = 0;
         
          try { 
	         while((read = in.read(buffer)) != -1){ 
	           tamano = tamano + read;
	         } 
	         in.close();
          } catch (Exception e) {
        	  tamano = -1;
          } 
          
         return tamano; 
    }

    /**
     * Accepts only text Integer.parseInt takes: "-5" passes, while "", " 10" and values beyond the
     * int range fail.
     */
    public boolean isNumeric(String input) { 
       boolean numeric = false;
       try {
    	 Integer.parseInt(input);
    	 numeric = true;
       } catch (NumberFormatException e) {
    	 numeric = false;
       }	
   	   return numeric;
    }
    
    /**
     * Called from the Continue button. Without a network the activity closes; otherwise each
     * number field is checked and a toast is shown for the first one that is not an integer,
     * leaving the screen open.
     */
    public void continuar(View v){

    	
    	if (!isNetworkAvailable()) {
        	Toast.makeText(getApplicationContext(), "Sorry. There is not a connection to Internet.",
                    Toast.LENGTH_LONG)
                    .show();  
			LinearLayout layout = (LinearLayout)findViewById(R.id.caldaren);
			layout.removeAllViews();
		
        	finish();   
    	} else {	
            	   
	    	// Every extra is passed as a string; a new game starts at score 0 and question 1.
	    	Intent guessPlace = new Intent(this, GuessPlace.class);
	    	guessPlace.putExtra("puntuacion", "0");
	    	guessPlace.putExtra("numero_pregunta", "1");
	    	
	    	EditText eT = (EditText)findViewById(R.id.numeroPreguntas);
	    	
	        // The raw text is checked, not trimmed, so "10 " is rejected here even though
	        // leerValoresOriginales would accept it.
	        if (!isNumeric(eT.getText().toString())) {	    
	        	Toast.makeText(getApplicationContext(), "Sorry. The number of questions is not numeric.",
	                    Toast.LENGTH_SHORT)
	                    .show();
	        } else {
	    	
	        	guessPlace.putExtra("total_preguntas", eT.getText().toString());
	        	guessPlace.putExtra("name", ((EditText)findViewById(R.id.nombre)).getText().toString().trim());
	        	
	        	EditText eS = (EditText)findViewById(R.id.segundos);
	        	
	        	if (!isNumeric(eS.getText().toString())) {
	        		Toast.makeText(getApplicationContext(), "Sorry. The number of seconds is not numeric.",
		                    Toast.LENGTH_SHORT)
		                    .show(); 
	        	} else {
	        		
	        		guessPlace.putExtra("segundos", eS.getText().toString());
	        		
	        		// With NO_HISTORY, GuessPlace is not kept in the back stack once the user
	        		// leaves it.
	        		guessPlace.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        		startActivity(guessPlace);
					// Clearing the layout and finishing leaves only GuessPlace running.
					LinearLayout layout = (LinearLayout)findViewById(R.id.caldaren);
					layout.removeAllViews();
		        	finish();   
	        	}
	        }
    	}
    }
    
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    
    private void refrescarPantallaPrincipal() {
    	
    	// Rebuilding from scratch drops any list layout and any values typed earlier, so callers
    	// restore them with refrescarValores.
    	setContentView(R.layout.caldaren);
    	cargarPublicidad();

    	// finish() does not stop this method, so the rest of the screen is still set up before the
    	// activity closes.
    	if (!isNetworkAvailable()) {
        	Toast.makeText(getApplicationContext(), "Sorry. There is not a connection to Internet.",
                    Toast.LENGTH_LONG)
                    .show();  
        	finish();  
        }
        
        
        ImageView iV=(ImageView)findViewById(R.id.imageViewPresentacion);
        iV.setImageResource(R.drawable.presentacion);
        
        TextView tV = (TextView) findViewById(R.id.textoPresentacion);
    	tV.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

        // Labels are Spanish when the device language is "es" and English for every other
        // language.
        if (Locale.getDefault().getLanguage().equals("es")) {
        
	        TextView tN = (TextView) findViewById(R.id.txtnombre);
	        tN.setText("Nombre : ");
	
	        TextView tQ = (TextView) findViewById(R.id.txtquestions);
	        tQ.setText("Preguntas : ");
	        
	        TextView tS = (TextView) findViewById(R.id.txtseconds);
	        tS.setText("Segundos : ");
	        
	        Button bC = (Button) findViewById(R.id.txtContinuar);
		    bC.setText("Continuar");
	        
        } else {
        	 TextView tN = (TextView) findViewById(R.id.txtnombre);
		     tN.setText("Name : ");
		
		     TextView tQ = (TextView) findViewById(R.id.txtquestions);
		     tQ.setText("Questions : ");       
		        
		     TextView tS = (TextView) findViewById(R.id.txtseconds);
		     tS.setText("Seconds : ");
		     
		     Button bC = (Button) findViewById(R.id.txtContinuar);
			 bC.setText("Continue");
        }
    }

    public void cambiarPreguntas(View v) {

    	// Must come before setContentView, because the EditTexts holding the typed values are gone
    	// once the list layout replaces them.
    	leerValoresOriginales();
    	
        setContentView(R.layout.preguntaslayout);
         
        questions = (ListView) findViewById(R.id.numeroPreguntasLista);
 
        String[] valuesPreguntas;
        
        if (Locale.getDefault().getLanguage().equals("es")) {
        	valuesPreguntas = new String[] { "5 preguntas", "10 preguntas", "15 preguntas",
                    "20 preguntas", "25 preguntas", "30 preguntas", "50 preguntas", "100 preguntas"};        	
        } else {
        	valuesPreguntas = new String[] { "5 questions", "10 questions", "15 questions",
                    "20 questions", "25 questions", "30 questions", "50 questions", "100 questions"};
        }
        
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1, valuesPreguntas);
        questions.setAdapter(adapter);
        
        questions.setOnItemClickListener(new OnItemClickListener() {

        	  @Override
        	  public void onItemClick(AdapterView<?> parent, final View view,
        	      int position, long id) {
        	    
        		  refrescarPantallaPrincipal();
        		  
        		  // Positions follow the order of valuesPreguntas, so index 6 maps to 50; changing
        		  // the list means changing these cases too.
        		  switch (position) {
	        		    case 0:
        		    		numero_preguntas = 5;
	        		    	break;
        		    	case 1:
        		    		numero_preguntas = 10;
	        		    	break;
        		    	case 2:
        		    		numero_preguntas = 15;
	        		    	break;
        		    	case 3:
        		    		numero_preguntas = 20;
	        		    	break;
        		    	case 4:
        		    		numero_preguntas = 25;
	        		    	break;
        		    	case 5:
        		    		numero_preguntas = 30;
	        		    	break;
        		    	case 6:
        		    		numero_preguntas = 50;
	        		    	break;
        		    	case 7:
        		    		numero_preguntas = 100;
	        		    	break;
        		  }
        		  
        		  // Writes all three saved values into the new form, so the name and seconds typed
        		  // before the switch survive.
        		  refrescarValores(); 

        	  }
        	}); 
     }
        
    public void cambiarTiempo(View v) {

    	// Same order as in cambiarPreguntas: save the form before the time list replaces it.
    	leerValoresOriginales();
    	
        setContentView(R.layout.timelayout);
         
        tiempos = (ListView) findViewById(R.id.tiempoLista);
 
        String[] valuesTiempo;
        
        if (Locale.getDefault().getLanguage().equals("es")) {
        	valuesTiempo = new String[] { "5 segundos", "10 segundos", "15 segundos",
                    "20 segundos", "25 segundos", "30 segundos", "60 segundos", "120 segundos"};        	
        } else {
        	valuesTiempo = new String[] { "5 seconds", "10 seconds", "15 seconds",
                "20 seconds", "25 seconds", "30 seconds", "60 seconds", "120 seconds"};
        }
        
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1, valuesTiempo);
        tiempos.setAdapter(adapter);
        
        tiempos.setOnItemClickListener(new OnItemClickListener() {

        	  @Override
        	  public void onItemClick(AdapterView<?> parent, final View view,
        	      int position, long id) {
        	    
        		  refrescarPantallaPrincipal();
        		  
        		  // Positions follow valuesTiempo, so index 6 maps to 60 seconds and index 7 to
        		  // 120.
        		  switch (position) {
	        		    case 0:
	        		    	tiempo_segundos = 5;
	        		    	break;
        		    	case 1:
	        		    	tiempo_segundos = 10;
	        		    	break;
        		    	case 2:
	        		    	tiempo_segundos = 15;
	        		    	break;
        		    	case 3:
	        		    	tiempo_segundos = 20;
	        		    	break;
        		    	case 4:
	        		    	tiempo_segundos = 25;
	        		    	break;
        		    	case 5:
	        		    	tiempo_segundos = 30;
	        		    	break;
        		    	case 6:
	        		    	tiempo_segundos = 60;
	        		    	break;
        		    	case 7:
	        		    	tiempo_segundos = 120;
	        		    	break;
        		  }      
        		  
        		  refrescarValores(); 

        	  }

        	}); 
         
     }

}
