/*
 * Enumerates the remote-control message types with their integer codes and builds byCode, a map
 * from code to type, once when the class loads.
 */
package app.cast2;

import app.cast.ModuleHelper;

import java.util.LinkedHashMap;

import kotlin.collections.MapsKt;

public enum RemoteMessageType {
    REMOTE_CONFIGURE(1),
    REMOTE_SET_ACTIVE(2),
    REMOTE_ERROR(3),
    REMOTE_PING_REQUEST(8),
    REMOTE_PING_RESPONSE(9),
    REMOTE_KEY_INJECT(10),
    REMOTE_IME_KEY_INJECT(20),
    REMOTE_IME_BATCH_EDIT(21),
    REMOTE_IME_SHOW_REQUEST(22),
    REMOTE_VOICE_BEGIN(30),
    REMOTE_VOICE_PAYLOAD(31),
    REMOTE_VOICE_END(32),
    REMOTE_START(40),
    REMOTE_SET_VOLUME_LEVEL(50),
    REMOTE_ADJUST_VOLUME_LEVEL(51),
    REMOTE_SET_PREFERRED_AUDIO_DEVICE(60),
    REMOTE_RESET_PREFERRED_AUDIO_DEVICE(61),
    /**
     * UNKNOWN carries -1, so byCode holds it under key -1 like any other entry.
     */
    UNKNOWN(-1),
    REMOTE_APP_LINK_LAUNCH_REQUEST(90);

    public static final ModuleHelper helper = new ModuleHelper();
    public static final LinkedHashMap byCode;
    public final int code;

    static {
        RemoteMessageType[] remoteMessageTypeArrValues = values();
        int length = remoteMessageTypeArrValues.length;
        // Sizes the map from the 19 values, with 16 as the floor.
        int capacity = MapsKt.mapCapacity(length);
        if (capacity < 16) {
            capacity = 16;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
        // Entries go in declaration order, and all 19 codes are distinct, so no entry overwrites
        // another.
        for (RemoteMessageType remoteMessageType : remoteMessageTypeArrValues) {
            // Keys are boxed Integers, so lookups in this raw map must use Integer keys to find an
            // entry.
            linkedHashMap.put(Integer.valueOf(remoteMessageType.code), remoteMessageType);
        }
        byCode = linkedHashMap;
    }

    RemoteMessageType(int code) {
        this.code = code;
    }
}
