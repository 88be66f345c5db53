package derivedstate

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.structuralEqualityPolicy
import org.junit.Assert.assertEquals
import org.junit.Test

class DerivedStateTest {
    @Test
    fun recalculatesOnlyWhenWhatItReadChanges() {
        val source = mutableStateOf(2)
        val unrelated = mutableStateOf(0)
        var runs = 0
        // doubled uses a null policy. parity compares structurally.
        val doubled = DerivedStateImpl({ runs++; source.value * 2 }, null)
        val parity = DerivedStateImpl({ doubled.value % 4 }, structuralEqualityPolicy())

        assertEquals(0, parity.value)
        // The second read is served from the cache, so runs stays 1.
        assertEquals(0, parity.value)
        assertEquals(4, doubled.value)
        assertEquals(1, runs)

        // A state that was never read does not trigger recalculation.
        Snapshot.withMutableSnapshot { unrelated.value = 1 }
        assertEquals(4, doubled.value)
        assertEquals(1, runs)

        // With source at 3, doubled becomes 6 and parity becomes 6 % 4 = 2.
        Snapshot.withMutableSnapshot { source.value = 3 }
        assertEquals(2, parity.value)
        assertEquals(6, doubled.value)
        assertEquals(2, runs)
        assertEquals("DerivedState(value=6)@${doubled.hashCode()}", doubled.toString())
    }
}
