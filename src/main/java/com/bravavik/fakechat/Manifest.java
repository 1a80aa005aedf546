/*
 * Holds the custom C2D_MESSAGE permission name as a constant string.
 */
package com.bravavik.fakechat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.bravavik.fakechat.permission.C2D_MESSAGE";
    }
    
}
