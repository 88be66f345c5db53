package app.applist

/**
 * The drawables of the app's resources, as ContextCompat loads them.
 */
typealias ResourceDrawables = androidx.core.content.ContextCompat
