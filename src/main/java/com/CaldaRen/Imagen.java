/*
 * Plain record of an image: id, file name and parent folder id.
 */
package com.CaldaRen;

public class Imagen {
   public int ID_ELEMENTO;
   public String NOMBRE_FICHERO;
   public int ID_PADRE;
}
