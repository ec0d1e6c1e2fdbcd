/*
 * One CARPETAS row, filled field by field by BaseDatos.
 */
package com.CaldaRen;

public class Carpeta {

	public int ID_ELEMENTO;
	public String DESCRIPCION;
	public int ID_PADRE;
	
}
