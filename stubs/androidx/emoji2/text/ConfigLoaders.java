// Stand-in for the package access that emoji2's EmojiCompatInitializer has to a config's metadata
// loader (the getter is protected there): the copied background loader in app.core.TaskRunnable
// starts the load through it.
package androidx.emoji2.text;

public final class ConfigLoaders {
    public static EmojiCompat.MetadataRepoLoader loaderOf(EmojiCompat.Config config) {
        return config.getMetadataRepoLoader();
    }
}
