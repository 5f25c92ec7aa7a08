import javax.microedition.lcdui.Graphics;

/**
 * Fixed point with 10 fractional bits (1024 is 1.0), hit tests, and the frames of the images.
 * Each image is a grid of equal frames, widths[id] by heights[id]: each row is a sequence and its
 * columns are its frames. A frame value holds a sequence, a step and the end flag. -1, as the
 * frame or the image id, stays -1 and draws nothing.
 */
public final class Util
{
    public static final short[] widths = { 16, 16 };
    public static final short[] heights = { 16, 16 };
    private static final int END = 0x10000;
    private static final int[] columns = new int[Util.widths.length];
    private static final TileImage[][] tiles = new TileImage[Util.widths.length][];

    public static int mulFix(final int a, final int b) {
        return (int)((long)a * b >> 10);
    }

    public static int scale(final int a, final int b) {
        return Util.mulFix(a, b);
    }

    public static int sin(final int deg) {
        return (int)Math.round(Math.sin(Math.toRadians(deg)) * 1024);
    }

    public static int cos(final int deg) {
        return (int)Math.round(Math.cos(Math.toRadians(deg)) * 1024);
    }

    /**
     * The squared length of p.
     */
    public static int lengthOf(final Point p) {
        return Util.mulFix(p.x, p.x) + Util.mulFix(p.y, p.y);
    }

    /**
     * Whether the rectangle from x1, y1 to x2, y2 overlaps the w by h box centred on x, y. Boxes
     * that only touch do not overlap.
     */
    public static boolean hitBox(final int x1, final int y1, final int x2, final int y2, final int x, final int y, final int w, final int h) {
        return x - (w >> 1) < x2 && x + (w >> 1) > x1 && y - (h >> 1) < y2 && y + (h >> 1) > y1;
    }

    public static int frameFor(final int s, final int step) {
        return s << 8 | step;
    }

    public static int frameFor(final int s) {
        return Util.frameFor(s, 0);
    }

    public static int frameState(final int frame) {
        return (frame & ~Util.END) >> 8;
    }

    public static boolean isEnd(final int frame) {
        return (frame & Util.END) != 0;
    }

    public static int applyOffset(final int frame, final int k) {
        return frame + (k << 8);
    }

    /**
     * Moves steps on and stops on the row's last frame, which is flagged as the end.
     */
    public static int advance(final int id, final int frame, final int steps) {
        if (id == -1 || frame == -1) {
            return -1;
        }
        // Loading the image gives the length of its rows.
        Util.tilesOf(id);
        final int last = Util.columns[id] - 1;
        final int step = (frame & 0xFF) + steps;
        if (step >= last) {
            return Util.frameFor(Util.frameState(frame), last) | Util.END;
        }
        return Util.frameFor(Util.frameState(frame), step);
    }

    public static void drawFrame(final Graphics graphics, final int id, final int frame, final int x, final int y) {
        if (id == -1 || frame == -1) {
            return;
        }
        Util.tilesOf(id)[Util.frameState(frame) * Util.columns[id] + (frame & 0xFF)].draw(graphics, x, y);
    }

    /**
     * Loads image id once and splits it into its frames.
     */
    private static TileImage[] tilesOf(final int id) {
        if (Util.tiles[id] == null) {
            final TileImage image = new TileImage(id);
            Util.columns[id] = image.width / Util.widths[id];
            Util.tiles[id] = image.split(Util.widths[id], Util.heights[id]);
        }
        return Util.tiles[id];
    }
}
