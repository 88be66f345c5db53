// Stand-in for a library's configuration builder and its defaults, which CastDiscoveryHelper's
// no-argument form fills and drops.
package app.config

class ConfigBuilder {
    @JvmField var primary: Any? = null
    @JvmField var secondary: Any? = null
    @JvmField var flags = 0
}

object ConfigDefaults {
    @JvmField val primary: Any? = null
    @JvmField val secondary: Any? = null
}
