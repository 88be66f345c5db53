// Stand-in for an argument type of a copied library lambda (app.camera.CameraTask, kind 0) whose
// library isn't known.
package app.core

interface ConfigOptions
