/*
 * Checks Sprite, Hero and GameObject behaviour on the level of the started game. Emulator.start
 * pauses the loop and clears the objects. The setup then resets the hero's state, frame, group,
 * animPending flag and velocity so earlier tests leave nothing behind. Objects are added to
 * Game.level.objects and driven by calling Level.update directly. Each call is one tick: the
 * objects in the order added, then the hero's move. Some set-ups read Game.level.mapIndex when a
 * sprite is made, so tests that change it put it back to 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Sprites, the hero and the level's objects on the started game's level, run by Level.update.
 */
public class SpriteTest
{
    private Hero hero;

    @Before
    public void start() throws Exception {
        Emulator.start();
        this.hero = Game.level.hero;
        this.hero.setState((short)0);
        this.hero.setFrame(0, 0);
        this.hero.group = 0;
        this.hero.animPending = true;
        this.hero.velocity.set(0, 0);
    }

    /**
     * Sprites start at the origin with a zero flag byte; an imageId of -1 gives a sprite without
     * frames.
     */
    private static Sprite add(final int type, final int imageId) {
        final Sprite sprite = new Sprite(type, 0, 0, (short)imageId, (byte)0);
        Game.level.objects.addElement(sprite);
        return sprite;
    }

    /**
     * Runs updates on the test thread; the MIDlet's own loop stays idle because Emulator.start set
     * Game.paused.
     */
    private static void update(final int times) {
        for (int i = 0; i < times; ++i) {
            Game.level.update();
        }
    }

    @Test
    public void setUpTakesTheCollisionModeAndSizeFromTheLevelsMap() {
        // Sizes are fixed point, 21 << 10 being 21 units, while screenPos is expected in whole
        // units, so a world y of 5 << 10 shows as 5.
        final Sprite circle = new Sprite(0, 0, 5 << 10, (short)(-1), (byte)0);
        assertEquals(0, circle.collisionMode);
        assertEquals(21 << 10, circle.width);
        assertEquals(22 << 10, circle.height);
        assertEquals(5, circle.screenPos.y);
        // Type 10 gets box mode 1, type 6 starts triggered, and type 23 gets mode -1, which is
        // expected never to hit.
        assertEquals(1, new Sprite(10, 0, 0, (short)(-1), (byte)0).collisionMode);
        assertTrue(new Sprite(6, 0, 0, (short)(-1), (byte)0).triggered);
        final Sprite none = new Sprite(23, 0, 0, (short)(-1), (byte)0);
        assertEquals(-1, none.collisionMode);
        assertFalse(none.checkHit(this.hero));
        // The same type made on map 2 gets a different width, so the size is chosen by mapIndex at
        // construction; finally puts map 0 back for the other tests.
        Game.level.mapIndex = 2;
        try {
            assertEquals(32 << 10, new Sprite(0, 0, 0, (short)(-1), (byte)0).width);
        }
        finally {
            Game.level.mapIndex = 0;
        }
    }

    @Test
    public void circleTestWidensByTypeAndKeepsTheOffset() {
        final Sprite plain = new Sprite(0, 0, 0, (short)(-1), (byte)0);
        final Sprite wide = new Sprite(20, 0, 0, (short)(-1), (byte)0);
        final Sprite launcher = new Sprite(7, 0, 0, (short)(-1), (byte)0);
        plain.width = 21504;
        wide.width = 21504;
        launcher.width = 21504;
        // The centre is at 10752, 10752. Radii: 18944, 13568 and 10880.
        this.hero.worldPos.set(10752 + 12000, 10752);
        // At 12000 right of the centre the hero is within the first two radii but beyond the
        // launcher's.
        assertTrue(plain.checkHit(this.hero));
        // After a hit, pos is expected to hold the hero's offset from the centre.
        assertEquals(12000, plain.pos.x);
        assertEquals(0, plain.pos.y);
        assertTrue(wide.checkHit(this.hero));
        assertFalse(launcher.checkHit(this.hero));
        this.hero.worldPos.set(10752 + 14000, 10752);
        assertFalse(wide.checkHit(this.hero));
        this.hero.worldPos.set(10752 + 9000, 10752);
        assertTrue(launcher.checkHit(this.hero));
        // A running timer is expected to stop the launcher from hitting even within reach.
        launcher.timer = 5;
        assertFalse(launcher.checkHit(this.hero));
        // At the exact centre there is no hit, and a hero in group 1 is not hit either.
        this.hero.worldPos.set(10752, 10752);
        assertFalse(plain.checkHit(this.hero));
        this.hero.worldPos.set(10752 + 1000, 10752);
        this.hero.group = 1;
        assertFalse(plain.checkHit(this.hero));
    }

