/**
 * The player's sprite: a Sprite of type 300 in group -1 with no image. Type 300 falls to collision
 * mode -1 in the Sprite constructor, so no frame size is looked up. setState switches between
 * control states, setFrame picks the image and frame, and move advances the animation on each
 * call. Sprite.update for types 7, 22 and 27 drives the hero from outside, through velocity,
 * animFrame and animPending. animPending acts as a token that a sprite clears when it starts its
 * own animation.
 */
public final class Hero extends Sprite
{
    public int      tint;
    public int      spawnCount;
    public short    moveState;
    public boolean  controllable;
    public int      facing;
    public byte     lastInput;
    public int      animFrame;
    public Point    targetPoint;
    public Point    spawnPoint;
    public int      lastDir;
    public boolean  animPending;
    public static final int cellSize = Units.convert(16, false);
    public Point    velocity;
    public int      pathLength;
    public Point    lastPoint;
    public static int instanceCount;
    public int      speed;
    public int      stepCount;
    public int      lastAnim;
    public int      pathIndex;
    public static final int HERO_SIGHT_MAX_DIST;

    public Hero() {
        super(300, 0, 0, (short)(-1), (byte)(-1));
        ++Hero.instanceCount;
        this.spawnCount = 0;
        this.moveState = 0;
        this.speed = 30;
        this.animFrame = -1;
        this.lastAnim = -1;
        this.lastDir = 1;
        this.stepCount = 1;
        this.pathIndex = -1;
        this.pathLength = -1;
        this.controllable = true;
        this.animPending = true;
        this.lastInput = -1;
        super.worldPos = new Point();
        super.pos = new Point();
        this.spawnPoint = new Point();
        this.velocity = new Point();
        this.targetPoint = new Point();
        this.lastPoint = new Point();
        this.tint = 10878976;
    }

    /**
     * Mode 0 shows image 0 at sequence, which is animFrame from 0 to 7. Mode 1 shows image 1 frame
     * 0, and mode 3 shows image 1 frame 1. Any other mode keeps the current image at frame 0.
     * Speed is always reset to 1.
     */
    public final void setFrame(final int mode, final int sequence) {
        int frame = 0;
        switch (mode) {
            case 0: {
                super.imageId = 0;
                frame = sequence;
                break;
            }
            case 1: {
                super.imageId = 1;
                frame = 0;
                break;
            }
            case 3: {
                super.imageId = 1;
                frame = 1;
                break;
            }
        }
        super.frame = Util.frameFor(frame, 0);
        super.drawWidth = Util.widths[super.imageId];
        super.drawHeight = Util.heights[super.imageId];
        // The 30 set by the constructor lasts only until the first call here.
        this.speed = 1;
    }

    public final void move() {
        if (this.moveState != 3) {
            // In state 0, once Util.isEnd holds for an image 1 frame, the hero returns to image 0
            // sequence 0 before advancing. State 3 stops advancing entirely.
            if (super.imageId == 1 && this.moveState == 0 && Util.isEnd(super.frame)) {
                this.setFrame(0, 0);
            }
            super.frame = Util.advance(super.imageId, super.frame, this.speed);
        }
    }

    public final void setState(final short moveState) {
        this.moveState = moveState;
        switch (this.moveState) {
            // State 2 shows image 1 frame 1, then stores 0 and falls through, so the hero ends in
            // state 0 and is controllable.
            case 2: {
                this.setFrame(3, -1);
                this.moveState = 0;
            }
            case 0: {
                this.controllable = true;
                break;
            }
            case 1: {
                super.delay = 0;
                this.setFrame(1, -1);
                this.controllable = false;
                super.phase = 25;
                break;
            }
            case 3: {
                // Passes imageId as the mode, so image 0 becomes mode 0 sequence 0 and image 1
                // becomes mode 1 frame 0.
                this.setFrame(super.imageId, 0);
                break;
            }
        }
    }

    static {
        Hero.instanceCount = 0;
        HERO_SIGHT_MAX_DIST = Util.mulFix(8192, 8192);
    }
}
