/*
 * Keeps one storage object in fields and one integer in kind, and each group of methods reads them
 * in a different role. As a fixed-size object pool, kind is the item count. As an ASN.1 DER-style
 * byte reader, kind is the read position. As a growable int array of 3- or 4-int rows, kind is the
 * write end. It can also be an array of map entries, a billing override request tagged by kind, or
 * an animation spec that delegates to a wrapped spec and lasts kind milliseconds. The constructor
 * picks the storage, and calling a method that expects another kind fails with ClassCastException.
 */
package app.billing

import adsruntime.AdsRuntime
import adstate.AdLoadState
import adsutil.BundleUtils
import androidx.compose.animation.core.VectorizedFiniteAnimationSpec
import androidx.compose.animation.core.AnimationVector
import java.util.AbstractMap.SimpleImmutableEntry
import com.google.android.gms.internal.ads.P_2
import com.google.android.gms.internal.ads.Uk
import com.google.android.gms.internal.ads.Wn
import com.google.android.gms.internal.ads.Ws
import com.google.android.gms.internal.ads.c4_2
import androidx.compose.animation.core.VectorizedAnimationSpec
import com.google.android.gms.internal.ads.f4_2
import com.google.android.gms.internal.play_billing.f_2
import com.google.android.gms.internal.play_billing.i2_2
import com.google.android.gms.internal.play_billing.j2_2
import com.google.android.gms.internal.play_billing.n0_2
import common.CapacityUtils
import events.EventRecord
import ipc.RemoteProxy
import androidx.camera.core.impl.utils.futures.FutureCallback
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.common.internal.Preconditions

class ByteCursor : FutureCallback<Any?>, Continuation<Any?, Any?>, VectorizedFiniteAnimationSpec<AnimationVector> {

  var fields: Any? = null

  var kind: Int = 0

  constructor(kind: Int, fields: Any?) {
    this.fields = fields
    this.kind = kind
  }

  constructor(fields: Any?) {
    this.fields = fields
  }

  constructor(handle: BillingConnection, kind: Int) {
    Preconditions.checkNotNull(handle)
    this.fields = handle
    this.kind = kind
  }

  /**
   * Variant 3 gives an int array of size slots for the row methods. Variant 8 stores size in kind
   * and starts an empty HashMap. Any other variant builds a pool of size null slots and rejects a
   * size of zero or less.
   */
  constructor(size: Int, variant: Int) {
    when (variant) {
      3 -> fields = IntArray(size)
      8 -> {
        kind = size
        fields = HashMap<Any?, Any?>()
      }
      else -> {
        if (size <= 0) {
          throw IllegalArgumentException("The max pool size must be > 0")
        }
        fields = arrayOfNulls<Any>(size)
      }
    }
  }

  constructor()

  @Suppress("UNCHECKED_CAST")
  fun acquire(): Any? {
    // Pops from the top of the pool. With kind 3 it returns slot 2, clears that slot so the pool
    // drops its reference, and leaves kind at 2. An empty pool returns null.
    var size = kind
    if (size > 0) {
      size--
      val array = fields as Array<Any?>
      val result = array[size]
      array[size] = null
      kind--
      return result
    }
    return null
  }

  fun readBytes(): ByteArray {
    var position = kind
    val mBuffer = fields as ByteArray
    // The byte at the current position must be the integer tag 2; the position moves past it
    // before the length is read.
    if (mBuffer[position] != 2.toByte()) {
      throw IllegalArgumentException("Expected integer")
    }
    position++
    kind = position
    val varInt = readVarInt()
    val start = kind
    // Copies exactly the decoded length in bytes after the length field, then advances past them;
    // copyOfRange throws if they run past the buffer end.
    val bytes = mBuffer.copyOfRange(start, start + varInt)
    kind += varInt
    return bytes
  }

  // Reads a length: one byte, or 0x80 + count followed by count big-endian bytes.
  fun readVarInt(): Int {
    val index = kind++
    val mBuffer = fields as ByteArray
    var length = mBuffer[index].toInt() and 0xff
    // Example: bytes 0x82 0x01 0x00 give a count of 2 and a length of 256, with kind moved 3 bytes
    // on. A single 0x05 gives 5.
    if (length > 127) {
      length -= 128
      var acc = 0
      for (i in 0 until length) {
        acc = (acc shl 8) or (mBuffer[kind++].toInt() and 0xff)
      }
      length = acc
    }
    return length
  }

  /**
   * Here fields must be a list, with kind as the next index to read.
   */
  fun hasMore(): Boolean = kind < (fields as ArrayList<*>).size

