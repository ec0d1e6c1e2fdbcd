/*
 * Stores player data in its own SQLite file: finished-game results in RECORDS and the last form
 * values in DEFECTO. Each public method opens the file through abrirBD, runs its statements and
 * closes it before returning, so no connection is kept between calls.
 */
package com.CaldaRen;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class BDUsuario extends SQLiteOpenHelper { 
       
  public BDUsuario(Context context) {
  
        super(context, "user", null, 1);
   }
   
   @Override
   public void onCreate(SQLiteDatabase db) {
        // The helper manages its own file, while abrirBD opens user.db by path, so grabarResultado
        // and leerValoresDefecto repeat these CREATE statements on the file they actually use.
        db.execSQL("CREATE TABLE IF NOT EXISTS RECORDS (NOMBRE TEXT, PUNTUACION INTEGER, PREGUNTAS INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS DEFECTO (USUARIO TEXT, PREGUNTAS INTEGER, SEGUNDOS INTEGER)");
    }
   
   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   }   
   
   
   public SQLiteDatabase abrirBD() {
          
   	 // Opens or creates user.db at a fixed path; on SQLiteException the trace is printed and null
   	 // is returned.
   	 SQLiteDatabase db = null;
          try {
              db = SQLiteDatabase.openOrCreateDatabase( "/data/data/com.CaldaRen/user.db", null);
          } catch (SQLiteException e) { 
              e.printStackTrace();
          }
          return db;                       
    } 

   
   public void grabarResultado(String nombre, int puntuacion, int numero_preguntas) {
   	
	   SQLiteDatabase db = this.abrirBD();
       
	   db.execSQL("CREATE TABLE IF NOT EXISTS RECORDS (NOMBRE TEXT, PUNTUACION INTEGER, PREGUNTAS INTEGER)");	   
	   // Only the trimmed name is bound as a parameter; the two ints are concatenated into the SQL
	   // text.
	   db.execSQL("INSERT INTO RECORDS VALUES ( ?, " + puntuacion + ", " + numero_preguntas + ")", new Object[] { nombre.trim() });
       db.close();
	   
   }
   
   public String[][] leerRanking() {
	   		   
	   SQLiteDatabase db = this.abrirBD();
       
       Cursor cursor;
       String[][] salida = new String[5][3];
       
	   // Slots without a record stay empty strings, so the caller always gets five rows of three.
	   for (int i=0; i<=4; i++) {
		   for (int j=0; j<=2; j++) {         				         			         
			   salida[i][j] = "";
		   }
	   }     	 
       
       // Ranks by percentage with SQLite integer division: 7 of 10 scores 70, 2 of 3 scores 66;
       // the loop below keeps only the first five.
       cursor = db.rawQuery("SELECT NOMBRE, PUNTUACION, PREGUNTAS FROM RECORDS ORDER BY PUNTUACION * 100 / PREGUNTAS DESC", null);
       
       int contador = 0;
       while (cursor.moveToNext() && contador < 5) {
     	  
    	  salida[contador][0] = cursor.getString(0);
    	  salida[contador][1] = cursor.getString(1);
    	  salida[contador][2] = cursor.getString(2);
    	 
    	  contador++;
       }
       
	   cursor.close();
	   db.close();
	   
	   return salida;
   }
   
   public void grabarValoresDefecto(int numero_preguntas, String nombre, int tiempo_segundos) {
	   	
	   SQLiteDatabase db = this.abrirBD();
       // Clearing first keeps at most one row, so leerValoresDefecto sees only the latest values.
       db.execSQL("DELETE FROM DEFECTO");
	   db.execSQL("INSERT INTO DEFECTO VALUES ( ?, " + numero_preguntas + ", " + tiempo_segundos + ")", new Object[] { nombre.trim() });
       db.close();
	   
   }   

   public String[] leerValoresDefecto() {
	   		   
	   // Stays three empty strings when DEFECTO has no row, which CaldaRen checks before using
	   // them.
	   String[] salida = {"", "", ""};
	   
	   SQLiteDatabase db = this.abrirBD();
       
	   db.execSQL("CREATE TABLE IF NOT EXISTS DEFECTO (USUARIO TEXT, PREGUNTAS INTEGER, SEGUNDOS INTEGER)");
	   
       Cursor cursor;
       
       cursor = db.rawQuery("SELECT USUARIO, PREGUNTAS, SEGUNDOS FROM DEFECTO", null);
       
       if (cursor.moveToNext()) {
     	  
    	  salida[0] = cursor.getString(0);
    	  salida[1] = String.valueOf(cursor.getInt(1));
    	  salida[2] = String.valueOf(cursor.getInt(2));
    	 
       }
       
	   cursor.close();
	   db.close();
	   
	   return salida;
   }
   
}
