package springanimation

import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt
import org.junit.Assert.assertEquals
import org.junit.Test

class SpringSimulationTest {
    /**
     * Every spring rests at 10 with natural frequency 20.
     */
    private fun spring(ratio: Float) = SpringSimulation().apply {
        finalPosition = 10f
        dampingRatio = ratio
        naturalFrequency = 20.0
    }

    /** Value (upper half) and velocity (lower half) of a packed result. */
    private fun unpack(motion: Long) =
        Float.fromBits((motion ushr 32).toInt()) to Float.fromBits(motion.toInt())

    @Test
    fun eachDampingFollowsItsSolutionOverTime() {
        val w = 20.0
        val x0 = 5.0 // starts at 15, five above the rest position 10
        val v0 = 30.0
        for (t in listOf(0.016, 0.1)) {
            // The simulation takes whole milliseconds, here 16 and 100.
            val ms = (t * 1000).toLong()
            // Critical damping: x = (x0 + (v0 + w x0) t) e^-wt.
            val (critical, criticalVelocity) = unpack(spring(1f).updatePosition(15f, 30f, ms))
            // c = 30 + 20 × 5 = 130.
            val c = v0 + w * x0
            assertEquals(10 + (x0 + c * t) * exp(-w * t), critical.toDouble(), 1e-3)
            // Velocities are larger than positions, so their tolerance is looser.
            assertEquals((c - w * (x0 + c * t)) * exp(-w * t), criticalVelocity.toDouble(), 1e-2)
            // Under damping (ratio 0.5) oscillates at w sqrt(1 - 0.25).
            val wd = w * sqrt(0.75)
            val (under, _) = unpack(spring(0.5f).updatePosition(15f, 30f, ms))
            val under0 = exp(-0.5 * w * t) * (x0 * cos(wd * t) + (0.5 * w * x0 + v0) / wd * sin(wd * t))
            assertEquals(10 + under0, under.toDouble(), 1e-3)
            // Over damping (ratio 2) is the sum of two decays, e^(-w(2 ± sqrt 3)t).
            val r1 = -w * (2 - sqrt(3.0))
            val r2 = -w * (2 + sqrt(3.0))
            // b comes from x(0) = x0 and x'(0) = v0: b·r1 + (x0 − b)·r2 = v0.
            val b = (r2 * x0 - v0) / (r2 - r1)
            val (over, overVelocity) = unpack(spring(2f).updatePosition(15f, 30f, ms))
            assertEquals(10 + b * exp(r1 * t) + (x0 - b) * exp(r2 * t), over.toDouble(), 1e-3)
            assertEquals(b * r1 * exp(r1 * t) + (x0 - b) * r2 * exp(r2 * t), overVelocity.toDouble(), 1e-2)
        }
        // A negative velocity keeps its sign and leaves the value's half alone.
        val (value, velocity) = unpack(spring(1f).updatePosition(10f, -1f, 0))
        assertEquals(10f, value)
        assertEquals(-1f, velocity)
    }

    @Test(expected = IllegalStateException::class)
    fun unsetRestPositionIsRefused() {
        // Float.MAX_VALUE as the rest position counts as unset.
        spring(1f).apply { finalPosition = Float.MAX_VALUE }.updatePosition(1f, 0f, 16)
    }
}
