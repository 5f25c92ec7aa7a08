import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It holds the state the other classes share, starts the level, the canvas and the
 * update loop, and stops and restores the music around a pause.
 */
public final class Game extends MIDlet implements Runnable
{
    public static Game midlet;
    public static Level level;
    public static boolean hidden;
    public static boolean paused;
    public static boolean swapSoftKeys;
    public static boolean soundOn = true;
    public static byte musicTrack = -1;
    private GameCanvas canvas;

    /**
     * The bytes of the resource /resId.png, or null when it cannot be read.
     */
    public static byte[] loadBytes(final int resId) {
        try {
            final InputStream stream = Game.midlet.getClass().getResourceAsStream("/" + resId + ".png");
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            stream.close();
            return bytes.toByteArray();
        }
        catch (Exception ex) {
            return null;
        }
    }

    public static void flush() {
        System.gc();
    }

    /**
     * The first call sets up the game and plays track 0. A call after a pause restores the
     * remembered track.
     */
    @Override
    protected void startApp() {
        if (this.canvas != null) {
            GameCanvas.handleKey(3);
            return;
        }
        Game.midlet = this;
        // Sprite reads Game.level.mapIndex, so the level is set before any sprite is made.
        Game.level = new Level(0);
        this.canvas = new GameCanvas();
        Display.getDisplay(this).setCurrent(this.canvas);
        new Thread(this).start();
        GameCanvas.handleCommand(4, 0);
    }

    @Override
    protected void pauseApp() {
        GameCanvas.handleKey(1);
    }

    @Override
    protected void destroyApp(final boolean unconditional) {
        GameCanvas.handleKey(1);
    }

    /**
     * The update loop: each tick updates the level unless paused, then repaints.
     */
    public void run() {
        while (true) {
            if (!Game.paused) {
                Game.level.update();
            }
            this.canvas.repaint();
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException ex) {}
        }
    }
}
