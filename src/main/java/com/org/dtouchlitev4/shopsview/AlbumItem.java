/*
 * Holds one photo row for the grid: its database id, file path, selection mark and sent flag.
 */
package com.org.dtouchlitev4.shopsview;

public class AlbumItem {

	public int id;
	public String path;
	public boolean isMarked = false;
	public boolean isSent=false;

	public AlbumItem(int id, String path,boolean isSent) {
		this.id=id;
		this.path = path;
		this.isSent=isSent;
	}

}
