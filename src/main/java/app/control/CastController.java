package app.control;

/**
 * The Cast controller, made once by CastDiscoveryManager.
 */
public final class CastController {
    /**
     * Null until CastDiscoveryManager sets it.
     */
    public static CastController instance;
}
