// Stand-in for transport-backend-cct's CctTransportBackend.HttpRequest (package-private there): the
// URL, batched log request and API key that app.core.DispatchAdapter's copied request sends.
package model

import java.net.URL

class ValueHolder(@JvmField val first: URL, @JvmField val second: Any?, @JvmField val third: String?)
