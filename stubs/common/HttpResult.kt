// Stand-in for transport-backend-cct's CctTransportBackend.HttpResponse (package-private there): the
// status, redirect and next-request delay that app.core.DispatchAdapter's copied request returns.
package common

import java.net.URL

class HttpResult(@JvmField val code: Int, @JvmField val redirectUrl: URL?, @JvmField val nextRequestMillis: Long)
