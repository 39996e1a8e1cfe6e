/*
 * Holds the name of the app's map-receive permission as a constant.
 */
package pl.dratavik.asystentgeodety;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="pl.dratavik.asystentgeodety.permission.MAPS_RECEIVE";
    }
}
