/*
 * Draws a press ripple for each press. addRipple asks every existing ripple to finish, stores a
 * new RippleAnimation under its press and runs it in a coroutine that removes the entry when it
 * ends. removeRipple only signals an existing entry to finish. drawIndication draws the content
 * and the state layer, then one circle per entry. Each circle's radius and center are blended
 * between a start and a target by the animation's progress values, and that geometry is filled in
 * on the first draw. Being forgotten or abandoned clears the map, so nothing more is drawn.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.effects

import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleIndicationInstance
import androidx.compose.material.ripple.getRippleEndRadius
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * Draws a circle for every press in the given [color], using the pressed alpha from
 * [rippleAlpha]. Each ripple is kept in [animations] until its animation has finished.
 */
class RippleNode(
    val bounded: Boolean,
    val radius: Dp,
    val color: State<Color>,
    val rippleAlpha: State<RippleAlpha>
) : RippleIndicationInstance(bounded, rippleAlpha), RememberObserver {
    /**
     * Ripple animations keyed by the press that started them.
     */
    val animations = SnapshotStateMap<PressInteraction.Press, RippleAnimation>()

    /**
     * Nothing is set up here; ripples only appear through addRipple.
     */
    override fun onRemembered() {
    }

    override fun onForgotten() {
        // Any coroutine still running later calls remove on a key that is gone, which leaves the
        // map unchanged.
        animations.clear()
    }

    override fun ContentDrawScope.drawIndication() {
        // Read once, so every ripple in this frame uses the same base color.
        val rippleColor = color.value
        // The content is drawn first so the state layer and the circles paint over it.
        drawContent()
        drawStateLayer(
            radius,
            rippleColor
        )
        animations.values.forEach { value ->
            val pressedAlpha = rippleAlpha.value.pressedAlpha
            // With a pressed alpha of zero nothing is drawn, and the geometry below stays
            // unresolved until a frame with a nonzero alpha.
            if (pressedAlpha != 0f) {
                val alphaColor = rippleColor.copy(alpha = pressedAlpha)
                // The geometry is resolved the first time the ripple is drawn
                if (value.startRadius == null) {
                    // A 200 by 80 area gives a start radius of 200 * 0.3 = 60.
                    value.startRadius = max(size.width, size.height) * 0.3f
                }
                if (value.targetRadius == null) {
                    // A NaN radius falls back to getRippleEndRadius, which uses bounded and the
                    // current size.
                    value.targetRadius = if (value.radius.value.isNaN()) {
                        getRippleEndRadius(value.bounded, size)
                    } else {
                        value.radius.toPx()
                    }
                }
                // Unbounded ripples get a null origin in addRipple, so they grow from the center.
                // Bounded ones start at the press position.
                if (value.origin == null) {
                    value.origin = center
                }
                if (value.targetCenter == null) {
                    value.targetCenter = Offset(size.width / 2.0f, size.height / 2.0f)
                }
                // A ripple released before it finished fading in is drawn fully opaque
                val fadeAlpha = if (value.finishRequested.value && !value.fadedIn.value) {
                    1.0f
                } else {
                    value.alpha.value
                }
                val startRadius = value.startRadius!!
                val targetRadius = value.targetRadius!!
                val radiusProgress = value.radiusProgress.value
                // Linear blend, for example progress 0.5 with start 60 and target 120 gives a
                // radius of 90.
                val circleRadius = radiusProgress * targetRadius + (1 - radiusProgress) * startRadius
                val origin = value.origin!!
                val targetCenter = value.targetCenter!!
                val centerProgress = value.centerProgress.value
                // The center slides from the origin toward the middle of the bounds at its own
                // progress rate.
                val circleCenter = Offset(
                    centerProgress * targetCenter.x + (1 - centerProgress) * origin.x,
                    centerProgress * targetCenter.y + (1 - centerProgress) * origin.y
                )
                // The final alpha is pressedAlpha times fadeAlpha, for example 0.2 * 0.5 = 0.1.
                val drawColor = alphaColor.copy(alpha = alphaColor.alpha * fadeAlpha)
                if (value.bounded) {
                    // clipRect with no arguments clips to the draw bounds, so bounded ripples
                    // never spill outside.
                    clipRect {
                        drawCircle(drawColor, circleRadius, circleCenter)
                    }
                } else {
                    drawCircle(drawColor, circleRadius, circleCenter)
                }
            }
        }
    }

    override fun onAbandoned() {
        animations.clear()
    }

    override fun addRipple(interaction: PressInteraction.Press, scope: CoroutineScope) {
        // Fade out all of the existing ripples
        animations.values.forEach { value ->
            value.finishRequested.value = true
            // The flag is set as well as the signal because drawIndication reads the flag to
            // choose the fade alpha.
            value.finishSignal.complete(Unit)
        }
        val origin: Offset? = if (bounded) {
            interaction.pressPosition
        } else {
            null
        }
        val animation = RippleAnimation(origin, this.radius, bounded)
        // Keying by the press lets removeRipple find this ripple when the same press is released.
        animations[interaction] = animation
        // The finally block removes the entry whether animate completes, throws or the scope is
        // cancelled.
        scope.launch {
            try {
                animation.animate()
            } finally {
                animations.remove(interaction)
            }
        }
    }

    override fun removeRipple(interaction: PressInteraction.Press) {
        // A press with no entry, because it already finished or the map was cleared, is ignored.
        animations[interaction]?.let { animation ->
            animation.finishRequested.value = true
            animation.finishSignal.complete(Unit)
        }
    }
}
