package app.cast3;

/**
 * Gives the key a callback was made for.
 */
public interface KeyProvider {
    String getKey();
}
