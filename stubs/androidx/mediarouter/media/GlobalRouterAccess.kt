// Stand-in for the package access mediarouter's own runnables have to its global router (w2.c_2):
// the refresh of its discovery request.
package androidx.mediarouter.media

fun updateGlobalDiscoveryRequest() = MediaRouter.getGlobalRouter().updateDiscoveryRequest()