    @Test
    public void boxTestPushesOutOfTheSideItWasHitFrom() {
        final Sprite box = new Sprite(10, 0, 0, (short)(-1), (byte)0);
        // 14336 wide and 25600 high; the hero is 8192 wide and 65536 high.
        final int[][] cases = { { 16384, 5000, 1024, 0 }, { 5000, 26600, 0, 1024 }, { 16384, 26600, 1024, 0 }, { -2048, 5000, -1024, 0 }, { 5000, -1000, 0, -1024 } };
        // Each case is hero x, hero y, then the expected pos x and y: a push of one unit (1024)
        // out of the side the hero came from, right, below, a corner where x wins, left and above.
        for (int i = 0; i < cases.length; ++i) {
            this.hero.worldPos.set(cases[i][0], cases[i][1]);
            assertTrue(box.checkHit(this.hero));
            assertEquals(cases[i][2], box.pos.x);
            assertEquals(cases[i][3], box.pos.y);
        }
        // The hero's left edge, 4096 from its centre, lands exactly on the box's right side at
        // 14336, and touching is not a hit.
        this.hero.worldPos.set(14336 + 4096, 5000);
        assertFalse(box.checkHit(this.hero));
    }

    @Test
    public void countdownsDeactivateAfterTheirTypesLength() {
        // Each pair is a type and its expected length: delay counts up from 0 by one per update to
        // the length, and the next update sets it to -1.
        final int[][] lengths = { { 0, 18 }, { 1, 24 }, { 12, 40 } };
        for (int i = 0; i < lengths.length; ++i) {
            final Sprite sprite = SpriteTest.add(lengths[i][0], -1);
            sprite.delay = 0;
            SpriteTest.update(lengths[i][1]);
            assertEquals(lengths[i][1], sprite.delay);
            SpriteTest.update(1);
            assertEquals(-1, sprite.delay);
        }
        // An animation out of frame state 0 starts the count, and deactivation ends it.
        final Sprite animated = SpriteTest.add(2, 1);
        animated.delay = -1;
        animated.activate();
        SpriteTest.update(1);
        // One update after activation starts the count at 0; 25 more bring the frame back to state
        // 0, and one more ends the count.
        assertEquals(0, animated.delay);
        SpriteTest.update(25);
        assertEquals(0, Util.frameState(animated.frame));
        SpriteTest.update(1);
        assertEquals(-1, animated.delay);
    }

    @Test
    public void type30WaitsForActivationThenFiresItsFollowUpOnce() {
        // Two type-23 targets, ids 0 and 1 on channel 23; only the first is active.
        final Sprite first = SpriteTest.add(23, -1);
        final Sprite second = SpriteTest.add(23, -1);
        first.activate();
        // Row 0 of GameCanvas.frameSizes stops at type 29, so type 30 is made on map 2.
        Game.level.mapIndex = 2;
        final Sprite follow = SpriteTest.add(30, -1);
        Game.level.mapIndex = 0;
        // trackId 1 on channel 23 aims the follow-up at the second target.
        follow.subState = 1;
        follow.trackId = 1;
        follow.channel = 23;
        // Not yet activated, 30 updates leave delay at 0.
        SpriteTest.update(30);
        assertEquals(0, follow.delay);
        follow.activate();
        // Active with the level ready, 25 updates fire the follow-up once: the second target's
        // subState becomes 1, the first stays 0 and the sprite's own drops to 0.
        Game.level.ready = true;
        try {
            SpriteTest.update(25);
        }
        finally {
            Game.level.ready = false;
        }
        assertEquals(1, second.subState);
        assertEquals(0, first.subState);
        assertEquals(0, follow.subState);
        // Not ready, a hero in state 3 is sent down and event 0 of channel 11 fires.
        final Sprite event = SpriteTest.add(11, -1);
        // Reset for a second run with the level not ready and eventId 0, reaching the type-11
        // sprite just added.
        follow.subState = 1;
        follow.eventId = 0;
        follow.delay = 0;
        this.hero.setState((short)3);
        SpriteTest.update(25);
        // 1024 is one whole unit per tick in fixed point.
        assertEquals(1024, this.hero.velocity.y);
        assertEquals(0, follow.subState);
    }

