package app.http

// The HTTP types that the code names in app.http are OkHttp's own.
typealias Address = okhttp3.Address
typealias HttpClient = okhttp3.OkHttpClient
typealias HttpUrl = okhttp3.HttpUrl
typealias MediaType = okhttp3.MediaType
typealias RequestBodies = okhttp3.RequestBody
typealias RequestBuilder = okhttp3.Request.Builder
