// Stand-ins for Compose ui's BlockGraphicsLayerModifier and SimpleGraphicsLayerModifier, which are
// package-private there: the graphics-layer block each one places its content with.
package ui.graphics

import androidx.compose.ui.graphics.GraphicsLayerScope

class LayerNode(var layerBlock: GraphicsLayerScope.() -> Unit)

class ImageLoadTask(val layerBlock: GraphicsLayerScope.() -> Unit)
