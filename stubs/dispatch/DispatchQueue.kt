// Stand-in for lifecycle-runtime's DispatchQueue (internal to androidx.lifecycle): the type the copied
// lifecycle controller (app.core2.MultiHolder, kind 7) holds.
package dispatch

class DispatchQueue
