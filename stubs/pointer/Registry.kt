// Stand-in for the owner that LambdaDispatcher kind 9 releases a snapshot through (its library is not
// known): its node holds the snapshots taken for it and disposes one when it is released.
package pointer

import androidx.compose.runtime.snapshots.Snapshot

class Registry(val node: Node = Node()) {
    class Node {
        val snapshots = mutableSetOf<Snapshot>()

        fun release(snapshot: Snapshot) {
            if (snapshots.remove(snapshot)) snapshot.dispose()
        }
    }
}
