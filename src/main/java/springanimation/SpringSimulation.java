/*
 * A closed-form damped spring. From a start value and velocity it returns the exact value and
 * velocity after a time step, choosing the overdamped, critically damped or underdamped formula by
 * dampingRatio. The first call computes the roots or the damped frequency and caches them behind
 * initialized, so naturalFrequency and dampingRatio must be set before that call. The result packs
 * two floats into one long.
 */
package springanimation;

public final class SpringSimulation {
    public float finalPosition;
    public double naturalFrequency;
    public boolean initialized;
    public double rootPositive;
    public double rootNegative;
    public double dampedFrequency;
    public float dampingRatio;

    // Advances the spring by timeElapsed milliseconds and returns the new value and velocity
    // as two float bit patterns, the value in the upper half.
    public final long updatePosition(float lastDisplacement, float lastVelocity, long timeElapsed) {
        if (!initialized) {
            // A finalPosition equal to Float.MAX_VALUE is treated as unset and rejected with
            // IllegalStateException.
            if (finalPosition == Float.MAX_VALUE) {
                throw new IllegalStateException("Error: Final position of the spring must be set before the animation starts");
            }
            float ratio = this.dampingRatio;
            double ratioAsDouble = (double) ratio;
            double ratioSquared = ratioAsDouble * ratioAsDouble;
            // Above 1 there are two real roots, -ζω ± ω√(ζ²−1). For example, ζ=2 and ω=1 give
            // about -0.268 and -3.732; both are negative, so both terms decay.
            if (ratio > 1.0f) {
                double naturalFrequency = this.naturalFrequency;
                double ratioSquaredMinusOne = ratioSquared - 1;
                rootPositive = (Math.sqrt(ratioSquaredMinusOne) * naturalFrequency) + (((double) (-ratio)) * naturalFrequency);
                double negativeRatio = -this.dampingRatio;
                double frequency = this.naturalFrequency;
                rootNegative = (negativeRatio * frequency) - (Math.sqrt(ratioSquaredMinusOne) * frequency);
            } else if (ratio >= 0.0f && ratio < 1.0f) {
                dampedFrequency = Math.sqrt(1 - ratioSquared) * this.naturalFrequency;
            }
            initialized = true;
        }
        // The code treats lastDisplacement minus finalPosition as the starting offset from rest and
        // lastVelocity as the starting velocity; finalPosition is added back at the end.
        float adjustedDisplacement = lastDisplacement - finalPosition;
        // timeElapsed is in milliseconds, so 16 ms becomes 0.016 s.
        double deltaT = ((double) timeElapsed) / 1000.0d;
        float ratio = this.dampingRatio;
        double newValue;
        double newVelocity;
        // Uses x(t) = A·e^(r₋t) + B·e^(r₊t), with B chosen so that A + B equals the start offset
        // and A·r₋ + B·r₊ equals lastVelocity.
        if (ratio > 1.0f) {
            double displacement = (double) adjustedDisplacement;
            double negativeRoot = rootNegative;
            double coeffB = ((negativeRoot * displacement) - lastVelocity) / (negativeRoot - rootPositive);
            double coeffA = displacement - coeffB;
            double minusTerm = Math.exp(negativeRoot * deltaT) * coeffA;
            newValue = (Math.exp(rootPositive * deltaT) * coeffB) + minusTerm;
            double gammaMinus = rootNegative;
            double minusVelocityTerm = Math.exp(gammaMinus * deltaT) * (coeffA * gammaMinus);
            double gammaPlus = rootPositive;
            newVelocity = (Math.exp(gammaPlus * deltaT) * (coeffB * gammaPlus)) + minusVelocityTerm;
        } else if (ratio == 1.0f) {
            double frequency = this.naturalFrequency;
            double displacement = (double) adjustedDisplacement;
            double coeffB = (frequency * displacement) + lastVelocity;
            double amplitude = (coeffB * deltaT) + displacement;
            newValue = Math.exp((-frequency) * deltaT) * amplitude;
            double decayTerm = Math.exp(-this.naturalFrequency * deltaT) * amplitude;
            double minusFrequency = -this.naturalFrequency;
            newVelocity = (decayTerm * minusFrequency) + (Math.exp(minusFrequency * deltaT) * coeffB);
        } else {
            double inverseDampedFrequency = 1 / this.dampedFrequency;
            double valueFrequency = this.naturalFrequency;
            double cosCoeff = (double) adjustedDisplacement;
            double sinCoeff = ((ratio * valueFrequency * cosCoeff) + lastVelocity) * inverseDampedFrequency;
            double envelope = Math.exp(-ratio * valueFrequency * deltaT);
            double cosTerm = Math.cos(this.dampedFrequency * deltaT) * cosCoeff;
            newValue = envelope * ((Math.sin(this.dampedFrequency * deltaT) * sinCoeff) + cosTerm);
            double velocityFrequency = this.naturalFrequency;
            float currentRatio = this.dampingRatio;
            double velocityEnvelope = Math.exp(-currentRatio * velocityFrequency * deltaT);
            double sinFrequency = this.dampedFrequency;
            double sinTerm = Math.sin(sinFrequency * deltaT) * (-sinFrequency * cosCoeff);
            double cosFrequency = this.dampedFrequency;
            // By the product rule, the velocity is the envelope times the bracket's derivative,
            // plus -ζω times newValue for the envelope's own derivative.
            newVelocity = (((Math.cos(cosFrequency * deltaT) * (sinCoeff * cosFrequency)) + sinTerm) * velocityEnvelope) + (-velocityFrequency * newValue * currentRatio);
        }
        // finalPosition is added back to turn the offset into an absolute value. floatToRawIntBits
        // keeps NaN bit patterns unchanged.
        long valueBits = Float.floatToRawIntBits((float) (newValue + finalPosition));
        // Velocity takes the low 32 bits, masked so its sign bit cannot spread into the value
        // half. For example, value 1.0f with velocity 0 gives 0x3F80000000000000.
        return (Float.floatToRawIntBits((float) newVelocity) & 0xffffffffL) | (valueBits << 32);
    }
}
