package animation

typealias TimedSpec = androidx.compose.animation.core.VectorizedFiniteAnimationSpec<androidx.compose.animation.core.AnimationVector>

typealias ValueVector = androidx.compose.animation.core.AnimationVector
