/*
 * Drives the running MIDlet through MicroEmulator. Before each test, Emulator.start starts the
 * game once per JVM, pauses the update loop, turns sound on and empties the level's objects, and
 * the test then takes the displayed GameCanvas. Tests act on the game through its static state
 * (Game.level, Game.paused, Game.soundOn, Game.musicTrack) and through GameCanvas's static
 * handleKey and handleCommand. They read the music player back through Emulator.player. Since all
 * tests share one MIDlet, paused and soundOn are reset by the next start, and swapSoftKeys is put
 * back in a finally block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.device.DeviceFactory;

/**
 * The MIDlet as MicroEmulator starts it: the level, the screen, the music, pause and resume, keys
 * and the platform request.
 */
public class GameTest
{
    private GameCanvas canvas;

    @Before
    public void start() throws Exception {
        Emulator.start();
        // This is the canvas startApp made current; the cast holds only while no test puts another
        // Displayable on the display.
        this.canvas = (GameCanvas)Display.getDisplay(Game.midlet).getCurrent();
    }

    /**
     * A type-10 sprite with no image and a timer of 1000, added to the level so that Level.update
     * reaches it; the tests take a timer below 1000 as proof that updates ran.
     */
    private static Sprite timerSprite() {
        final Sprite sprite = new Sprite(10, 0, 0, (short)(-1), (byte)0);
        sprite.timer = 1000;
        Game.level.objects.addElement(sprite);
        return sprite;
    }

    @Test
    public void startCreatesTheLevelShowsTheCanvasRunsTheLoopAndPlaysTrack0() throws Exception {
        assertEquals(0, Game.level.mapIndex);
        assertEquals(0, Game.level.hero.imageId);
        assertEquals(DeviceFactory.getDevice().getDeviceDisplay().getFullHeight(), this.canvas.getHeight());
        // startTrack and startPlayer were captured right after the first start, before any test
        // touched the music, so they show what startApp itself did.
        assertEquals(0, Emulator.startTrack);
        assertEquals(Player.STARTED, Emulator.startPlayer.getState());
        final Sprite sprite = GameTest.timerSprite();
        // Unpausing lets the MIDlet's own thread run Level.update; at 50 ms a tick, 300 ms leaves
        // room for several ticks.
        Game.paused = false;
        Thread.sleep(300L);
        assertTrue(sprite.timer < 1000);
    }

    @Test
    public void paintDrawsTheBackgroundTheFramesAndTheEffects() {
        // Positions are fixed point, so 40 << 10 is 40 whole units; the first sprite uses image 1,
        // the ring has no image but a 20 by 20 draw size.
        final Sprite sprite = new Sprite(16, 40 << 10, 0, (short)1, (byte)0);
        sprite.activate();
        final Sprite ring = new Sprite(23, 0, 40 << 10, (short)(-1), (byte)0);
        ring.drawWidth = 20;
        ring.drawHeight = 20;
        ring.activate();
        Game.level.objects.addElement(sprite);
        Game.level.objects.addElement(ring);
        Game.level.hero.setFrame(0, 0);
        // paint is called directly on an offscreen image the size of the canvas, so the pixels can
        // be read back without waiting for a repaint.
        final Image image = Image.createImage(this.canvas.getWidth(), this.canvas.getHeight());
        this.canvas.paint(image.getGraphics());
        final int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        final int width = image.getWidth();
        // Each check samples one pixel at row times width plus column, masking off the alpha byte
        // that getRGB includes.
        assertEquals(0x3080E0, rgb[8 * width + 8] & 0xFFFFFF);
        assertEquals(0xE08030, rgb[8 * width + 48] & 0xFFFFFF);
        assertEquals(10446864, rgb[50 * width] & 0xFFFFFF);
        assertEquals(13740823, rgb[50 * width + 10] & 0xFFFFFF);
        assertEquals(0, rgb[100 * width + 100] & 0xFFFFFF);
    }

    @Test
    public void musicCommandsPlayCloseLeaveAndRestart() throws Exception {
        Game.paused = false;
        // Paused is cleared first; with it, command 4 with argument 2 is expected to record track
        // 2 and start a player for it.
        GameCanvas.handleCommand(4, 2);
        assertEquals(2, Game.musicTrack);
        final Player first = Emulator.player();
        assertEquals(Player.STARTED, first.getState());
        // handleKey(2) is expected to leave the player alone, handleKey(1) to close it and clear
        // the field, and handleKey(3) to return 1 and start a new player for the remembered track.
        GameCanvas.handleKey(2);
        assertSame(first, Emulator.player());
        GameCanvas.handleKey(1);
        assertNull(Emulator.player());
        assertEquals(Player.CLOSED, first.getState());
        assertEquals(1, GameCanvas.handleKey(3));
        assertNotSame(first, Emulator.player());
        assertEquals(Player.STARTED, Emulator.player().getState());
    }

