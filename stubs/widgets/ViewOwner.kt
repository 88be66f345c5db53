// Stand-in for the holder of camera-view's PreviewView in a copied CameraX lambda (private there).
package widgets

import androidx.camera.view.PreviewView

class ViewOwner(@JvmField val previewView: PreviewView)
