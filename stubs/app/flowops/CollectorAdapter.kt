// Stand-in for the compiler-made collector of a copied flow operator (app.core.TaggedDelegate's
// collect): each upstream value goes on to the downstream collector.
package app.flowops

import kotlinx.coroutines.flow.FlowCollector

class CollectorAdapter(private val downstream: FlowCollector<Any?>, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = downstream.emit(value)
}