  fun appendTriple(baseX: Int, baseY: Int, entryStartPositions: Int) {
    val start = kind
    val end = start + 3
    val data = fields as IntArray
    // Doubles the array when the row would reach or pass its end, so one slot always stays free.
    // Because start stays below the size, one doubling fits the row once the array has 3 or more
    // slots.
    if (end >= data.size) {
      fields = data.copyOf(data.size * 2)
    }
    val arr = fields as IntArray
    // Stores x and y each offset by the third value, which is kept as the row's third int. For
    // example, (10, 20, 5) stores 15, 25, 5.
    arr[start] = baseX + entryStartPositions
    arr[start + 1] = baseY + entryStartPositions
    arr[start + 2] = entryStartPositions
    kind = end
  }

  fun appendQuad(first: Int, second: Int, third: Int, fourth: Int) {
    val start = kind
    val end = start + 4
    val data = fields as IntArray
    if (end >= data.size) {
      fields = data.copyOf(data.size * 2)
    }
    val rows = fields as IntArray
    rows[start] = first
    rows[start + 1] = second
    rows[start + 2] = third
    rows[start + 3] = fourth
    kind = end
  }

  @Suppress("UNCHECKED_CAST")
  fun put(key: Any?, value: Any?) {
    // Grows the entry array through CapacityUtils.expandedCapacity only when kind + 1 exceeds its
    // length. A duplicate key is appended as a new entry, not replaced.
    val required = kind + 1
    val entries = fields as Array<Map.Entry<*, *>?>
    if (required > entries.size) {
      fields = entries.copyOf(CapacityUtils.expandedCapacity(entries.size, required))
    }
    val entry = SimpleImmutableEntry(key, value)
    (fields as Array<Map.Entry<*, *>?>)[kind++] = entry
  }

  override fun onSuccess(result: Any?) {
    val extras = ((fields as AdLoadState).source as Uk).d
    val key = BundleUtils.keyFor(kind)
    BundleUtils.record(AdsRuntime.instance.clock, extras, key)
  }

  @Suppress("UNCHECKED_CAST")
  fun putAll(map: Map<*, *>) {
    val entrySet = map.entries
    // Grows once to cover every incoming entry before the put loop below runs.
    if (entrySet != null) {
      val count = kind
      val required = entrySet.size + count
      val entries = fields as Array<Map.Entry<*, *>?>
      if (required > entries.size) {
        fields = entries.copyOf(CapacityUtils.expandedCapacity(entries.size, required))
      }
    }
    for (entry in entrySet as Iterable<Map.Entry<*, *>>) {
      put(entry.key, entry.value)
    }
  }

  override fun getDurationNanos(
    initialValue: AnimationVector,
    targetValue: AnimationVector,
    initialVelocity: AnimationVector,
  ): Long {
    // kind is read as milliseconds, so 300 gives 300,000,000 ns; value and velocity come from the
    // spec held in fields.
    return kind * 1_000_000L
  }

  // Quicksort over (x, y, value) triples, ordered by x, then y.
  fun sortRange(start: Int, end: Int) {
    // start and end are offsets of the first and last rows. The last row is the pivot: rows not
    // after it in (x, y) order move left, the pivot lands just after them, and each side is sorted
    // recursively.
    if (start < end) {
      // pivotIndex is the last row placed before the pivot, starting one row before start.
      var pivotIndex = start - 3
      for (startIndex in start until end step 3) {
        val row = fields as IntArray
        val value = row[startIndex]
        val pivot = row[end]
        if (value < pivot || value == pivot && row[startIndex + 1] <= row[end + 1]) {
          pivotIndex += 3
          swap(pivotIndex, startIndex)
        }
      }
      swap(pivotIndex + 3, end)
      sortRange(start, pivotIndex)
      // pivotIndex + 6 skips the pivot row, which now sits at pivotIndex + 3.
      sortRange(pivotIndex + 6, end)
    }
  }

