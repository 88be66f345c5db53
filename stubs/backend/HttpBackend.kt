// Stand-in for transport-backend-cct's CctTransportBackend (package-private there): the read timeout
// and JSON encoder that app.core.DispatchAdapter's copied request uses.
package backend

import com.google.firebase.encoders.DataEncoder

class HttpBackend(@JvmField val readTimeout: Int, @JvmField val encoder: DataEncoder)
