/*
 * Exposes string constants under a nested permission class, each value being the package name plus
 * ".permission." plus the field's own name.
 */
package com.talrato.ushornet;

public final class Manifest {
    /**
     * Literal-initialised static final Strings are compile-time constants, so code that references
     * them gets the values inlined.
     */
    public static final class permission {
        public final static java.lang.String C2D_MESSAGE="com.talrato.ushornet.permission.C2D_MESSAGE";
        public final static java.lang.String CAMERA="com.talrato.ushornet.permission.CAMERA";
        public final static java.lang.String MAPS_RECEIVE="com.talrato.ushornet.permission.MAPS_RECEIVE";
        public final static java.lang.String WRITE_EXTERNAL_STORAGE="com.talrato.ushornet.permission.WRITE_EXTERNAL_STORAGE";
    }
}
