/*
 * Reads the bundled question data: a tree of folders in CARPETAS linked by ID_PADRE, with images
 * in IMAGENES hanging off those folders. Each query method opens the copied database file, runs
 * one or two SELECTs, copies rows into Carpeta or Imagen records and closes the file before
 * returning. obtenerCarpetas and obtenerImagenes list a folder's children, obtenerPadre loads one
 * folder by its ID, and obtenerImagenAleatoria picks any image by ID.
 */
package com.CaldaRen;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Random;

/**
 * Helper for the bundled question database. onCreate and onUpgrade do nothing because
 * CaldaRen copies the file from assets before use.
 */
public class BaseDatos extends SQLiteOpenHelper { 
       
  public BaseDatos(Context context) {
  
        super(context, "caldaren", null, 1);
   }
   
   @Override
   public void onCreate(SQLiteDatabase db) {  
   }
   
   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
   }
   
   public SQLiteDatabase abrirBD() {
          
   	 SQLiteDatabase db = null;
          try {
              // Opens without creating, so the file copied from assets by CaldaRen must already be
              // at this path; on SQLiteException null is returned.
              db = SQLiteDatabase.openDatabase( "/data/data/com.CaldaRen/caldaren.db", null, SQLiteDatabase.OPEN_READWRITE);
          } catch (SQLiteException e) { 
              e.printStackTrace();
          }
          return db;                       
    } 
   
  // Obtener las carpetas que dependen de un determinado padre

   public Carpeta[] obtenerCarpetas(int ID_PADRE) {
   	
       Carpeta[] salida;
       Cursor cursor;

       SQLiteDatabase db = this.abrirBD();
       
       cursor = db.rawQuery ("SELECT " +	             
	             "ID_ELEMENTO, " +
	             "DESCRIPCION, " +
	             "ID_PADRE " +
	             "FROM " +
	             " CARPETAS" + " WHERE ID_PADRE = " + ID_PADRE + " ORDER BY DESCRIPCION ASC", null);
               
       // The array is sized by the row count and filled in cursor order, so a folder with no child
       // folders yields an empty array.
       salida= new Carpeta[cursor.getCount()];
     
       for (int i=0; cursor.moveToNext(); i++) {
    	  salida[i]= new Carpeta();
    	  salida[i].ID_ELEMENTO = cursor.getInt(0);
    	  salida[i].DESCRIPCION = cursor.getString(1);
    	  salida[i].ID_PADRE = cursor.getInt(2); 
       }

	   cursor.close();
	   db.close();
	   
	   return salida;
   } 

  // Obtener las imagenes que dependen de un determinado padre

   public Imagen[] obtenerImagenes(int ID_PADRE) {
   	
       Imagen[] salida;
       Cursor cursor;

       SQLiteDatabase db = this.abrirBD();
       
       cursor = db.rawQuery ("SELECT " +	             
	             "ID_ELEMENTO, " +
	             "NOMBRE_FICHERO, " +
	             "ID_PADRE " +
	             "FROM " +
	             " IMAGENES" + " WHERE ID_PADRE = " + ID_PADRE + " ORDER BY ID_ELEMENTO ASC", null);
               
       // Same pattern as obtenerCarpetas, but ordered by ID_ELEMENTO rather than by description.
       salida= new Imagen[cursor.getCount()];
     
       for (int i=0; cursor.moveToNext(); i++) {
    	  salida[i]= new Imagen();
    	  salida[i].ID_ELEMENTO = cursor.getInt(0);
    	  salida[i].NOMBRE_FICHERO = cursor.getString(1);
    	  salida[i].ID_PADRE = cursor.getInt(2); 
       }

	   cursor.close();
	   db.close();
	   
	   return salida;
   }  
   
   public Carpeta obtenerPadre(int ID_PADRE) {
   	
       Carpeta salida;
       Cursor cursor;

       SQLiteDatabase db = this.abrirBD();
       
       // Despite the parameter name, this matches ID_ELEMENTO, so it loads the folder whose own ID
       // is given.
       cursor = db.rawQuery ("SELECT " +	             
	             "ID_ELEMENTO, " +
	             "DESCRIPCION, " +
	             "ID_PADRE " +
	             "FROM " +
	             " CARPETAS" + " WHERE ID_ELEMENTO = " + ID_PADRE + " ORDER BY DESCRIPCION ASC", null);
               
    	  salida = new Carpeta();
      	  // The result of moveToNext is not checked; the reads below expect exactly one matching
      	  // row.
      	  cursor.moveToNext();
    	  salida.ID_ELEMENTO = cursor.getInt(0);
    	  salida.DESCRIPCION = cursor.getString(1);
    	  salida.ID_PADRE = cursor.getInt(2); 

	   cursor.close();
	   db.close();
	   
	   return salida;
   }
   
   public Imagen obtenerImagenAleatoria() {
	   
	   Cursor cursor;
       SQLiteDatabase db = this.abrirBD();
       Imagen salida;
       
       Random rnd = new Random();
       
       cursor = db.rawQuery("SELECT COUNT(*) FROM IMAGENES", null);
       
       cursor.moveToNext();
       
       int contador =  cursor.getInt(0);
       
	   cursor.close();

	   // nextDouble is in [0,1), so this gives 1 to contador: with 40 images, 0.999 gives 39 + 1 =
	   // 40 and 0.0 gives 1.
	   int elemento_seleccionado = (int) (rnd.nextDouble() * contador) + 1;

	   // Keeps the pick within the count; with a count of 0 the pick of 1 becomes 0.
	   if (elemento_seleccionado > contador) {
		   elemento_seleccionado = contador;
	   }
	   
       // The pick is used directly as ID_ELEMENTO, so each value from 1 to the count needs a
       // matching row.
       cursor = db.rawQuery ("SELECT " +	             
	             "ID_ELEMENTO, " +
	             "NOMBRE_FICHERO, " +
	             "ID_PADRE " +
	             "FROM " +
	             " IMAGENES" + " WHERE ID_ELEMENTO = " + elemento_seleccionado, null);
               
   	  salida = new Imagen();
   	  cursor.moveToNext();
   	  salida.ID_ELEMENTO = cursor.getInt(0);
   	  salida.NOMBRE_FICHERO = cursor.getString(1);
   	  salida.ID_PADRE = cursor.getInt(2); 
 
	   cursor.close();
	   db.close();
	   
	   return salida;
   } 

}
