/*
 * Adapts a one-argument Kotlin lambda to Java's DoubleUnaryOperator: each operand goes to the
 * lambda, and its result must be a Number, which comes back as a double.
 */
package ui.graphics

import java.util.function.DoubleUnaryOperator
import kotlin.jvm.internal.Lambda

class DoubleUnaryAdapter(
    val function: Lambda<*>, val kind: Int
) : DoubleUnaryOperator {

    override fun applyAsDouble(operand: Double): Double {
        return when (kind) {
            0 -> {
                val converter = function as (Double) -> Any?
                (converter.invoke(operand) as Number).toDouble()
            }

            else -> {
                val converter = function as (Double) -> Any?
                (converter.invoke(operand) as Number).toDouble()
            }
        }
    }
}
