/*
 * An empty class: it declares no fields or methods and extends nothing.
 */
package com.org.dtouchlitev4.service;

public class ShutDownReceiver{
}
