package app.cache

/**
 * The view of WelcomeFragment (fragment_settings_launch_welcome) that it binds: the accept text.
 */
class WelcomeBinding(val kind: Int, val value: Any?)
