/*
 * Holds constants for GCM registration and for the message extra passed to the intent service.
 */
package com.org.dtouchlitev4;

public interface Config {
	
	// Sender ID used for GCM registration
	static final String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	// Message argument passed to intent service
	static final String EXTRA_MESSAGE = "message";
	
	static final String TAG = "GCM Android Example";
}
