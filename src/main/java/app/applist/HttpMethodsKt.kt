package app.applist

/** Returns true unless the method is `GET` or `HEAD`. */
fun isUnsafeMethod(method: String): Boolean = method != "GET" && method != "HEAD"
