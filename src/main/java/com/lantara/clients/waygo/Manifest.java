/*
 * Holds the app's custom permission names as string constants in a nested `permission` class, for
 * code that must refer to them.
 */
package com.lantara.clients.waygo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lantara.clients.waygo.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE = "com.lantara.clients.waygo.permission.RECEIVE_ADM_MESSAGE";
        public static final String UA_DATA = "com.lantara.clients.waygo.permission.UA_DATA";
    }
}
