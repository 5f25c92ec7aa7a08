/*
 * Tests Util's fixed point, hit box and frame helpers, Point and StringNode. Emulator.start is
 * needed because Util.advance loads images through the started MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Fixed point, hit boxes, frames, points and property entries.
 */
public class UtilTest
{
    @Before
    public void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void fixedPointKeepsLargeProductsAndAngles() {
        // 2^20 squared is 2^40, past int; the long product shifted by 10 gives 2^30.
        assertEquals(1 << 30, Util.mulFix(1 << 20, 1 << 20));
        assertEquals(-1536, Util.mulFix(-1024, 1536));
        assertEquals(16384, Hero.cellSize);
        assertEquals(1024, Util.sin(90));
        assertEquals(-1024, Util.cos(180));
        assertEquals(0, Util.sin(180));
        // lengthOf gives the squared length: 1.0² + 1.0² is 2.0, 2048, not the root.
        assertEquals(2048, Util.lengthOf(new Point(1024, -1024)));
    }

    @Test
    public void hitBoxOverlapsOnlyPastTheEdges() {
        // A box centred at 104 with half width 4 has its left edge at 100, just touching the
        // rectangle's right side, so no overlap; at 103 it overlaps by one.
        assertFalse(Util.hitBox(0, 0, 100, 100, 104, 50, 8, 8));
        assertTrue(Util.hitBox(0, 0, 100, 100, 103, 50, 8, 8));
        assertFalse(Util.hitBox(0, 0, 100, 100, -4, 50, 8, 8));
        assertTrue(Util.hitBox(0, 0, 100, 100, -3, 50, 8, 8));
        assertFalse(Util.hitBox(0, 0, 100, 100, 50, 104, 8, 8));
        assertFalse(Util.hitBox(0, 0, 100, 100, 50, -4, 8, 8));
        assertTrue(Util.hitBox(0, 0, 100, 100, 50, -3, 8, 8));
    }

    @Test
    public void framesAdvanceToTheRowsEndAndStayThere() {
        final int frame = Util.applyOffset(Util.frameFor(0), 1);
        assertEquals(1, Util.frameState(frame));
        assertFalse(Util.isEnd(frame));
        // Image 1 rows have 4 columns, last step 3: step 0 + 2 gives 2, then 2 + 5 clamps to 3
        // with END, and advancing an ended frame keeps it.
        final int two = Util.advance(1, frame, 2);
        assertEquals(Util.frameFor(1, 2), two);
        final int end = Util.advance(1, two, 5);
        assertTrue(Util.isEnd(end));
        assertEquals(1, Util.frameState(end));
        assertEquals(end, Util.advance(1, end, 1));
        assertTrue(Util.isEnd(Util.advance(0, Util.frameFor(7), 1)));
        assertEquals(-1, Util.advance(-1, frame, 1));
        assertEquals(-1, Util.advance(1, -1, 1));
    }

    @Test
    public void pointsCopySetSubtractAndScale() {
        final Point point = new Point(2048, -1024);
        // The copy is a new Point while holder is the same object, so set shows through holder
        // only.
        final Point copy = new Point(point);
        final Point holder = point;
        point.set(3072, 512);
        assertEquals(3072, holder.x);
        assertEquals(2048, copy.x);
        final Point difference = point.minus(copy);
        assertNotSame(point, difference);
        assertEquals(1024, difference.x);
        assertEquals(1536, difference.y);
        assertEquals(3072, point.x);
        copy.copyFrom(point);
        // scale(512) halves: 3072 × 512 >> 10 is 1536.
        copy.scale(512);
        assertEquals(1536, copy.x);
        assertEquals(256, copy.y);
    }

    @Test
    public void stringNodeSetsTheValueAtTheCursor() {
        final String[] values = { "off", "on", "auto" };
        // setValue writes into the caller's array at the cursor.
        final StringNode node = new StringNode("sound", values, 3);
        assertEquals(3, node.size());
        node.cursor = 2;
        node.setValue("never");
        assertEquals("never", values[2]);
        assertEquals("off", values[0]);
    }
}
