/*
 * Holds two permission name strings as constants inside a nested permission class.
 */
package com.dorlevex.tesjorapp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dorlevex.tesjorapp.permission.C2D_MESSAGE";
    public static final String ADMINISTRATOR = "com.socket.permission.ADMINISTRATOR";
  }
}