  override fun getValueFromNanos(
    playTimeNanos: Long,
    initialValue: AnimationVector,
    targetValue: AnimationVector,
    initialVelocity: AnimationVector,
  ): AnimationVector {
    return (fields as VectorizedAnimationSpec<AnimationVector>).getValueFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)
  }

  @Suppress("UNCHECKED_CAST")
  fun release(instance: Any): Boolean {
    val size = kind
    var index = 0
    val pool = fields as Array<Any?>
    var inPool = false
    while (index < size) {
      if (pool[index] === instance) {
        inPool = true
        break
      }
      index++
    }
    if (inPool) {
      throw IllegalStateException("Already in the pool!")
    }
    val count = kind
    if (count < pool.size) {
      pool[count] = instance
      kind = count + 1
      return true
    }
    return false
  }

  /**
   * Exchanges the whole 3-int rows that start at i and j.
   */
  fun swap(i: Int, j: Int) {
    val rows = this.fields as IntArray
    var temp = rows[i]
    rows[i] = rows[j]
    rows[j] = temp
    val col1 = i + 1
    val col2 = j + 1
    temp = rows[col1]
    rows[col1] = rows[col2]
    rows[col2] = temp
    val col3 = i + 2
    val col4 = j + 2
    temp = rows[col3]
    rows[col3] = rows[col4]
    rows[col4] = temp
  }

  /**
   * Sends the package name, a request name chosen by kind and a callback binder in one one-way
   * transact with code 1. Any kind not listed maps to QUERY_SKU_DETAILS_ASYNC.
   */
  fun requestBillingOverride(completer: j2_2) {
    val client = fields as BillingConnection
    val requestType = kind
    try {
      // A missing service is raised as an exception, so it takes the same failure path as a failed
      // transact.
      val service = client.overrideService ?: throw NullPointerException()

      val packageName: String = client.context.packageName

      val requestName: String = when (requestType) {
        6 -> "START_CONNECTION"
        5 -> "IS_FEATURE_SUPPORTED"
        2 -> "LAUNCH_BILLING_FLOW"
        4 -> "CONSUME_ASYNC"
        3 -> "ACKNOWLEDGE_PURCHASE"
        7 -> "QUERY_PRODUCT_DETAILS_ASYNC"
        else -> "QUERY_SKU_DETAILS_ASYNC"
      }

      val callback = OverrideCallback(completer)
      val proxy: RemoteProxy = service as f_2
      val data = proxy.obtainData()
      data.writeString(packageName)
      data.writeString(requestName)
      data.writeStrongBinder(callback)
      try {
        proxy.remote.transact(1, data, null, 1)
      } finally {
        // The parcel is recycled even if transact throws.
        data.recycle()
      }
    } catch (e: Exception) {
      client.logFailure(107, 28, BillingResults.errorResult)
      n0_2.g("BillingClientTesting", "An error occurred while retrieving billing override.", e)
      // Completes the pending future with 0.
      completer.d = true
      val future = completer.b
      if (future != null) {
        val inner = future.k
        if (i2_2.A.C(inner, null, 0)) {
          i2_2.c(inner)
          completer.a = null
          completer.b = null
          completer.c = null
        }
      }
    }
  }

  override fun then(task: Task<Any?>): Any? {
    val succeeded: Boolean
    // Returns true only for a successful task, after committing an event record tagged with kind;
    // a failed task commits nothing.
    if (task.isSuccessful()) {
      val ws = task.getResult() as Ws
      val bytes = ((fields as c4_2).b() as f4_2).d()
      val record = EventRecord(ws, bytes)
      record.code = kind
      record.commit()
      succeeded = true
    } else {
      succeeded = false
    }
    return succeeded
  }

  // Reads a variable-length integer whose first byte's leading one bit gives its length.
  fun readVarLong(input: P_2): Long {
    val holder = fields as Wn
    val scratch = holder.a
    var index = 0
    input.u(scratch, 0, 1, false)
    val first = holder.a[0].toInt() and 0xff
    // A zero first byte has no length bit, so the method returns Long.MIN_VALUE without moving
    // kind.
    if (first != 0) {
      var mask = 128
      var byteCount = 0
      var length = 0
      // Finds the highest set bit. For example, a first byte of 0x40 stops with mask 0x40,
      // byteCount 1 and length 2, so one more byte follows.
      while (true) {
        length = byteCount + 1
        if ((first and mask) != 0) {
          break
        }
        mask = mask shr 1
        byteCount = length
      }
      // The marker bit is cleared and the following bytes are added big-endian. For example, 0x40
      // then 0x10 gives 16.
      var acc = first and mask.inv()
      input.u(holder.a, 1, byteCount, false)
      while (index < byteCount) {
        val bytes = holder.a
        // index is raised before the read, so bytes 1 to byteCount are used and the first byte at
        // 0 is skipped.
        index++
        acc = (bytes[index].toInt() and 0xff) + (acc shl 8)
      }
      // kind advances by the full encoded length, marker byte included.
      kind += length
      return acc.toLong()
    }
    return Long.MIN_VALUE
  }

  override fun onFailure(error: Throwable) {}

  override fun getVelocityFromNanos(
    playTimeNanos: Long,
    initialValue: AnimationVector,
    targetValue: AnimationVector,
    initialVelocity: AnimationVector,
  ): AnimationVector {
    return (fields as VectorizedAnimationSpec<AnimationVector>).getVelocityFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)
  }
}
