import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image or a rectangular region of one. Decoding failures are swallowed, leaving image null and
 * the size 0.
 */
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
     * Only keeps the bytes. image stays null until release decodes them.
     */
    public static TileImage fromResource(final int resId) {
        final TileImage tileImage = new TileImage();
        tileImage.rawData = Game.loadBytes(resId);
        return tileImage;
    }

    /**
     * Decodes rawData into image and drops the bytes. A second call finds rawData null, and the
     * caught exception leaves the current image in place.
     */
    public final void release() {
        this.loadImage(this.rawData);
        this.rawData = null;
    }

    public TileImage(final byte[] data) {
        this.transform = 0;
        this.loadImage(data);
    }

    public TileImage(final byte[] data, final int n, final int n2) {
        this.transform = 0;
        this.loadImageRange(data, n, n2);
    }

    public static TileImage fromBytes(final byte[] array, final int dstPos, final int length) {
        final TileImage tileImage = new TileImage();
        tileImage.rawData = new byte[length];
        System.arraycopy(array, dstPos, tileImage.rawData, 0, length);
        return tileImage;
    }

    private void loadImage(final byte[] array) {
        try {
            Game.flush();
            this.image = Image.createImage(array, 0, array.length);
            this.width = (short)this.image.getWidth();
            this.height = (short)this.image.getHeight();
        }
        catch (Exception ex) {}
    }

    private void loadImageRange(final byte[] array, final int n, final int n2) {
        try {
            this.image = Image.createImage(array, n, n2);
            this.width = (short)this.image.getWidth();
            this.height = (short)this.image.getHeight();
        }
        catch (Exception ex) {}
    }

    public TileImage(final TileImage tileImage, final int n, final int n2, final int n3, final int n4) {
        this.transform = 0;
        this.image = tileImage.image;
        this.regionX = n;
        this.regionY = n2;
        // The region shares the source image and is clipped at its edges. A 100-pixel source with
        // regionX 96 and n3 16 gives width 4.
        this.width = (short)Math.min(n3, this.image.getWidth() - this.regionX);
        this.height = (short)Math.min(n4, this.image.getHeight() - this.regionY);
    }

    public final TileImage[] splitColumns(final int n) {
        return this.split(this.width / n, this.height);
    }

    /**
     * Makes n by n2 tiles in row-major order, dropping any leftover strips. A 100 by 40 image
     * split 16 by 16 gives 6 by 2 = 12 tiles.
     */
    public final TileImage[] split(final int n, final int n2) {
        final int width = this.width / n;
        final TileImage[] array = new TileImage[width * (this.height / n2)];
        int n3 = 0;
        for (int i = 0; i < this.height / n2; ++i) {
            for (int j = 0; j < width; ++j) {
                array[n3++] = new TileImage(this, j * n, i * n2, n, n2);
            }
        }
        return array;
    }

    public final void draw(final Graphics graphics, final int n, final int n2) {
        // Anchor 20 is TOP | LEFT.
        graphics.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, this.transform, n, n2, 20);
    }

    public final void drawTransformed(final Graphics graphics, final int n, final int n2, final int n3) {
        // Skipped only when the region lies fully left of and above the origin. n3 is a Sprite
        // transform constant.
        if (n + this.width < 0 && n2 + this.height < 0) {
            return;
        }
        graphics.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, n3, n, n2, 20);
    }
}
