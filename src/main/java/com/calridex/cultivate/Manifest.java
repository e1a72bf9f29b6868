package com.calridex.cultivate;

/**
 * The Class Manifest.
 */
public final class Manifest {

    /**
     * The Class permission.
     */
    public static final class permission {
        
        /** The Constant JPUSH_MESSAGE. */
        public static final String JPUSH_MESSAGE="com.calridex.cultivate.permission.JPUSH_MESSAGE";
    }
}
