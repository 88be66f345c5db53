/*
 * Starts with another instance's entries, put into its own map once.
 */
package app.extras

public class MutableCreationExtras(
    initialExtras: CreationExtras
) : CreationExtras() {

    init {
        extras.putAll(initialExtras.extras)
    }
}
