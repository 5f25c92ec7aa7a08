/**
 * World units in fixed point with 10 fractional bits.
 */
public final class Units
{
    /**
     * n as it is when it is already fixed point, and n << 10 when it is whole units.
     */
    public static int convert(final int n, final boolean fixed) {
        if (fixed) {
            return n;
        }
        return n << 10;
    }
}