    @Test
    public void musicIsRememberedButSilentWhenSoundIsOffOrPaused() throws Exception {
        // Closing the music first leaves no player from an earlier test.
        GameCanvas.handleKey(1);
        Game.soundOn = false;
        // With sound off the track is still recorded, no player is made, and handleKey(3) still
        // returns 1.
        GameCanvas.handleCommand(4, 1);
        assertEquals(1, Game.musicTrack);
        assertNull(Emulator.player());
        assertEquals(1, GameCanvas.handleKey(3));
        Game.soundOn = true;
        // Game.paused is still true from Emulator.start, and with sound on the command records
        // track 3; handleKey(3) is then expected to return 0 and no player to exist.
        GameCanvas.handleCommand(4, 3);
        assertEquals(3, Game.musicTrack);
        assertEquals(0, GameCanvas.handleKey(3));
        assertNull(Emulator.player());
    }

    @Test
    public void hiddenCanvasPausesTheLevelUntilShown() throws Exception {
        Game.paused = false;
        // hideNotify is expected to stop updates although Game.paused is false, so the timer stays
        // at 1000 through about four ticks of sleep.
        this.canvas.hideNotify();
        final Sprite sprite = GameTest.timerSprite();
        Thread.sleep(200L);
        assertEquals(1000, sprite.timer);
        // After showNotify the timer falls again, while Game.hidden is expected to still be true.
        this.canvas.showNotify();
        Thread.sleep(200L);
        assertTrue(sprite.timer < 1000);
        assertTrue(Game.hidden);
    }

    @Test
    public void pauseAppClosesTheMusicAndStartAppRestoresIt() throws Exception {
        Game.paused = false;
        GameCanvas.handleCommand(4, 0);
        final Player before = Emulator.player();
        // The level is kept to show that a second startApp takes its early return and builds no
        // new Level.
        final Level level = Game.level;
        Game.midlet.pauseApp();
        assertNull(Emulator.player());
        assertEquals(Player.CLOSED, before.getState());
        Game.midlet.startApp();
        assertEquals(Player.STARTED, Emulator.player().getState());
        assertSame(level, Game.level);
    }

    @Test
    public void mapKeyGivesKeypadSoftKeyAndGameActionBits() {
        // mapKey is expected to give one bit per key: keypad digits, pound and each soft key have
        // their own bits, and -6 and -7 trade bits while swapSoftKeys is set.
        assertEquals(32768, this.canvas.mapKey(Canvas.KEY_NUM5));
        assertEquals(1, this.canvas.mapKey(Canvas.KEY_NUM2));
        assertEquals(16384, this.canvas.mapKey(Canvas.KEY_POUND));
        assertEquals(64, this.canvas.mapKey(-6));
        assertEquals(128, this.canvas.mapKey(-7));
        Game.swapSoftKeys = true;
        try {
            assertEquals(128, this.canvas.mapKey(-6));
            assertEquals(64, this.canvas.mapKey(-7));
        }
        finally {
            // Reset in finally so the static flag cannot leak into later tests on the shared
            // MIDlet.
            Game.swapSoftKeys = false;
        }
        // Game actions go through getKeyCode, so the check does not rest on the emulated device's
        // key codes; an unknown code such as -100 still maps to 8192.
        assertEquals(4, this.canvas.mapKey(this.canvas.getKeyCode(Canvas.LEFT)));
        assertEquals(16, this.canvas.mapKey(this.canvas.getKeyCode(Canvas.FIRE)));
        assertEquals(8192, this.canvas.mapKey(-100));
    }

    @Test
    public void platformActionHandsTheUrlToTheMidlet() throws Exception {
        // A one-element array lets the anonymous listener hand the message text back to the test
        // thread.
        final String[] seen = new String[1];
        Message.addListener(new MessageListener() {
            public void showMessage(final int level, final String title, final String text, final Throwable throwable) {
                seen[0] = text;
            }
        });
        // The test waits up to 40 times 50 ms, two seconds, for a MicroEmulator message holding
        // the URL; if none comes, seen[0] stays null and the check below fails with an exception.
        GameCanvas.platformAction(0, "http://localhost/game");
        for (int i = 0; i < 40 && seen[0] == null; ++i) {
            Thread.sleep(50L);
        }
        assertTrue(seen[0].contains("http://localhost/game"));
    }
}
