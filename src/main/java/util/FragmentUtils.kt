package util

/**
 * The app's font helper (one class under several names).
 */
typealias FragmentUtils = app.utils.FragmentUtils
