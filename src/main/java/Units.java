/**
 * World units in fixed point with 10 fractional bits.
 */
public final class Units
{
    /**
     * value as it is when it is already fixed point, and value << 10 when it is whole units.
     */
    public static int convert(final int value, final boolean fixed) {
        if (fixed) {
            return value;
        }
        return value << 10;
    }
}
