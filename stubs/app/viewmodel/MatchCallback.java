// Stand-in for androidx.emoji2's EmojiProcessor.EmojiProcessCallback, which is package-private
// there: told of each match found in a text, it says whether to go on and gives its result.
package app.viewmodel;

public interface MatchCallback {
    boolean onMatch(CharSequence charSequence, int start, int end, MatchMetadata metadata);

    Object getResult();
}
