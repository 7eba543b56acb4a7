/*
 * Holds the string fields of one visit record. They are filled field by field after the empty
 * constructor, or all at once by the nine-argument constructor, which assigns each argument to the
 * field in the same position.
 */
package com.org.dtouchlitev4.beans;

public class Visitone {
	public String VisiteTitle;
	
	public String pdv_id;
	public String mission_id;
	public String report_id;
	public String enseigne_id;
	public String startTime;
	public String endTime;
	public String pdvName;
	public String MissionName;
	
	public Visitone() {
		
	}
	
	public Visitone(String visitetitle, String pid,String m_id,String report_id,String enseigne,String stime,String etime,String pName,String mName) {
		
		this.VisiteTitle = visitetitle;
		this.pdv_id      = pid;
		this.mission_id  = m_id;
		this.report_id	 = report_id;
		this.enseigne_id = enseigne;
		this.startTime   = stime;
		this.endTime     = etime;
		this.pdvName     = pName;
		this.MissionName = mName;
	}
	
}