    @Test
    public void timersDeactivateOnlyOnceTheAnimationHasEnded() {
        // Type 10 with image 1: a timer of 1 is expected to wait until the frame's row has ended,
        // then reach 0 and return the frame to state 0.
        final Sprite sprite = SpriteTest.add(10, 1);
        sprite.activate();
        sprite.timer = 1;
        SpriteTest.update(3);
        assertEquals(1, sprite.timer);
        assertEquals(1, Util.frameState(sprite.frame));
        assertTrue(Util.isEnd(sprite.frame));
        SpriteTest.update(1);
        assertEquals(0, sprite.timer);
        assertEquals(0, Util.frameState(sprite.frame));
    }

    @Test
    public void launchersSendTheHeroAlongTheirAngleAndFireTheirEvent() {
        // The event sprite is the first type-11 object, the one eventId 0 reaches.
        final Sprite event = SpriteTest.add(11, 1);
        final Sprite launcher = SpriteTest.add(22, 1);
        launcher.angle = 90;
        // With timer 2 the first update starts the launch animation and takes the hero's
        // animation; the second launches.
        launcher.timer = 2;
        launcher.eventId = 0;
        SpriteTest.update(1);
        assertFalse(this.hero.animPending);
        assertEquals(1, Util.frameState(launcher.frame));
        SpriteTest.update(1);
        assertEquals(0, this.hero.velocity.x);
        // -230400 is -225 << 10: at 90 degrees all the speed goes into y, and cos 90 rounds to 0
        // so x stays 0.
        assertEquals(-230400, this.hero.velocity.y);
        assertEquals(1, Util.frameState(event.frame));
        // After the launch the launcher's frame is back at state 0 and the event sprite is running
        // in state 1.
        assertEquals(0, Util.frameState(launcher.frame));
        // An angle of -1 skips the launch but still fires the event.
        final Sprite skip = SpriteTest.add(7, -1);
        // Type 7 with angle -1 leaves the velocity at 0 but fires the event again after it was
        // deactivated.
        skip.angle = -1;
        skip.timer = 1;
        skip.eventId = 0;
        event.deactivate();
        this.hero.velocity.set(0, 0);
        SpriteTest.update(1);
        assertEquals(0, this.hero.velocity.y);
        assertEquals(1, Util.frameState(event.frame));
    }

    @Test
    public void aimerCyclesTheHeroThenFiresItsTrack() {
        final Sprite target = SpriteTest.add(23, -1);
        final Sprite aimer = SpriteTest.add(27, -1);
        // While timer counts down the hero's animation cycles; trackId 0 on channel 23 targets the
        // first type-23 sprite, and loopId 5 is expected to become its timer.
        aimer.timer = 27;
        aimer.trackId = 0;
        aimer.channel = 23;
        aimer.loopId = 5;
        // Starting from animFrame -1, two updates leave animFrame at 1 and the hero's frame in
        // state 1.
        this.hero.animFrame = -1;
        SpriteTest.update(2);
        assertEquals(1, this.hero.animFrame);
        assertEquals(1, Util.frameState(this.hero.frame));
        SpriteTest.update(1);
        assertFalse(this.hero.animPending);
        SpriteTest.update(24);
        assertEquals(1, target.subState);
        assertEquals(5, target.timer);
        // Triggered, it hands the animation back, fires its event and launches the hero.
        final Sprite event = SpriteTest.add(11, 1);
        // Triggered with timer 2: after two updates animPending is back, and unlike the launcher,
        // angle 90 here moves the hero along x at 30 units (30720 is 30 << 10); the event's timer
        // is 0 and triggered is cleared.
        aimer.triggered = true;
        aimer.timer = 2;
        aimer.angle = 90;
        aimer.eventId = 0;
        SpriteTest.update(2);
        assertTrue(this.hero.animPending);
        assertEquals(30720, this.hero.velocity.x);
        assertEquals(0, event.timer);
        assertEquals(1, Util.frameState(event.frame));
        assertFalse(aimer.triggered);
    }

    @Test
    public void pausedSpritesStayAndFramesAdvanceByPhase() {
        // Type 5 with image 1: one update puts the frame at row 1, step 1.
        final Sprite sprite = SpriteTest.add(5, 1);
        sprite.activate();
        SpriteTest.update(1);
        assertEquals(Util.frameFor(1, 1), sprite.frame);
        // A paused sprite is skipped, so its frame does not move.
        sprite.paused = true;
        SpriteTest.update(1);
        assertEquals(Util.frameFor(1, 1), sprite.frame);
        sprite.paused = false;
        // Image 1 is 64 wide in 16-pixel frames, so its rows have 4 columns; with phase 2, step 1
        // moves to 3, the last, and is flagged as the end.
        sprite.phase = 2;
        SpriteTest.update(1);
        assertTrue(Util.isEnd(sprite.frame));
        // Without an image the frame stays -1.
        assertEquals(-1, SpriteTest.add(5, -1).frame);
    }

