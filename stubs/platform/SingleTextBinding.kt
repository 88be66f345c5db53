// A stand-in for Compose ui-text's AndroidLocale, which Compose keeps internal: the platform
// locale that locale.LocaleHolder wraps.
package platform

class SingleTextBinding(val locale: java.util.Locale)
