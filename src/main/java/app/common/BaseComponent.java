package app.common;

/**
 * The parent of PlainRenderer; the code uses no member of it.
 */
public class BaseComponent {
}
