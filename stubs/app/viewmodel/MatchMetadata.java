// Stand-in for the flags of androidx.emoji2's TypefaceEmojiRasterizer, which are not public there:
// the flags of one match.
package app.viewmodel;

public class MatchMetadata {
    public int flags;
}
