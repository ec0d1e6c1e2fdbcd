/*
 * Shows the end-of-game screen of a quiz and offers what to do next. onCreate runs the setup in
 * order: layout, connectivity check, banner ad, button labels for the device language,
 * interstitial ad, then reading the game values from the launching Intent. It then saves the
 * result through BDUsuario and shows the score and a five-row ranking. The game values are kept in
 * public fields so that the four View-taking handlers can reuse them: repetir restarts with the
 * same settings, salir quits, compartir shares the score text and puntuar opens the store page.
 */
package com.CaldaRen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.tappx.TAPPXAdInterstitial;

import java.util.Locale;

public class Resultado extends Activity {

    /**
     * Created and attached in cargarPublicidad, so it stays null until onCreate has called that
     * method.
     */
    private AdView adView;
    private final String TAPPX_KEY = "YOUR_TAPPX_KEY"; // Identificación de la app en Tappx
    /**
     * Assigned from the Configure result, and read back inside the load callback to show the ad,
     * so the callback depends on this field already holding that result.
     */
    private PublisherInterstitialAd adInterstitial = null;

    /**
     * Filled from Intent extras in onCreate; repetir and compartir read these fields later.
     */
    public String name;
    public int puntuacion, numero_pregunta;
    public int total_preguntas;
    public int segundos;

    //********************************************************************************
    // Instanciar el banner en nuestro LinearLayout