    @Test
    public void heroFramesReturnToImage0AndStatesSetControl() {
        this.hero.setFrame(0, 5);
        assertEquals(0, this.hero.imageId);
        assertEquals(5, Util.frameState(this.hero.frame));
        assertEquals(16, this.hero.drawWidth);
        // State 1 takes control away and switches to image 1 at state 0 with phase 25.
        this.hero.setState((short)1);
        assertFalse(this.hero.controllable);
        assertEquals(1, this.hero.imageId);
        assertEquals(0, Util.frameState(this.hero.frame));
        assertEquals(25, this.hero.phase);
        // In state 3 five updates leave the frame exactly as it was.
        this.hero.setState((short)3);
        final int frozen = this.hero.frame;
        SpriteTest.update(5);
        assertEquals(frozen, this.hero.frame);
        assertFalse(this.hero.controllable);
        // State 2 gives control back at frame state 1; once that row ends, one more update returns
        // the hero to image 0, state 0.
        this.hero.setState((short)2);
        assertEquals(0, this.hero.moveState);
        assertTrue(this.hero.controllable);
        assertEquals(1, Util.frameState(this.hero.frame));
        SpriteTest.update(3);
        assertTrue(Util.isEnd(this.hero.frame));
        SpriteTest.update(1);
        assertEquals(0, this.hero.imageId);
        assertEquals(0, Util.frameState(this.hero.frame));
    }

    @Test
    public void levelEventsReachTheirTargetsThroughTrigger() {
        final Sprite first = SpriteTest.add(23, -1);
        final Sprite second = SpriteTest.add(23, -1);
        // Type 104 on channel 23 with trackId 1: on the third update it is expected to set the
        // second sprite's subState to 1 and timer to endEventId 7, and its own timer to -1.
        final GameObject alarm = new GameObject(104);
        alarm.timer = 150;
        alarm.trackId = 1;
        alarm.channel = 23;
        alarm.endEventId = 7;
        Game.level.objects.addElement(alarm);
        SpriteTest.update(2);
        assertEquals(0, second.subState);
        SpriteTest.update(1);
        assertEquals(1, second.subState);
        assertEquals(7, second.timer);
        assertEquals(-1, alarm.timer);
        second.deactivate();
        // Type 101 takes the ids in soundIds as targets on channel 23 in order: id 1 at once, id 0
        // three updates later; three more leave delay -1 and repeatIndex back at 0.
        final GameObject sequence = new GameObject(101);
        sequence.soundIds = new short[] { 1, 0 };
        sequence.channel = 23;
        sequence.timer = 2;
        Game.level.objects.addElement(sequence);
        SpriteTest.update(1);
        assertEquals(1, second.subState);
        assertEquals(0, first.subState);
        SpriteTest.update(3);
        assertEquals(1, first.subState);
        SpriteTest.update(3);
        assertEquals(-1, sequence.delay);
        assertEquals(0, sequence.repeatIndex);
    }

    @Test
    public void triggerAddressesTheIdthObjectOfTheChannel() {
        // trigger matches channel against the object's type, so id 1 is the second of these two.
        final GameObject first = new GameObject(104);
        final GameObject second = new GameObject(104);
        Game.level.objects.addElement(first);
        Game.level.objects.addElement(second);
        Game.level.trigger(1, 104, false);
        assertFalse(first.paused);
        assertTrue(second.paused);
        // Ids 2 and -1 match no object, since the count starts at 0 and only two exist; nothing
        // changes.
        Game.level.trigger(2, 104, false);
        Game.level.trigger(-1, 104, false);
        assertFalse(first.paused);
        // A next of 9 sets the timer as well as running the object again.
        Game.level.trigger(1, 104, 9, true);
        assertFalse(second.paused);
        assertEquals(9, second.timer);
        // Paused when off, the object is expected to keep its timer at 400 through ten updates.
        second.timer = 400;
        Game.level.trigger(1, 104, false);
        SpriteTest.update(10);
        assertEquals(400, second.timer);
    }
}
