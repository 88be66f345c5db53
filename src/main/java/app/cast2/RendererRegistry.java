/*
 * Abstract BaseRenderer that adds static tables of app icons and app models. Because they are
 * static, all subclasses and instances share them, and nothing here fills them.
 */
package app.cast2;

import java.util.ArrayList;
import java.util.HashMap;

import com.dornetor.controlmeister.model.TVAppModel;

public abstract class RendererRegistry extends BaseRenderer {
    public static final HashMap<String, Integer> appIcons = new HashMap<>();
    public static final String RENDERER_NAME = "SamsungRenderer";
    public static final ArrayList<TVAppModel> apps = new ArrayList<>();
    public static final ArrayList<TVAppModel> appsToFind = new ArrayList<>();
}
