/*
 * Holds a key string and a numeric type, and serves as response callback, key provider and
 * text-match callback at once. The key is either passed in or, for any type except 6, read from
 * qf.k when constructed. buildUrl treats the key as a base URI and appends query parameters to it.
 * Responses and failures are only logged, and type 3 picks a different log tag and message than
 * the others.
 */
package app.remote;

import app.callback.ResponseCallback;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.qf;

import app.viewmodel.MatchCallback;
import app.viewmodel.MatchMetadata;

import app.cast3.KeyProvider;
import app.cast3.DebugLog;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.Request;

public final class KeyHandler implements ResponseCallback, KeyProvider, MatchCallback {

	public final int type;
	public String key;

	public KeyHandler(String key, int type) {
		this.type = type;
		this.key = key;
	}

	public KeyHandler(int type) {
		this.type = type;
		switch (type) {
			case 6:
				// type 6 leaves the key unset
				break;
			default:
				this.key = (String) qf.k.o();
				break;
		}
	}

	@Override
	public Object getResult() {
		return this;
	}

	@Override
	public String getKey() {
		return this.key;
	}

	public String buildUrl(Map map) {
		Uri.Builder builder = Uri.parse(this.key).buildUpon();
		// Each entry becomes one query parameter, in map iteration order; keys and values are cast
		// to String.
		for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			builder.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
		}
		return builder.build().toString();
	}

	@Override
	public void onResponse(Response response) {
		switch (this.type) {
			case 3:
				DebugLog.log("KRenderer", "key pressed " + this.key + response.message());
				break;
			default:
				try {
					// Reading the body can throw, so the catch prints the stack trace instead of
					// letting it reach the caller.
					DebugLog.log("RokuRenderer", "key sent " + this.key + response.message() + response.body().string());
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
		}
	}

	@Override
	public void onRequest(Request request) {
	}

	@Override
	public boolean onMatch(CharSequence text, int start, int end, MatchMetadata metadata) {
		// Only a span whose text equals the key changes the flags, for example 9 becomes (9 & 3) |
		// 4 = 5.
		if (TextUtils.equals(text.subSequence(start, end), this.key)) {
			// keep the two low bits and set the 4 flag
			metadata.flags = (metadata.flags & 3) | 4;
			return false;
		}
		return true;
	}

	@Override
	public void onFailure(IOException exception) {
		switch (this.type) {
			case 3:
				DebugLog.log("KRenderer", "key pressed " + this.key + ", error=" + exception.getMessage());
				break;
			default:
				DebugLog.log("RokuRenderer", "key sent " + this.key + ", error=" + exception.getMessage());
				break;
		}
	}
}
