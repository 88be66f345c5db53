/*
 * Concrete BaseComponent subclass that adds no members of its own.
 */
package app.cast2;

import app.common.BaseComponent;

public final class PlainRenderer extends BaseComponent {}
