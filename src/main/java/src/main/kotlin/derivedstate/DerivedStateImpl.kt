package derivedstate

/**
 * Caches calculation's result per snapshot. A null policy never treats results as equal, so each
 * recalculation yields a new record.
 */
class DerivedStateImpl<T>(
    val calculation: () -> T,
    val policy: derivedstate.L_2?,
) : E0.G_2(), u0.z0_2 {

    var currentRecord: DerivedStateRecord = DerivedStateRecord()

    override fun c(): E0.H_2 = currentRecord

    override val value: T
        get() {
            // The snapshot's read observer sees this state before any recalculation.
            E0.o_2.j().f()?.invoke(this)
            val resultRecord = recalculate(
                E0.o_2.i(currentRecord) as DerivedStateRecord,
                E0.o_2.j(),
                true
            )
            @Suppress("UNCHECKED_CAST")
            return resultRecord.value as T
        }

    /**
     * Same as value, but stored dependencies are not replayed to the read observer.
     */
    fun recalculateSilently() = this.recalculate(
        E0.o_2.i(this.currentRecord) as DerivedStateRecord,
        E0.o_2.j(),
        false,
    )

    fun recalculate(
        _record: DerivedStateRecord,
        snapshot: E0.g_2,
        recordDependencies: Boolean,
        calculation: () -> T = this.calculation
    ): DerivedStateRecord {
        var record: DerivedStateRecord = _record
        if (record.isValid(this, snapshot)) {
            // A still-valid record replays each dependency to the read observer at currentLevel +
            // count, so nesting depth matches the original calculation.
            if (recordDependencies) {
                val observers = u0.n_2.x()
                for (index in 0 until observers.s) {
                    (observers.a[index] as E0.x_2).b()
                }
                try {
                    val dependencies = record.dependencies
                    val calculationLevel = u0.y0_2.a
                    val counter = (calculationLevel.B() as C0.d_2?)
                        ?: C0.d_2().also { calculationLevel.a0(it) }
                    val currentLevel = counter.a
                    dependencies.forEachKeyValue { key, count ->
                        val stateObject = key as E0.F_2
                        counter.a = currentLevel + count
                        val readObserver = snapshot.f()
                        if (readObserver != null) {
                            readObserver.invoke(stateObject)
                        }
                    }
                    counter.a = currentLevel
                } finally {
                    for (index in 0 until observers.s) {
                        (observers.a[index] as E0.x_2).a()
                    }
                }
            }
            return record
        } else {
            val dependencies = a0.n_2()
            val calculationLevel = u0.y0_2.a
            val counter = (calculationLevel.B() as C0.d_2?)
                ?: C0.d_2().also { calculationLevel.a0(it) }
            val currentLevel = counter.a
            val observers = u0.n_2.x()
            for (index in 0 until observers.s) {
                (observers.a[index] as E0.x_2).b()
            }
            val result = try {
                // Reads made during calculation are recorded one level deeper than the caller.
                counter.a = 1 + currentLevel
                E0.u_2.d(K0.m(this, counter, dependencies, currentLevel), calculation).also {
                    counter.a = currentLevel
                }
            } finally {
                for (index in 0 until observers.s) {
                    (observers.a[index] as E0.x_2).a()
                }
            }
            synchronized(E0.o_2.b) {
                val currentSnapshot = E0.o_2.j()
                val previousValue = record.value
                // An UNSET previous value is never passed to the policy.
                val isEqual = previousValue !== DerivedStateRecord.UNSET &&
                    policy?.a(result, previousValue) == true
                // An equal result keeps the existing value; only dependencies, hash and validation
                // are refreshed.
                if (isEqual) {
                    record.dependencies = dependencies
                    record.resultHash = record.calculateHash(this, currentSnapshot)
                    // Validation uses the snapshot passed in, while the hash is taken against the
                    // current one.
                    record.validatedSnapshotId = snapshot.d()
                    record.validatedWriteCount = snapshot.h()
                } else {
                    // A different result goes into a record from l, copied from currentRecord and
                    // stamped with the current snapshot id.
                    val firstRecord = currentRecord
                    val newRecord = synchronized(E0.o_2.b) {
                        E0.o_2.l(firstRecord, this).also {
                            it.a(firstRecord)
                            it.a = currentSnapshot.d()
                        }
                    }
                    record = newRecord as DerivedStateRecord
                    record.dependencies = dependencies
                    record.resultHash = record.calculateHash(this, currentSnapshot)
                    record.validatedSnapshotId = snapshot.d()
                    record.validatedWriteCount = snapshot.h()
                    record.value = result
                }
            }
            // The snapshot's m() runs only once the outermost calculation has restored the level
            // to 0.
            val levelAfter = u0.y0_2.a.B() as C0.d_2?
            if (levelAfter != null && levelAfter.a == 0) {
                E0.o_2.j().m()
            }
            return record
        }
    }

    override fun f(value: E0.H_2) {
        currentRecord = value as DerivedStateRecord
    }

    override fun toString(): String {
        var str: Any? = "<Not calculated>"
        val readable = E0.o_2.i(currentRecord) as DerivedStateRecord
        // Goes through isValid, so printing never triggers a calculation.
        if (readable.isValid(this, E0.o_2.j())) {
            str = readable.value
        }
        return "DerivedState(value=$str)@${hashCode()}"

    }
}
