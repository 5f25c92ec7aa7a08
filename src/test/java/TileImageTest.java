/*
 * Checks TileImage against the game's packaged PNGs, read through the started MIDlet, so
 * Emulator.start runs first. Image 1 is 64 by 32 and image 0 is 128 high. An image is either
 * decoded when made or held as raw bytes until release decodes it. Regions, splits and drawing are
 * checked by reading pixels back from a 40 by 40 offscreen image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * Images from the started game's resources, their regions and their drawing.
 */
public class TileImageTest
{
    @Before
    public void start() throws Exception {
        Emulator.start();
    }

    /**
     * Paints tile at 2, 2 onto black, plain when transform is -1 and otherwise with that
     * transform, and returns the pixels with alpha masked off.
     */
    private static int[] paint(final TileImage tile, final int transform) {
        final Image image = Image.createImage(40, 40);
        final Graphics graphics = image.getGraphics();
        graphics.setColor(0);
        graphics.fillRect(0, 0, 40, 40);
        if (transform == -1) {
            tile.draw(graphics, 2, 2);
        }
        else {
            tile.drawTransformed(graphics, 2, 2, transform);
        }
        final int[] rgb = new int[40 * 40];
        image.getRGB(rgb, 0, 40, 0, 0, 40, 40);
        for (int i = 0; i < rgb.length; ++i) {
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    @Test
    public void loadsFromAResourceAtOnceOrOnRelease() {
        final TileImage now = new TileImage(1);
        assertEquals(64, now.width);
        assertEquals(32, now.height);
        // fromResource leaves image null; the first release decodes it and drops rawData, and a
        // second release keeps the same Image.
        final TileImage later = TileImage.fromResource(0);
        assertNull(later.image);
        later.release();
        assertNull(later.rawData);
        assertEquals(128, later.height);
        final Image image = later.image;
        later.release();
        assertSame(image, later.image);
    }

    @Test
    public void loadsFromBytesOrASliceAndSwallowsBadData() {
        final byte[] png = Game.loadBytes(1);
        // The PNG sits 3 bytes into a buffer 6 bytes longer, so the offset and length forms must
        // read exactly the PNG.
        final byte[] padded = new byte[png.length + 6];
        System.arraycopy(png, 0, padded, 3, png.length);
        assertEquals(64, new TileImage(png).width);
        assertEquals(64, new TileImage(padded, 3, png.length).width);
        final TileImage copy = TileImage.fromBytes(padded, 3, png.length);
        assertNull(copy.image);
        copy.release();
        assertEquals(32, copy.height);
        // Bytes that do not decode leave image null and width 0; resource 7 is expected to be
        // unreadable.
        final TileImage bad = new TileImage(new byte[] { 1, 2, 3 });
        assertNull(bad.image);
        assertEquals(0, bad.width);
        assertNull(new TileImage(7).image);
    }

    @Test
    public void regionsSplitAndClipAtTheEdges() {
        final TileImage sheet = new TileImage(1);
        // A 16 by 16 region at 60, 20 is clipped to the 4 by 12 still inside the 64 by 32 sheet.
        final TileImage edge = new TileImage(sheet, 60, 20, 16, 16);
        assertEquals(4, edge.width);
        assertEquals(12, edge.height);
        // 64 by 32 in 16-pixel tiles is 4 columns by 2 rows, 8 tiles sharing the sheet's Image; a
        // 50-wide region holds 3 whole columns, 6 tiles.
        final TileImage[] tiles = sheet.split(16, 16);
        assertEquals(8, tiles.length);
        assertSame(sheet.image, tiles[7].image);
        assertEquals(6, new TileImage(sheet, 0, 0, 50, 32).split(16, 16).length);
        final TileImage[] columns = sheet.splitColumns(4);
        assertEquals(4, columns.length);
        assertEquals(32, columns[0].height);
    }

    @Test
    public void drawsTheRegionPlainOrTransformed() {
        final TileImage column = new TileImage(1).splitColumns(4)[1];
        int[] rgb = TileImageTest.paint(column, -1);
        // Column 1 covers x 16 to 31, drawn at 2, 2 it spans x 2 to 17 and y 2 to 33, so x 10, y
        // 30 is inside and x 30, y 10 outside; rotated, the two swap.
        assertEquals(0xE08030, rgb[30 * 40 + 10]);
        assertEquals(0, rgb[10 * 40 + 30]);
        // 5 is TRANS_ROT90: the 16 by 32 column lies on its side.
        rgb = TileImageTest.paint(column, 5);
        assertEquals(0, rgb[30 * 40 + 10]);
        assertEquals(0xE08030, rgb[10 * 40 + 30]);
    }
}
