package springanimation;

public final class SpringSimulation {
    public float position;
    public double naturalFrequency;
    public boolean initialized;
    public double rootPositive;
    public double rootNegative;
    public double dampedFrequency;
    public float dampingRatio;

    // Advances the spring by lastFrame milliseconds and returns the new value and velocity
    // as two float bit patterns, the value in the upper half.
    public final long updatePosition(float finalPosition, float lastValue, long lastFrame) {
        if (!initialized) {
            // Float.MAX_VALUE marks an unset rest position; the check runs only on the first call.
            if (position == Float.MAX_VALUE) {
                throw new IllegalStateException("Error: Final position of the spring must be set before the animation starts");
            }
            float f2 = this.dampingRatio;
            double d = (double) f2;
            double d2 = d * d;
            // Overdamped: roots are -ratio·freq ± freq·sqrt(ratio² - 1). With ratio 2 and freq 1,
            // they are about -0.268 and -3.732.
            if (f2 > 1.0f) {
                double naturalFrequency = this.naturalFrequency;
                double d3 = d2 - 1;
                rootPositive = (Math.sqrt(d3) * naturalFrequency) + (((double) (-f2)) * naturalFrequency);
                double negativeRatio = -this.dampingRatio;
                double naturalFrequency2 = this.naturalFrequency;
                rootNegative = (negativeRatio * naturalFrequency2) - (Math.sqrt(d3) * naturalFrequency2);
            } else if (f2 >= 0.0f && f2 < 1.0f) {
                dampedFrequency = Math.sqrt(1 - d2) * this.naturalFrequency;
            }
            // Roots are computed only once, so later changes to dampingRatio or naturalFrequency
            // are not picked up.
            initialized = true;
        }
        // The code treats finalPosition minus position as the starting offset from rest and
        // lastValue as the starting velocity; position is added back at the end.
        float f3 = finalPosition - position;
        // Milliseconds to seconds: 16 ms gives 0.016 s.
        double d4 = ((double) lastFrame) / 1000.0d;
        float f4 = this.dampingRatio;
        double newValue;
        double newVelocity;
        if (f4 > 1.0f) {
            double d5 = (double) f3;
            double d6 = rootNegative;
            double d8 = ((d6 * d5) - lastValue) / (d6 - rootPositive);
            double d9 = d5 - d8;
            double exp = Math.exp(d6 * d4) * d9;
            newValue = (Math.exp(rootPositive * d4) * d8) + exp;
            double d10 = rootNegative;
            double exp4 = Math.exp(d10 * d4) * (d9 * d10);
            double d12 = rootPositive;
            newVelocity = (Math.exp(d12 * d4) * (d8 * d12)) + exp4;
        } else if (f4 == 1.0f) {
            double d14 = this.naturalFrequency;
            double d15 = (double) f3;
            double d16 = (d14 * d15) + lastValue;
            double d17 = (d16 * d4) + d15;
            newValue = Math.exp((-d14) * d4) * d17;
            double exp6 = Math.exp(-this.naturalFrequency * d4) * d17;
            double d18 = -this.naturalFrequency;
            newVelocity = (exp6 * d18) + (Math.exp(d18 * d4) * d16);
        } else {
            double d20 = 1 / this.dampedFrequency;
            double naturalFrequency2 = this.naturalFrequency;
            double d21 = (double) f3;
            double d23 = ((f4 * naturalFrequency2 * d21) + lastValue) * d20;
            double exp8 = Math.exp(-f4 * naturalFrequency2 * d4);
            double cos = Math.cos(this.dampedFrequency * d4) * d21;
            newValue = exp8 * ((Math.sin(this.dampedFrequency * d4) * d23) + cos);
            double naturalFrequency3 = this.naturalFrequency;
            float f5 = this.dampingRatio;
            double exp9 = Math.exp(-f5 * naturalFrequency3 * d4);
            double d25 = this.dampedFrequency;
            double sin1 = Math.sin(d25 * d4) * (-d25 * d21);
            double d26 = this.dampedFrequency;
            newVelocity = (((Math.cos(d26 * d4) * (d23 * d26)) + sin1) * exp9) + (-naturalFrequency3 * newValue * f5);
        }
        long valueBits = Float.floatToRawIntBits((float) (newValue + position));
        // The mask stops a negative velocity's sign bits from filling the upper half; -1.0f
        // (0xBF800000) would otherwise become 0xFFFFFFFFBF800000.
        return (Float.floatToRawIntBits((float) newVelocity) & 0xffffffffL) | (valueBits << 32);
    }
}
