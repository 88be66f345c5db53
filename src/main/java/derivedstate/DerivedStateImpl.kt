/*
 * Computes a value from other snapshot state objects and caches it in DerivedStateRecord. It
 * recomputes only when the record's dependency hash no longer matches. Reading value reports the
 * read to the snapshot, then recalculate either reuses a valid record or reruns the calculation
 * under Snapshot.observe. Reuse replays the stored dependency reads so outer observers see them; a
 * rerun collects each state read together with its nesting depth. A per-thread IntRef tracks how
 * deeply calculations nest, and derived-state observers get start before and done after each pass.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package derivedstate

import androidx.collection.MutableObjectIntMap
import androidx.compose.runtime.DerivedState
import androidx.compose.runtime.DerivedStateObserver
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.SnapshotThreadLocal
import androidx.compose.runtime.derivedStateObservers
import androidx.compose.runtime.internal.IntRef
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.StateObject
import androidx.compose.runtime.snapshots.StateObjectImpl
import androidx.compose.runtime.snapshots.StateRecord
import androidx.compose.runtime.snapshots.current
import androidx.compose.runtime.snapshots.currentSnapshot
import androidx.compose.runtime.snapshots.lock
import androidx.compose.runtime.snapshots.newOverwritableRecordLocked
import kotlin.math.min

/** How deep the running calculations are nested, per thread. */
private val calculationBlockNestedLevel = SnapshotThreadLocal<IntRef>()

