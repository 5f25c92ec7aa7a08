/*
 * Wraps an LCDUI Image and draws a rectangle of it with Graphics.drawRegion, anchored top-left (20
 * is TOP | LEFT). Images are decoded from resource bytes or byte ranges, or taken as given.
 * fromResource and fromBytes only store bytes, and release decodes them later. The region
 * constructor and split make tiles that share one Image, each with its own offset and clipped
 * size.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileImage
{
    public Image    image;
    public byte[]   rawData;
    private int transform;
    private int regionX;
    private int regionY;
    public short    width;
    public short    height;

    public TileImage(final int resId) {
        this.transform = 0;
        this.loadImage(Game.loadBytes(resId));
    }

    public TileImage() {
        this.transform = 0;
    }

    public TileImage(final Image image) {
        this.transform = 0;
        this.image = image;
        this.width = (short)this.image.getWidth();
        this.height = (short)this.image.getHeight();
    }

    /**
     * Keeps the resource bytes undecoded; image stays null until release is called.
     */
    public static TileImage fromResource(final int resId) {
        final TileImage tileImage = new TileImage();
        tileImage.rawData = Game.loadBytes(resId);
        return tileImage;
    }

    /**
     * Decodes rawData into image and then drops the bytes, so a second call has nothing left to
     * decode.
     */
    public final void release() {
        this.loadImage(this.rawData);
        this.rawData = null;
    }

    public TileImage(final byte[] data) {
        this.transform = 0;
        this.loadImage(data);
    }

    public TileImage(final byte[] data, final int offset, final int length) {
        this.transform = 0;
        this.loadImageRange(data, offset, length);
    }

    public static TileImage fromBytes(final byte[] data, final int offset, final int length) {
        final TileImage tileImage = new TileImage();
        tileImage.rawData = new byte[length];
        // Copies the range so the caller's array can change afterwards; an out-of-range offset or
        // length throws here.
        System.arraycopy(data, offset, tileImage.rawData, 0, length);
        return tileImage;
    }

    private void loadImage(final byte[] data) {
        try {
            // Game.flush runs before each full-array decode. A decode failure is swallowed,
            // leaving image and the sizes as they were, which is null and 0 on a new object.
            Game.flush();
            this.image = Image.createImage(data, 0, data.length);
            this.width = (short)this.image.getWidth();
            this.height = (short)this.image.getHeight();
        }
        catch (Exception ex) {}
    }

    private void loadImageRange(final byte[] data, final int offset, final int length) {
        try {
            this.image = Image.createImage(data, offset, length);
            this.width = (short)this.image.getWidth();
            this.height = (short)this.image.getHeight();
        }
        catch (Exception ex) {}
    }

    public TileImage(final TileImage source, final int x, final int y, final int width, final int height) {
        this.transform = 0;
        this.image = source.image;
        this.regionX = x;
        this.regionY = y;
        // The region shares the source image and is clipped at its edges. A 100-pixel source with
        // regionX 96 and a width of 16 gives width 4.
        this.width = (short)Math.min(width, this.image.getWidth() - this.regionX);
        this.height = (short)Math.min(height, this.image.getHeight() - this.regionY);
    }

    public final TileImage[] splitColumns(final int count) {
        // Makes equal-width, full-height columns. A 100-pixel width split into 3 gives 33-pixel
        // tiles and drops one pixel, and a count of 0 throws ArithmeticException.
        return this.split(this.width / count, this.height);
    }

    /**
     * Makes tiles in row-major order, dropping any leftover strips. A 100 by 40 image
     * split 16 by 16 gives 6 by 2 = 12 tiles.
     */
    public final TileImage[] split(final int tileWidth, final int tileHeight) {
        final int columns = this.width / tileWidth;
        final TileImage[] tiles = new TileImage[columns * (this.height / tileHeight)];
        int index = 0;
        for (int i = 0; i < this.height / tileHeight; ++i) {
            for (int j = 0; j < columns; ++j) {
                tiles[index++] = new TileImage(this, j * tileWidth, i * tileHeight, tileWidth, tileHeight);
            }
        }
        return tiles;
    }

    public final void draw(final Graphics graphics, final int x, final int y) {
        // transform is only ever 0, so draw never rotates or mirrors; drawTransformed takes a
        // transform on each call.
        graphics.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, this.transform, x, y, 20);
    }

    public final void drawTransformed(final Graphics graphics, final int x, final int y, final int transform) {
        // Skipped only when the region is fully left of and above the origin. transform is a Sprite
        // transform constant.
        if (x + this.width < 0 && y + this.height < 0) {
            return;
        }
        graphics.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, transform, x, y, 20);
    }
}
