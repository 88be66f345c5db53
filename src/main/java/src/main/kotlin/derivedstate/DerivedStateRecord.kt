package derivedstate

/**
 * Caches one derived value with the snapshot id and write count it was last validated against,
 * plus its dependency map and that map's hash.
 */
class DerivedStateRecord : E0.H_2() {
    var validatedSnapshotId: Int = 0
    var validatedWriteCount: Int = 0
    var resultHash = 0
    var dependencies: a0.n_2 = a0.q_2.a
    var value: Any? = UNSET

    /**
     * Copies only dependencies, value and hash; the validated id and count stay at their defaults,
     * so a copied record gets re-hashed on its first check.
     */
    override fun a(value: E0.H_2) {
        value as DerivedStateRecord
        this.dependencies = value.dependencies
        this.value = value.value
        this.resultHash = value.resultHash
    }

    override fun b(): E0.H_2 {
        return DerivedStateRecord()
    }

    fun isValid(derivedState: DerivedStateImpl<*>, snapshot: E0.g_2): Boolean {
        var valid = true
        val needsCalculation = synchronized(E0.o_2.b) {
            !(this.validatedSnapshotId == snapshot.d() && this.validatedWriteCount == snapshot.h())
        }
        // An UNSET value is never valid. The hash is recomputed only when the snapshot id or write
        // count moved since the last validation.
        if (value === UNSET || (needsCalculation && resultHash != calculateHash(derivedState, snapshot))) {
            valid = false
        }
        // When a changed snapshot still matches, its id and count are stored so later checks in
        // the same snapshot skip hashing.
        return if (!valid || !needsCalculation) {
            valid
        } else {
            synchronized(E0.o_2.b) {
                this.validatedSnapshotId = snapshot.d()
                this.validatedWriteCount = snapshot.h()
            }
            valid
        }
    }

    fun calculateHash(derivedState: DerivedStateImpl<*>, snapshot: E0.g_2): Int {
        val dependencies = synchronized(E0.o_2.b) { this.dependencies }
        // With no dependencies the hash stays 7.
        var result = 7
        if (dependencies.e != 0) {
            // Observer b() is paired with a() in the finally block, so the pair holds even if
            // hashing throws.
            val observers = u0.n_2.x()
            for (index in 0 until observers.s) {
                (observers.a[index] as E0.x_2).b()
            }
            try {
                dependencies.forEachKeyValue { key, count ->
                    val stateObject = key as E0.F_2
                    // Only entries whose count is 1 take part in the hash.
                    if (count == 1) {
                        val record =
                            if (stateObject is DerivedStateImpl<*>) {
                                val derivedRecord = E0.o_2.r(
                                    stateObject.currentRecord,
                                    snapshot.d(),
                                    snapshot.e()
                                )
                                    ?: E0.o_2.q()

                                @Suppress("UNCHECKED_CAST")
                                val nestedState = stateObject as DerivedStateImpl<Any?>
                                nestedState.recalculate(
                                    derivedRecord as DerivedStateRecord,
                                    snapshot,
                                    recordDependencies = false,
                                    calculation = stateObject.calculation
                                )
                            } else {
                                E0.o_2.r(
                                    stateObject.c(),
                                    snapshot.d(),
                                    snapshot.e()
                                )
                                    ?: E0.o_2.q()
                            }
                        // Swapping in a new record object or changing its field a changes the
                        // hash; one dependency gives ((7*31 + identity)*31 + a).
                        result = (((result * 31) + System.identityHashCode(record)) * 31) + record.a
                    }
                }

            } finally {
                for (index in 0 until observers.s) {
                    (observers.a[index] as E0.x_2).a()
                }
            }

        }
        return result
    }

    companion object {
        /**
         * Compared by identity, so null stays a legal computed value.
         */
        val UNSET = Any()
    }
}

/**
 * Visits every occupied slot of the map's open-addressing table, passing its key and value.
 */
internal inline fun a0.n_2.forEachKeyValue(block: (key: Any?, value: Int) -> Unit) {
    val keys = b
    val values = c
    val metadata = a
    val lastIndex = metadata.size - 2
    if (lastIndex < 0) return
    var group = 0
    while (true) {
        var slot = metadata[group]
        // Skips a group when every byte has its top bit set and bottom bit clear; such a group
        // holds no byte below 128.
        if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
            // Gives 8 for every group before lastIndex and 7 for the group at lastIndex, since
            // (group - lastIndex).inv() is negative only when they are equal.
            val slotCount = 8 - ((group - lastIndex).inv() ushr 31)
            for (offset in 0 until slotCount) {
                if ((slot and 0xffL) < 128L) {
                    // Slot index is group*8 + offset, e.g. group 2, offset 3 gives 19.
                    val index = (group shl 3) + offset
                    block(keys[index], values[index])
                }
                slot = slot shr 8
            }
            // Only the last group scans fewer than 8 slots, so the walk ends there.
            if (slotCount != 8) return
        }
        if (group == lastIndex) return
        group++
    }
}