    private void cargarPublicidad (){
        // Código para añadir dinámicamente el banner
        adView = new AdView(this);
        // The ad unit id and size must be set before loadAd is called.
        adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
        adView.setAdSize(AdSize.BANNER);
        // The resultado view must be a LinearLayout; addView appends the banner after its existing
        // children, so the banner appears at the end.
        LinearLayout layout = (LinearLayout) findViewById(R.id.resultado);
        layout.addView(adView);

        // Iniciar la solicitud genérica para obtener publicidad
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    //********************************************************************************
    
    //********************************************************************************
    // Comprobar si estamos conectados a Internet parar poder pedir los anuncios
    private boolean isNetworkAvailable() {
        // Obtener a través del servicio de conectividad, si hay una red disponible
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is why the
        // null check comes before isConnected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Devolver si dicha red está conectada a internet
        return networkInfo != null && networkInfo.isConnected();
    }    
    //********************************************************************************


	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    // setContentView must come before every findViewById call below, or those lookups find no
    // views.
    super.onCreate(savedInstanceState);
	setContentView(R.layout.resultado);

        // finish() only asks for the activity to close; the rest of onCreate still runs after the
        // toast.
        if (!isNetworkAvailable()) {
            Toast.makeText(getApplicationContext(),
                    "Sorry. There is not a connection to Internet.", Toast.LENGTH_LONG)
                    .show();
            finish();
        }

        // Cargar el anuncio (por banner)
        cargarPublicidad();

        //*************************** Gestión de idioma **************************************
        if ( Locale.getDefault().getLanguage().equals("es") ) {
            ((Button)findViewById(R.id.repetir)).setText("Repetir");

            ((Button)findViewById(R.id.salir)).setText("Salir");
            ((Button)findViewById(R.id.puntuar)).setText("Valorar APP");
            ((Button)findViewById(R.id.compartir)).setText("Compartir");

        }
        else {
            ((Button)findViewById(R.id.repetir)).setText("Repeat");
            ((Button)findViewById(R.id.salir)).setText("Exit");
            ((Button)findViewById(R.id.puntuar)).setText("Rate This App");
            ((Button)findViewById(R.id.compartir)).setText("Share");

        }
        //************************************************************************************

        // Cargar el anuncio Interstitial de Tappx
        adInterstitial = TAPPXAdInterstitial.Configure(Resultado.this, TAPPX_KEY, new AdListener() {
            // Fires once the interstitial has preloaded, so the ad is shown as soon as it is ready
            // rather than at a fixed point.
            @Override
            public void onAdLoaded() {
                // Mostrar el Interstitial una vez precargado
                TAPPXAdInterstitial.Show(adInterstitial);
            }
        });

	    // Recuperar los datos de la partida
	    Intent intent = getIntent();
        // puntuacion starts at 0 in a new activity, so += gives the passed value. Each extra
        // arrives as a string; a missing or non-numeric one makes Integer.valueOf throw
        // NumberFormatException.
        puntuacion += Integer.valueOf(intent.getStringExtra("puntuacion"));
        numero_pregunta = Integer.valueOf(intent.getStringExtra("numero_pregunta"));
        total_preguntas = Integer.valueOf(intent.getStringExtra("total_preguntas"));
        name = intent.getStringExtra("name");
        segundos = Integer.valueOf(intent.getStringExtra("segundos"));

        // Grabar el resultado en BDUsuario
        BDUsuario  bD = new BDUsuario( getApplicationContext() );
        // Saved with total_preguntas and before numero_pregunta is lowered, so the stored record
        // does not depend on that adjustment.
        bD.grabarResultado( name , puntuacion , total_preguntas );


        // Mostrar el resultado
	    TextView resultado = (TextView) findViewById(R.id.tResultado);
	    // The incoming count is one ahead of the questions answered (repetir starts it at "1");
	    // for example, a value of 6 becomes 5 here.
	    numero_pregunta = numero_pregunta - 1;

        if ( Locale.getDefault().getLanguage().equals("es") ) {
            // Dividing by 2.0 keeps the half from being truncated. With 5 questions the bar is 2.5,
            // so a score of 2 fails; integer division would make the bar 2 and let it pass.
            if(puntuacion >= numero_pregunta/2.0) {
                // For example, 3 correct of 5 shows "Enhorabuena. Has obtenido 3/5.", because 3 >=
                // 2.5.
                resultado.setText("Enhorabuena. Has obtenido " + puntuacion+"/"+numero_pregunta+".");
            } else {
                resultado.setText("La próxima vez será mejor. Has obtenido " + puntuacion+"/"+numero_pregunta+".");
            }
            ((TextView)findViewById(R.id.textViewC11)).setText("Nombre");
            ((TextView)findViewById(R.id.textViewC12)).setText("Correctas");
            ((TextView)findViewById(R.id.textViewC13)).setText("Preguntas");
        }
        else {
            // Same pass rule as the Spanish branch; only the message language differs. The column
            // headers keep their layout text here.
            if(puntuacion >= numero_pregunta/2.0) {
                resultado.setText("Congratulations. You have obtained " + puntuacion+"/"+numero_pregunta+".");
                        } else {
                resultado.setText("Next time it will be better. You have obtained " + puntuacion+"/"+numero_pregunta+".");
            }
        }

        // Mostrar el ranking
        String[][] ranking = bD.leerRanking();

            // leerRanking must return at least five rows of at least three strings, or these fixed
            // indexes throw ArrayIndexOutOfBoundsException. Row i goes to layout row i+2, and its
            // three columns go to cells 1–3 (name, correct answers, questions in the Spanish
            // headers).
            TextView ran21 = (TextView) findViewById(R.id.textViewC21);
            TextView ran22 = (TextView) findViewById(R.id.textViewC22);
            TextView ran23 = (TextView) findViewById(R.id.textViewC23);
            ran21.setText(ranking[0][0]);
            ran22.setText(ranking[0][1]);
            ran23.setText(ranking[0][2]);
            TextView ran31 = (TextView) findViewById(R.id.textViewC31);
            TextView ran32 = (TextView) findViewById(R.id.textViewC32);
            TextView ran33 = (TextView) findViewById(R.id.textViewC33);
            ran31.setText(ranking[1][0]);
            ran32.setText(ranking[1][1]);
            ran33.setText(ranking[1][2]);
            TextView ran41 = (TextView) findViewById(R.id.textViewC41);
            TextView ran42 = (TextView) findViewById(R.id.textViewC42);
            TextView ran43 = (TextView) findViewById(R.id.textViewC43);
            ran41.setText(ranking[2][0]);
            ran42.setText(ranking[2][1]);
            ran43.setText(ranking[2][2]);
            TextView ran51 = (TextView) findViewById(R.id.textViewC51);
            TextView ran52 = (TextView) findViewById(R.id.textViewC52);
            TextView ran53 = (TextView) findViewById(R.id.textViewC53);
            ran51.setText(ranking[3][0]);
            ran52.setText(ranking[3][1]);
            ran53.setText(ranking[3][2]);
            TextView ran61 = (TextView) findViewById(R.id.textViewC61);
            TextView ran62 = (TextView) findViewById(R.id.textViewC62);
            TextView ran63 = (TextView) findViewById(R.id.textViewC63);
            ran61.setText(ranking[4][0]);
            ran62.setText(ranking[4][1]);
            ran63.setText(ranking[4][2]);



}

