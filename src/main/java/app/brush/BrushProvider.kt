package app.brush

/**
 * Supplies the style's alpha for kind 0, otherwise the style itself.
 */
internal class BrushProvider(
    private val style: ForegroundStyle,
    private val kind: Int
) : () -> Any {
    /**
     * Kind 0 returns a boxed Float, so callers must cast by kind.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> style.foregroundAlpha()
            else -> style
        }
    }
}