class DerivedStateImpl<T>(
    val calculation: () -> T,
    override val policy: SnapshotMutationPolicy<Any?>?,
) : StateObjectImpl(), DerivedState<Any?> {

    // This is the head record; firstStateRecord returns it so snapshot lookups begin here.
    override var currentRecord: DerivedStateRecord = DerivedStateRecord()

    override val firstStateRecord: StateRecord get() = currentRecord

    override val value: T
        get() {
            // The read is reported before recalculation, so an outer observer records this derived
            // state itself as well as the states replayed below.
            currentSnapshot().readObserver?.invoke(this)
            val resultRecord = recalculate(
                current(currentRecord) as DerivedStateRecord,
                currentSnapshot(),
                true
            )
            @Suppress("UNCHECKED_CAST")
            return resultRecord.value as T
        }

    // This takes the same path as value but passes recordDependencies false and calls no read
    // observer first, so nothing outside learns of the read.
    fun recalculateSilently() = this.recalculate(
        current(this.currentRecord) as DerivedStateRecord,
        currentSnapshot(),
        false,
    )

    // Returns a valid record for snapshot. The given record is returned if still valid; otherwise
    // it is updated or replaced. calculation defaults to this object's own, and calculateHash
    // passes it explicitly for nested derived states.
    fun recalculate(
        _record: DerivedStateRecord,
        snapshot: Snapshot,
        recordDependencies: Boolean,
        calculation: () -> T = this.calculation
    ): DerivedStateRecord {
        var record: DerivedStateRecord = _record
        if (record.isValid(this, snapshot)) {
            // Replaying reads only matters when a caller is observing; calculateHash passes false
            // so validating nested states does not count as reads.
            if (recordDependencies) {
                val observers = derivedStateObservers()
                for (index in 0 until observers.size) {
                    (observers.content[index] as DerivedStateObserver).start(this)
                }
                try {
                    val dependencies = record.dependencies
                    val calculationLevel = calculationBlockNestedLevel
                    val counter = (calculationLevel.get() as IntRef?)
                        ?: IntRef().also { calculationLevel.set(it) }
                    val currentLevel = counter.element
                    dependencies.forEachKeyValue { key, count ->
                        val stateObject = key as StateObject
                        // Each replayed read runs at currentLevel plus its stored depth: at level
                        // 0, a dependency stored with depth 2 is replayed at level 2, so an
                        // enclosing calculation records it as deep as a real read would be.
                        counter.element = currentLevel + count
                        val readObserver = snapshot.readObserver
                        if (readObserver != null) {
                            readObserver.invoke(stateObject)
                        }
                    }
                    // The level goes back to where it started, so sibling reads after this one are
                    // unaffected.
                    counter.element = currentLevel
                } finally {
                    for (index in 0 until observers.size) {
                        (observers.content[index] as DerivedStateObserver).done(this)
                    }
                }
            }
            return record
        } else {
            val dependencies = MutableObjectIntMap<StateObject>()
            val calculationLevel = calculationBlockNestedLevel
            val counter = (calculationLevel.get() as IntRef?)
                ?: IntRef().also { calculationLevel.set(it) }
            val currentLevel = counter.element
            val observers = derivedStateObservers()
            for (index in 0 until observers.size) {
                (observers.content[index] as DerivedStateObserver).start(this)
            }
            val result = try {
                // During the calculation the level is one deeper; a state read directly here at
                // outer level 0 is stored with depth 1.
                counter.element = 1 + currentLevel
                Snapshot.observe({
                    if (it === this) error("A derived state calculation cannot read itself")
                    // A state read by several nested calculations keeps its shallowest level.
                    if (it is StateObject) {
                        // Example: a state read first at depth 2 and then at depth 1 is stored as
                        // min(2, 1) = 1.
                        dependencies[it] = min(counter.element - currentLevel, dependencies.getOrDefault(it, Int.MAX_VALUE))
                    }
                }, null, calculation).also {
                    // The level is restored only when the calculation returns normally.
                    counter.element = currentLevel
                }
            } finally {
                for (index in 0 until observers.size) {
                    (observers.content[index] as DerivedStateObserver).done(this)
                }
            }
            synchronized(lock) {
                val currentSnapshot = currentSnapshot()
                val previousValue = record.value
                // A null policy or an UNSET previous value makes isEqual false, so the result
                // always goes into a new record.
                val isEqual = previousValue !== DerivedStateRecord.UNSET &&
                    policy?.equivalent(result, previousValue) == true
                if (isEqual) {
                    // On an equivalent result the old value object is kept, and only the
                    // dependencies, hash and validation stamps are refreshed.
                    record.dependencies = dependencies
                    record.resultHash = record.calculateHash(this, currentSnapshot)
                    record.validatedSnapshotId = snapshot.id
                    record.validatedWriteCount = snapshot.writeCount
                } else {
                    // A different result goes into a record from newOverwritableRecordLocked, copied from currentRecord and
                    // stamped with the current snapshot id.
                    val firstRecord = currentRecord
                    val newRecord = synchronized(lock) {
                        firstRecord.newOverwritableRecordLocked(this).also {
                            it.assign(firstRecord)
                            (it as StateRecord).snapshotId = currentSnapshot.id
                        }
                    }
                    // Later code and the caller use the new record, not the one passed in.
                    record = newRecord as DerivedStateRecord
                    record.dependencies = dependencies
                    record.resultHash = record.calculateHash(this, currentSnapshot)
                    record.validatedSnapshotId = snapshot.id
                    record.validatedWriteCount = snapshot.writeCount
                    record.value = result
                }
            }
            // The snapshot's notifyObjectsInitialized() runs only once the outermost calculation has restored the level
            // to 0.
            val levelAfter = calculationBlockNestedLevel.get() as IntRef?
            if (levelAfter != null && levelAfter.element == 0) {
                currentSnapshot().notifyObjectsInitialized()
            }
            return record
        }
    }

    // The snapshot system hands over a new head record, which replaces currentRecord.
    override fun prependStateRecord(value: StateRecord) {
        currentRecord = value as DerivedStateRecord
    }

    override fun toString(): String {
        var str: Any? = "<Not calculated>"
        val readable = current(currentRecord) as DerivedStateRecord
        // The value is shown only if the record is already valid, so toString never runs the
        // calculation; isValid may still update the record's validation stamps.
        if (readable.isValid(this, currentSnapshot())) {
            str = readable.value
        }
        return "DerivedState(value=$str)@${hashCode()}"

    }
}
