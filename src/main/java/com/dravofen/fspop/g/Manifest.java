/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.dravofen.fspop.g;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.dravofen.fspop.g.permission.C2D_MESSAGE";
  }
}
