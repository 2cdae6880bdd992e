/*
 * Declares the package's C2D_MESSAGE permission name as a string constant.
 */
package com.EvvaNix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.EvvaNix.permission.C2D_MESSAGE";
    }
}
