/*
 * Checked exception that carries only a message, passed to Exception.
 */
package com.mapbox.mapboxsdk.b;

public class c extends Exception {

  public c(String message){
    super(message);
  }
}
