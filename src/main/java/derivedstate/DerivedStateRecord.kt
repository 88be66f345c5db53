/*
 * Holds one snapshot's cached result of a DerivedStateImpl. It keeps the states that result read,
 * a hash of those states' current records, and the snapshot id and write count at which it was
 * last validated. isValid compares those stamps with the snapshot and recomputes calculateHash
 * only when they differ, to decide whether the cached value still stands. calculateHash may itself
 * recalculate nested derived states. The file also supplies forEachKeyValue, which both classes
 * use to walk the dependency map.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package derivedstate

import androidx.collection.ObjectIntMap
import androidx.collection.emptyObjectIntMap
import androidx.compose.runtime.DerivedState
import androidx.compose.runtime.DerivedStateObserver
import androidx.compose.runtime.derivedStateObservers
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.StateObject
import androidx.compose.runtime.snapshots.StateRecord
import androidx.compose.runtime.snapshots.current
import androidx.compose.runtime.snapshots.lock

class DerivedStateRecord : StateRecord(), DerivedState.Record<Any?> {
    /**
     * Together with validatedWriteCount, this marks the snapshot state in which the record was
     * last checked, so repeated checks in an unchanged snapshot skip hashing.
     */
    var validatedSnapshotId: Int = 0
    var validatedWriteCount: Int = 0
    /**
     * This is the calculateHash result stored when the value was computed; a later different hash
     * means a dependency changed.
     */
    var resultHash = 0
    override var dependencies: ObjectIntMap<StateObject> = emptyObjectIntMap()
    /**
     * UNSET is compared by identity, so a null result still counts as calculated.
     */
    var value: Any? = UNSET
    override val currentValue: Any? get() = value

    /**
     * Dependencies, value and hash are copied, but the validation stamps are not; recalculate sets
     * those on the copy right after.
     */
    override fun assign(value: StateRecord) {
        value as DerivedStateRecord
        this.dependencies = value.dependencies
        this.value = value.value
        this.resultHash = value.resultHash
    }

    override fun create(): StateRecord {
        return DerivedStateRecord()
    }

    /**
     * Valid means a value exists and, if the stamps differ from the snapshot, the dependency hash
     * still matches.
     */
    fun isValid(derivedState: DerivedStateImpl<*>, snapshot: Snapshot): Boolean {
        var valid = true
        val needsCalculation = synchronized(lock) {
            !(this.validatedSnapshotId == snapshot.id && this.validatedWriteCount == snapshot.writeCount)
        }
        if (value === UNSET || (needsCalculation && resultHash != calculateHash(derivedState, snapshot))) {
            valid = false
        }
        // Stamps are written only when the record was valid and a hash check was needed; an
        // invalid record keeps its old stamps.
        return if (!valid || !needsCalculation) {
            valid
        } else {
            synchronized(lock) {
                this.validatedSnapshotId = snapshot.id
                this.validatedWriteCount = snapshot.writeCount
            }
            valid
        }
    }

    fun calculateHash(derivedState: DerivedStateImpl<*>, snapshot: Snapshot): Int {
        val dependencies = synchronized(lock) { this.dependencies }
        // With no dependencies the hash is always 7, so a calculated record that read nothing
        // stays valid.
        var result = 7
        if (dependencies.size != 0) {
            // Observer start() is paired with done() in the finally block, so the pair holds even if
            // hashing throws.
            val observers = derivedStateObservers()
            for (index in 0 until observers.size) {
                (observers.content[index] as DerivedStateObserver).start(derivedState)
            }
            try {
                dependencies.forEachKeyValue { key, count ->
                    val stateObject = key as StateObject
                    // Only direct reads (depth 1) enter the hash; deeper reads are covered through
                    // the nested derived state that made them.
                    if (count == 1) {
                        val record =
                            if (stateObject is DerivedStateImpl<*>) {
                                val derivedRecord = current(
                                    stateObject.currentRecord,
                                    snapshot
                                )

                                @Suppress("UNCHECKED_CAST")
                                val nestedState = stateObject as DerivedStateImpl<Any?>
                                // A nested derived state is brought up to date first, so a change
                                // below it shows up as a new record for it here.
                                nestedState.recalculate(
                                    derivedRecord as DerivedStateRecord,
                                    snapshot,
                                    recordDependencies = false,
                                    calculation = stateObject.calculation
                                )
                            } else {
                                current(
                                    stateObject.firstStateRecord,
                                    snapshot
                                )
                            }
                        // Swapping in a new record object or changing its field snapshotId changes the
                        // hash; one dependency gives ((7*31 + identity)*31 + snapshotId).
                        result = (((result * 31) + System.identityHashCode(record)) * 31) + record.snapshotId
                    }
                }

            } finally {
                for (index in 0 until observers.size) {
                    (observers.content[index] as DerivedStateObserver).done(derivedState)
                }
            }

        }
        return result
    }

    companion object {
        /**
         * This is a private sentinel object, so no calculated value can be identical to it.
         */
        val UNSET = Any()
    }
}

/**
 * Visits every occupied slot of the map's open-addressing table, passing its key and value.
 */
internal inline fun ObjectIntMap<*>.forEachKeyValue(block: (key: Any?, value: Int) -> Unit) {
    val keys = this.keys
    val values = this.values
    val metadata = this.metadata
    // Each Long in metadata holds eight slot bytes, and lastIndex is the last group to scan; a
    // metadata array of size 3 scans groups 0 and 1.
    val lastIndex = metadata.size - 2
    if (lastIndex < 0) return
    var group = 0
    while (true) {
        var slot = metadata[group]
        if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
            // For a group before lastIndex, the negative difference inverts to a non-negative
            // number, giving 8 - 0 = 8 slots; at lastIndex, 0.inv() is -1, giving 8 - 1 = 7.
            val slotCount = 8 - ((group - lastIndex).inv() ushr 31)
            for (offset in 0 until slotCount) {
                // Only slots whose low byte is below 128 are passed to block; the index is group *
                // 8 + offset into keys and values.
                if ((slot and 0xffL) < 128L) {
                    val index = (group shl 3) + offset
                    block(keys[index], values[index])
                }
                // Shifting by 8 brings the next slot's byte into the low position.
                slot = slot shr 8
            }
            // Only the last group has fewer than 8 slots, so scanning ends after it.
            if (slotCount != 8) return
        }
        if (group == lastIndex) return
        group++
    }
}