	/**
	 * Starts a fresh game with the score reset to "0" and the question counter at "1". The total,
	 * the name and the seconds are carried over as strings, the same form onCreate reads.
	 */
	public void repetir(View view) {
        Intent intent = new Intent(this, GuessPlace.class);
		intent.putExtra("puntuacion", "0");
		intent.putExtra("numero_pregunta", "1");
        intent.putExtra("total_preguntas", String.valueOf(total_preguntas));
        intent.putExtra("name", name);
        intent.putExtra("segundos", String.valueOf(segundos));
        // FLAG_ACTIVITY_NO_HISTORY keeps the new game activity out of the back stack once the user
        // leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
	    LinearLayout contentArea = (LinearLayout) findViewById(R.id.resultado);
	    // Clearing the layout also removes the banner AdView before this screen finishes.
	    contentArea.removeAllViews();
        finish();
	}
	
	
	// SALIR de la app
	public void salir(View view) {
        LinearLayout contentArea = (LinearLayout) findViewById(R.id.resultado);
        contentArea.removeAllViews();
		// System.exit(0) ends the whole process, not just this activity.
		System.exit(0);	
        finish();
	}
	
	

    // Enviar un mensaje a cualquier app de mensajeria para compartir nuestro resultado
    public void compartir(View view) {
    	
    	// ACTION_SEND with type text/plain, wrapped in a chooser, lets the user pick any installed
    	// app that accepts plain text.
    	Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		
        if ( Locale.getDefault().getLanguage().equals("es") ) {
        	// numero_pregunta was already lowered by one in onCreate, so the shared text matches
        	// the score shown on screen.
        	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
                                    "Hola!, He respondido correctamente "+ puntuacion + " cuestiones de "+ numero_pregunta + " en Expert Traveller, el juego con más de 40.000 fotos del mundo entero. "
                                    + " Puedes descargar esta app de PlayStore, o en la web : www.photo-quiz.example ");
            startActivity(Intent.createChooser(sharingIntent, "Compartir tu resultado"));
        }
        else {
 	    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
                    "Hello!, I have successfully answered "+ puntuacion + " questions of "+ numero_pregunta + " in Expert Traveller, the game with more than 40.000 photos of the whole world. "
                    + " You can download this app from PlayStore, or on the web : www.photo-quiz.example ");
	    	startActivity(Intent.createChooser(sharingIntent, "Share your results"));
	    }
		
	}
	
	// Rate This App
	public void puntuar(View view) {
		
		// The market: scheme is handled only by an installed store app. If none is present,
		// startActivity throws ActivityNotFoundException and the catch opens the same page over
		// http in a browser instead.
		Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
		    startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		    startActivity(new Intent(Intent.ACTION_VIEW,
		        Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
		}
	    
	}
		

   	
}
