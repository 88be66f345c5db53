/*
 * Coroutine body that reads one message from a CastRenderer's TLS socket and answers it. Bytes are
 * collected into a 1024-byte buffer until a leading length prefix is satisfied, a read returns
 * nothing, or maxLength bytes are in. A message starting with 8, 2 is handled as a connection
 * reply: it queues a pairing message or launches OpenCommandSocketJob. Any other message has its
 * field number decoded from the first bytes and mapped through ModuleHelper.fromDecimal, and the
 * result decides whether to queue a reply with enqueueData, store the app name, or call
 * setBufferSize. A closed socket or a failed read hands control back to the renderer's
 * startDataPump.
 */
package app.cast2;

import app.applist.CertUtilsKt;
import app.applist.ProtoFieldReader;
import app.cast.ModuleHelper;
import app.cast3.DebugLog;
import app.core.DeviceInfo;

import android.util.Log;

import com.dornetor.controlmeister.model.PairingEncoding;
import com.dornetor.controlmeister.model.PairingMessage;
import com.dornetor.controlmeister.model.PairingOptions;

import java.io.InputStream;

import javax.net.ssl.SSLSocket;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;
import kotlin.text.Charsets;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class SocketDataReader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CastRenderer renderer;
    public final SSLSocket socket;
    public final int maxLength;

    public SocketDataReader(SSLSocket socket, CastRenderer renderer, int maxLength, Continuation continuation) {
        super(2, continuation);
        this.socket = socket;
        this.renderer = renderer;
        this.maxLength = maxLength;
    }

    /**
     * Copies the captured socket, renderer and maxLength into a fresh instance bound to the given
     * continuation, so each run starts from clean local state.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SocketDataReader(this.socket, this.renderer, this.maxLength, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body at once on the new instance; invokeSuspend never suspends and returns Unit
        // or throws, so invoke always returns Unit.
        SocketDataReader socketDataReader = (SocketDataReader) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        socketDataReader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            // Rethrows a failure passed in as the resume value before any socket work starts.
            ResultKt.throwOnFailure(obj);
            SSLSocket sslSocket = this.socket;
            Unit unit = Unit.INSTANCE;
            CastRenderer castRenderer = this.renderer;
            // An unconnected or closed socket skips to startDataPump at the end and leaves the
            // connecting flag unchanged.
            if (sslSocket.isConnected() && !sslSocket.isClosed()) {
                InputStream inputStream = sslSocket.getInputStream();
                byte[] buffer = new byte[1024];
                Log.d(castRenderer.logTag, "reading data");
                // read starts at 1 so the first loop test passes; length counts the bytes stored
                // in buffer so far.
                int read = 1;
                int length = 0;
                String tag;
                while (true) {
                    tag = castRenderer.logTag;
                    // The loop ends when a read returns 0, when maxLength bytes are in, or further
                    // down when the length prefix is satisfied.
                    if (read <= 0 || this.maxLength <= length) {
                        break;
                    }
                    read = 0;
                    try {
                        // Each read appends at offset length and asks for at most maxLength -
                        // length bytes. maxLength must not exceed the 1024-byte buffer, because a
                        // larger value makes read throw IndexOutOfBoundsException, and the catch
                        // turns that into the reset path.
                        read = inputStream.read(buffer, length, this.maxLength - length);
                    } catch (Exception e) {
                        read = -1;
                    }
                    // The TV hung up or the read failed: the renderer resets.
                    if (read < 0) {
                        castRenderer.connecting = false;
                        castRenderer.startDataPump();
                        return unit;
                    }
                    Log.d(tag, " got data of size " + read + "data = " + CertUtilsKt.bytesToCsv(buffer));
                    if (read <= 0) {
                        continue;
                    }
                    // A read of exactly one byte, in any iteration, is taken as the size of the
                    // next message. The value passed is buffer[0], which is that byte only on the
                    // first read, and as a signed byte it comes through negative when above 127.
                    if (read == 1) {
                        Log.d(tag, "data contains size of next data" + ((int) buffer[0]));
                        castRenderer.connecting = false;
                        castRenderer.setBufferSize(buffer[0]);
                        return unit;
                    }
                    length += read;
                    // the first byte holds the size of the rest of the message
                    if (buffer[0] + 1 == length) {
                        break;
                    }
                }
                castRenderer.connecting = false;
                Log.d(tag, "processing data of size " + length);
                int start;
                // When the loop ended for another reason, such as a zero read or reaching
                // maxLength, parsing starts at offset 0 as though the message had no prefix.
                if (buffer[0] + 1 == length) {
                    Log.d(tag, "first byte contains size of data ");
                    start = 1;
                } else {
                    start = 0;
                }
                Log.d(tag, "got data " + CertUtilsKt.bytesToCsv(buffer));
                byte firstByte = buffer[start];
                // A message beginning 8, 2 is handled only in this branch and never reaches the
                // field switch below; bytes at start+3, start+5 and start+6 pick the action.
                if (firstByte == 8 && buffer[start + 1] == 2) {
                    Log.d(tag, "processConnectionDataFromTV");
                    // The mask reads the byte as unsigned, so it can equal 200; the signed byte
                    // alone could never equal it. Any other value logs the message and restarts
                    // the pump.
                    if ((buffer[start + 3] & 255) != 200) {
                        DebugLog.log(tag, "Error msg " + CertUtilsKt.bytesToCsv(buffer));
                        castRenderer.startDataPump();
                        return unit;
                    }
                    int messageType = buffer[start + 5] & 255;
                    Log.d(tag, "msg type=" + messageType);
                    // This compares the signed byte, which works because 90 is below 128; 162 and
                    // 202 need the masked value instead.
                    if (buffer[start + 5] == 90) {
                        Log.d(tag, "msg type send pairing option");
                        PairingEncoding inputEncoding = new PairingEncoding();
                        PairingEncoding outputEncoding = new PairingEncoding();
                        PairingOptions pairingOption = new PairingOptions();
                        pairingOption.inputEncoding = inputEncoding;
                        pairingOption.outputEncoding = outputEncoding;
                        PairingMessage pairingMessage = new PairingMessage();
                        pairingMessage.pairingOptions = pairingOption;
                        byte[] messageBytes = pairingMessage.encode();
                        Log.d(tag, "byteArray=".concat(new String(messageBytes, Charsets.UTF_8)));
                        castRenderer.enqueueData("sendPairingOptionMessage", messageBytes);
                        return unit;
                    }
                    if ((buffer[start + 5] & 255) == 162) {
                        Log.d(tag, "msg type send pairing configuration");
                        Log.d(tag, "sendPairingConfiguration");
                        // A fixed reply that is queued unchanged each time this message type
                        // arrives.
                        byte[] configuration = new byte[]{8, 2, 16, -56, 1, -14, 1, 8, 10, 4, 8, 3, 16, 6, 16, 1};
                        castRenderer.enqueueData("sendPairingConfiguration", configuration);
                        return unit;
                    }
                    // Only type 202 with 2 at start+6 launches the job, on the IO dispatcher in
                    // GlobalScope, so it runs on after this method returns. Any other type is
                    // dropped without a reply.
                    if (messageType == 202 && buffer[start + 6] == 2) {
                        Log.d(tag, "msg type connection established");
                        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new OpenCommandSocketJob(castRenderer, null));
                    }
                    return unit;
                }
                // the field id is a varint: the low 7 bits of each byte, shifted by the 3 wire type bits
                byte firstByteRem = (byte) (firstByte & Byte.MAX_VALUE);
                RemoteMessageType fieldType;
                // A first byte with its top bit set continues into the next byte. For example,
                // 0x82 0x01 gives (1 * 128 + 2) / 8 = 16, and a single byte 0x1A gives 26 / 8 = 3.
                // At most two bytes are combined.
                if (firstByte != firstByteRem) {
                    byte secondByte = (byte) (buffer[start + 1] & Byte.MAX_VALUE);
                    int fieldId = (secondByte * 128 + firstByteRem) / 8;
                    Log.d(tag, "firstByteRem=" + ((int) firstByteRem) + ", secByte=" + ((int) secondByte) + ", fieldId=" + fieldId);
                    fieldType = ModuleHelper.fromDecimal(fieldId);
                } else {
                    int fieldId = firstByte / 8;
                    fieldType = ModuleHelper.fromDecimal(fieldId);
                }
                Log.d(tag, "communicationFieldId=" + fieldType + ", dataLen=" + length + ", startpos=" + start);
                // The switch uses the ordinal of the returned RemoteMessageType, so the cases
                // follow the enum's declaration order, not field numbers; a null result throws
                // NullPointerException here.
                switch (fieldType.ordinal()) {
                    case 0: {
                        Integer remoteConfiguration;
                        // The code byte at start+2 must be a power of two, or the loop gives -1.
                        // For 4, the loop halves to 1 and code1 becomes 1 << 3 = 8. If the byte at
                        // start+3 is 138, which is at least 8, code1 becomes buffer[start+4] * 8 +
                        // 138 % 8, so 3 at start+4 gives 26.
                        if (buffer[start] == 10) {
                            byte configurationLength = buffer[start + 1];
                            int codePos = start + 2;
                            int value = buffer[codePos];
                            byte bits = (byte) value;
                            int code1;
                            while (true) {
                                if (value == 1) {
                                    code1 = 1 << (bits - 1);
                                    int low = buffer[start + 3] & 255;
                                    if (low >= code1) {
                                        int remainder = low % code1;
                                        code1 = buffer[start + 4] * code1 + remainder;
                                    }
                                    break;
                                }
                                if (value <= 0 || value % 2 == 1) {
                                    code1 = -1;
                                    break;
                                }
                                value /= 2;
                            }
                            if (code1 < 0) {
                                Log.d("Castrenderer", "code1 not found");
                                remoteConfiguration = null;
                            } else {
                                // infoPos is start+5 unless the computed code fell below the
                                // starting power of two; in the example above, 26 is not below 8,
                                // so infoPos = start+5.
                                int infoPos = start + (code1 < (1 << (buffer[codePos] - 1)) ? 4 : 5);
                                DeviceInfo deviceInfo;
                                if (infoPos < length && buffer[infoPos] == 18) {
                                    byte infoLength = buffer[infoPos + 1];
                                    int modelPos = infoPos + 2;
                                    if (modelPos < length && buffer[modelPos] == 10) {
                                        String modelId = ProtoFieldReader.readString(buffer, modelPos, 10, "modelId", length);
                                        if (modelId != null) {
                                            // Each next field starts at the previous position plus
                                            // the string's length plus 2 for the tag and length
                                            // bytes; a 5-character model id at position 7 puts the
                                            // vendor tag at 14.
                                            int vendorPos = modelId.length() + 2 + modelPos;
                                            String vendor = ProtoFieldReader.readString(buffer, vendorPos, 18, "vendorFieldId", length);
                                            if (vendor != null) {
                                                int nextPos = vendor.length() + 2 + vendorPos;
                                                // An optional field with tag 24 and a one-byte value
                                                // is skipped, two bytes in all, when it is present
                                                // and within the data read.
                                                if (nextPos + 1 < length && buffer[nextPos] == 24) {
                                                    nextPos += 2;
                                                }
                                                String unknown2 = ProtoFieldReader.readString(buffer, nextPos, 34, "unknown2FieldID", length);
                                                if (unknown2 != null) {
                                                    int packagePos = unknown2.length() + 2 + nextPos;
                                                    String packageName = ProtoFieldReader.readString(buffer, packagePos, 42, "packageNameFieldId", length);
                                                    String appVersion;
                                                    if (packageName != null && (appVersion = ProtoFieldReader.readString(buffer,
                                                            packageName.length() + 2 + packagePos, 50, "appVersionFieldId", length)) != null) {
                                                        deviceInfo = new DeviceInfo(modelId, vendor, unknown2, packageName, appVersion);
                                                    } else {
                                                        deviceInfo = null;
                                                    }
                                                } else {
                                                    deviceInfo = null;
                                                }
                                            } else {
                                                deviceInfo = null;
                                            }
                                        } else {
                                            deviceInfo = null;
                                        }
                                    } else {
                                        Log.d("Castrenderer", "modelId is not found in pos " + modelPos);
                                        deviceInfo = null;
                                    }
                                } else {
                                    Log.d("Castrenderer", "DeviceInfo field id is not found in pos " + infoPos);
                                    deviceInfo = null;
                                }
                                // The fixed configuration reply is queued only when code1 was
                                // found and all five device-info strings were parsed. The strings
                                // themselves are used only for logging.
                                if (deviceInfo != null) {
                                    Log.d("Castrenderer", "got device Info".concat(deviceInfo.modelId));
                                    remoteConfiguration = code1;
                                } else {
                                    remoteConfiguration = null;
                                }
                            }
                        } else {
                            Log.d("Castrenderer", "remoteconfiguration field Id not found in start");
                            remoteConfiguration = null;
                        }
                        if (remoteConfiguration != null) {
                            Log.d(tag, "code1=" + remoteConfiguration);
                            byte[] configurationMessage = new byte[]{10, 49, 8, -18, 4, 18, 44, 10, 5, 105, 79, 83, 32, 56, 18, 5, 65, 112, 112, 108, 101, 24, 1, 34, 1, 49, 42, 16, 97, 110, 100, 114, 111, 105, 100, 116, 118, 45, 114, 101, 109, 111, 116, 101, 50, 5, 49, 46, 48, 46, 48};
                            castRenderer.enqueueData("sendConfigurtionMessage must decrypt later", configurationMessage);
                        }
                        break;
                    }
                    case 1: {
                        byte[] remoteActive = new byte[]{18, 3, 8, -18, 4};
                        castRenderer.enqueueData("sendSetRemoteActive", remoteActive);
                        break;
                    }
                    case 3: {
                        // Echoes the bytes from start+2 through start+3, or through start+4 when
                        // start+3 has its top bit set, after 74 and the payload length. For
                        // example, payload 8, 42 gives 74, 2, 8, 42.
                        int pingPos = start + 3;
                        byte pingByte = buffer[pingPos];
                        int end = pingByte != (byte) (pingByte & Byte.MAX_VALUE) ? start + 4 : pingPos;
                        byte[] pingPayload = ArraysKt.sliceArray(buffer, new IntRange(start + 2, end));
                        byte[] pingMessage = ArraysKt.plus(new byte[]{74, (byte) pingPayload.length}, pingPayload);
                        castRenderer.enqueueData("ping", pingMessage);
                        break;
                    }
                    case 6: {
                        // Scans from start+2 for the first byte 98 and reads the next byte as a
                        // length; for 98, 3 at position 10, the name is bytes 12 to 14. The name
                        // is stored only if it lies inside the data read. The scan stops at the
                        // first 98 either way, and the buffer size is reset even when no name is
                        // found.
                        for (int pos = start + 2; pos + 1 < length; pos++) {
                            if (buffer[pos] == 98) {
                                byte nameLength = buffer[pos + 1];
                                if (pos + nameLength + 1 < length) {
                                    castRenderer.appName = new String(ArraysKt.sliceArray(buffer, new IntRange(pos + 2, pos + nameLength + 1)), Charsets.UTF_8);
                                    Log.d(tag, "appPackage=" + castRenderer.appName);
                                }
                                break;
                            }
                        }
                        castRenderer.setBufferSize(1024);
                        break;
                    }
                    case 12:
                        // length includes the prefix byte, so this matches a prefix of 5 followed
                        // by five bytes whose last is nonzero; any other message of this type
                        // leaves the buffer size unchanged.
                        if (length == 6 && buffer[length - 1] != 0) {
                            castRenderer.setBufferSize(1024);
                        }
                        break;
                    case 13:
                        castRenderer.setBufferSize(1024);
                        break;
                    default:
                        break;
                }
                return unit;
            }
            castRenderer.startDataPump();
            return unit;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions from the socket without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
