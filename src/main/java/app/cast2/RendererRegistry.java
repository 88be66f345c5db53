package app.cast2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static collections here are shared by every renderer instance and every subclass.
 */
public abstract class RendererRegistry extends BaseRenderer {
    public static final HashMap renderersByName = new HashMap();
    /**
     * This name identifies one renderer kind among others, so it must stay unique across
     * renderers.
     */
    public static final String RENDERER_NAME = "SamsungRenderer";
    public static final ArrayList devices = new ArrayList();
    public static final ArrayList pendingDevices = new ArrayList();
}
