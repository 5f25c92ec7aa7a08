/**
 * 2D point/vector with fixed-point integer arithmetic.
 * Used for positions, velocities and directions.
 */
public final class Point
{
    public int x;
    public int y;

    public Point() {
    }

    public Point(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public Point(final Point other) {
        this.x = other.x;
        this.y = other.y;
    }

    public final void copyFrom(final Point other) {
        this.x = other.x;
        this.y = other.y;
    }

    /**
     * Mutates in place, so every holder of this Point sees the new values.
     */
    public final void set(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns a new point, and neither operand changes.
     */
    public final Point minus(final Point other) {
        return new Point(this.x - other.x, this.y - other.y);
    }

    /**
     * Scale this point uniformly by the given fixed-point factor.
     */
    public final void scale(final int factor) {
        this.x = Util.mulFix(this.x, factor);
        this.y = Util.mulFix(this.y, factor);
    }
}
