/*
 * Checked exception that carries only a message, passed to Exception.
 */
package com.mapbox.mapboxsdk.b;

public class a extends Exception {

  public a(String message){
    super(message);
  }
}
