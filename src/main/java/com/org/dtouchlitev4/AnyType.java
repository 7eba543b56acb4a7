/*
 * Maps "anyType{}" or "NULL", ignoring case, to empty text.
 */
package com.org.dtouchlitev4;

public class AnyType {
	public static String ConvertAnyType(String nbr){  
		 if(nbr.equalsIgnoreCase("anyType{}") || nbr.equalsIgnoreCase("NULL") ){
			 nbr="";	 
		}
		
		return nbr;
	}

}
