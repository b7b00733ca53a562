/*
 * Exposes an address string plus latitude and longitude as boxed Double values.
 */
package com.landatro.javase.util;

public interface Locationable {

  public String getAddress();

  public Double getLatitude();

  public Double getLongitude();

}
