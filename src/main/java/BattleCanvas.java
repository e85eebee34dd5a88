import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

/**
 * Several fields are package-visible, and drawPickups changes attackLevel and weaponCharges
 * through the pickup Sprite's owner reference rather than through this. All timing comes from the
 * single frameCount field, so anything that bumps or resets it shifts animation rates, pickup
 * timing and respawns together.
 */
public final class BattleCanvas extends Canvas {

    /**
     * Allocates every sprite frame array and fills it from resource PNGs; updateGame calls it when
     * the loading timer reaches 15. The array sizes set the animation lengths used elsewhere: up
     * and down walking have three frames, left and right walking and the attack poses two, every
     * hurt sequence three and the explosion four. A missing resource throws IOException, which is
     * only printed, so every image after the failed one stays null and later drawing with it would
     * fail.
     */
    private void loadImages() {
        this.playerUpFrames = new Image[3];
        this.playerDownFrames = new Image[3];
        this.playerLeftFrames = new Image[2];
        this.playerRightFrames = new Image[2];
        this.playerHitFrames = new Image[3];
        this.playerUpAttackFrames = new Image[2];
        this.playerDownAttackFrames = new Image[2];
        this.playerLeftAttackFrames = new Image[2];
        this.playerRightAttackFrames = new Image[2];
        this.weaponFrames = new Image[3];
        this.weaponFramesAlt = new Image[3];
        this.bossUpFrames = new Image[2];
        this.bossLeftFrames = new Image[2];
        this.bossRightFrames = new Image[2];
        this.bossDownFrames = new Image[2];
        this.bossUpLeftFrames = new Image[2];
        this.bossDownLeftFrames = new Image[2];
        this.bossUpRightFrames = new Image[2];
        this.bossDownRightFrames = new Image[2];
        this.bossHurtFrames = new Image[3];
        this.enemyUpFrames = new Image[2];
        this.enemyLeftFrames = new Image[2];
        this.enemyRightFrames = new Image[2];
        this.enemyDownFrames = new Image[2];
        this.enemyUpLeftFrames = new Image[2];
        this.enemyDownLeftFrames = new Image[2];
        this.enemyUpRightFrames = new Image[2];
        this.enemyDownRightFrames = new Image[2];
        this.enemyHurtFrames = new Image[3];
        // The four explosion frames are drawn for blastPhase 6 to 9, at index blastPhase - 6.
        this.blastFrames = new Image[4];
        try {
            // Walk frames feed drawPlayer and movePlayer, whose wrap bounds read these lengths;
            // the t* frames replace the walk frames at attack level 4 in poses 0 and 1.
            this.playerUpFrames[0] = Image.createImage("/play/pu0.png");
            this.playerUpFrames[1] = Image.createImage("/play/pu1.png");
            this.playerUpFrames[2] = Image.createImage("/play/pu2.png");
            this.playerDownFrames[0] = Image.createImage("/play/pd0.png");
            this.playerDownFrames[1] = Image.createImage("/play/pd1.png");
            this.playerDownFrames[2] = Image.createImage("/play/pd2.png");
            // The hit frames are the player's hit pose and death animation, and frame 0 also sizes
            // the player's box in the enemy attack and pickup tests.
            this.playerHitFrames[0] = Image.createImage("/play/ph0.png");
            this.playerHitFrames[1] = Image.createImage("/play/ph1.png");
            this.playerHitFrames[2] = Image.createImage("/play/ph2.png");
            this.playerLeftFrames[0] = Image.createImage("/play/pl0.png");
            this.playerLeftFrames[1] = Image.createImage("/play/pl1.png");
            this.playerRightFrames[0] = Image.createImage("/play/pr0.png");
            this.playerRightFrames[1] = Image.createImage("/play/pr1.png");
            this.playerUpAttackFrames[0] = Image.createImage("/play/tu0.png");
            this.playerUpAttackFrames[1] = Image.createImage("/play/tu1.png");
            this.playerDownAttackFrames[0] = Image.createImage("/play/td0.png");
            this.playerDownAttackFrames[1] = Image.createImage("/play/td1.png");
            this.playerLeftAttackFrames[0] = Image.createImage("/play/tl0.png");
            this.playerLeftAttackFrames[1] = Image.createImage("/play/tl1.png");
            this.playerRightAttackFrames[0] = Image.createImage("/play/tr0.png");
            this.playerRightAttackFrames[1] = Image.createImage("/play/tr1.png");
            // weaponFrames and weaponFramesAlt are indexed 0 for facing down, 1 for left and 2 for
            // right, as drawPlayer reads them; no up image exists.
            this.weaponFrames[0] = Image.createImage("/wp1.png");
            this.weaponFrames[1] = Image.createImage("/wp1l.png");
            this.weaponFrames[2] = Image.createImage("/wp1r.png");
            this.weaponFramesAlt[0] = Image.createImage("/wp2.png");
            this.weaponFramesAlt[1] = Image.createImage("/wp2l.png");
            this.weaponFramesAlt[2] = Image.createImage("/wp2r.png");
            // weaponShot is drawn both as the held item at attack level 4 and as the flying object
            // during blast phases 1 to 5.
            this.weaponShot = Image.createImage("/wp3.png");
            // Boss and enemy sets share one layout: two frames per facing plus three hurt frames
            // used for the hit pose and for the death sequence.
            this.bossHurtFrames[0] = Image.createImage("/enemy/boss_eh0.png");
            this.bossHurtFrames[1] = Image.createImage("/enemy/boss_eh1.png");
            this.bossHurtFrames[2] = Image.createImage("/enemy/boss_eh2.png");
            this.bossUpFrames[0] = Image.createImage("/enemy/boss_eu0.png");
            this.bossUpFrames[1] = Image.createImage("/enemy/boss_eu1.png");
            this.bossLeftFrames[0] = Image.createImage("/enemy/boss_el0.png");
            this.bossLeftFrames[1] = Image.createImage("/enemy/boss_el1.png");
            this.bossRightFrames[0] = Image.createImage("/enemy/boss_er0.png");
            this.bossRightFrames[1] = Image.createImage("/enemy/boss_er1.png");
            this.bossDownFrames[0] = Image.createImage("/enemy/boss_ed0.png");
            this.bossDownFrames[1] = Image.createImage("/enemy/boss_ed1.png");
            this.bossUpLeftFrames[0] = Image.createImage("/enemy/boss_elu0.png");
            this.bossUpLeftFrames[1] = Image.createImage("/enemy/boss_elu1.png");
            this.bossDownLeftFrames[0] = Image.createImage("/enemy/boss_eld0.png");
            this.bossDownLeftFrames[1] = Image.createImage("/enemy/boss_eld1.png");
            this.bossUpRightFrames[0] = Image.createImage("/enemy/boss_eru0.png");
            this.bossUpRightFrames[1] = Image.createImage("/enemy/boss_eru1.png");
            this.bossDownRightFrames[0] = Image.createImage("/enemy/boss_erd0.png");
            this.bossDownRightFrames[1] = Image.createImage("/enemy/boss_erd1.png");
            this.enemyHurtFrames[0] = Image.createImage("/enemy/eh0.png");
            this.enemyHurtFrames[1] = Image.createImage("/enemy/eh1.png");
            this.enemyHurtFrames[2] = Image.createImage("/enemy/eh2.png");
            this.enemyUpFrames[0] = Image.createImage("/enemy/eu0.png");
            this.enemyUpFrames[1] = Image.createImage("/enemy/eu1.png");
            this.enemyLeftFrames[0] = Image.createImage("/enemy/el0.png");
            this.enemyLeftFrames[1] = Image.createImage("/enemy/el1.png");
            this.enemyRightFrames[0] = Image.createImage("/enemy/er0.png");
            this.enemyRightFrames[1] = Image.createImage("/enemy/er1.png");
            this.enemyDownFrames[0] = Image.createImage("/enemy/ed0.png");
            this.enemyDownFrames[1] = Image.createImage("/enemy/ed1.png");
            this.enemyUpLeftFrames[0] = Image.createImage("/enemy/elu0.png");
            this.enemyUpLeftFrames[1] = Image.createImage("/enemy/elu1.png");
            this.enemyDownLeftFrames[0] = Image.createImage("/enemy/eld0.png");
            this.enemyDownLeftFrames[1] = Image.createImage("/enemy/eld1.png");
            this.enemyUpRightFrames[0] = Image.createImage("/enemy/eru0.png");
            this.enemyUpRightFrames[1] = Image.createImage("/enemy/eru1.png");
            this.enemyDownRightFrames[0] = Image.createImage("/enemy/erd0.png");
            this.enemyDownRightFrames[1] = Image.createImage("/enemy/erd1.png");
            // Explosion frames come from /bz0.png to /bz3.png, one per array slot.
            for (int i = 0; i < this.blastFrames.length; i++) {
                this.blastFrames[i] = Image.createImage("/bz" + i + ".png");
            }
            Image.createImage("/blood.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixes the half-world width at 198 pixels, since the field is two 198-wide background images
     * side by side, and takes the height from the game. No images are loaded here, so the state 0
     * loading frames must run before anything is drawn in play. With killScoreValue 2 and
     * bossScoreValue 5 each ordinary kill is worth 2 points and each boss kill 5.
     */
    public BattleCanvas(GameMIDlet parent) {
        this.game = parent;
        this.screenWidth = 198;
        this.screenHeight = this.game.screenHeight;
        // This start position is replaced by startStage, which places the player at the world
        // centre instead.
        this.playerX = this.screenWidth / 2;
        this.playerY = this.screenHeight / 2;
        // Only slot 0 of the enemy arrays is a boss.
        this.bossCount = 1;
        this.killScoreValue = 2;
        this.bossScoreValue = 5;
        // The Sprite holds the pickup slots; its weapon icons are assigned later in the loading
        // step of updateGame.
        this.pickups = new Sprite(this);
    }

    /**
     * Draws according to state and then always calls updateGame, so the rate of paint calls sets
     * the game speed. State 2 has no drawing branch, so the call that ends the stage draws nothing
     * and only the display switch in updateGame runs.
     */
    protected final void paint(Graphics g) {
        switch (this.state) {
            // Loading: timer counts paint calls, and updateGame loads resources when it reads 1, 2
            // and 15, each after this increment.
            case 0:
                g.setColor(0);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(255, 255, 255);
                g.fillRect((this.game.screenWidth / 2) - 50, (this.screenHeight / 2) - 10, 100, 10);
                g.setColor(255, 0, 0);
                // timer << 1 doubles the count, so the red bar grows 2 pixels per call and fills
                // the 100-pixel white bar exactly when timer reaches 50, the call that switches to
                // play.
                g.fillRect((this.game.screenWidth / 2) - 50, (this.screenHeight / 2) - 10, this.timer << 1, 10);
                // The switch to play happens inside paint; updateGame then runs its state 1 branch
                // in this same call, and timer goes back to 0 for its second use as the fire
                // parity.
                if (this.timer >= 50) {
                    this.state = 1;
                    this.timer = 0;
                    this.playerAnim = 0;
                } else {
                    this.timer++;
                }
                this.game.regularFont.drawString(g, "loading...", this.game.screenWidth / 2, (this.screenHeight / 2) - 35, Graphics.HCENTER | Graphics.TOP);
                break;
            case 1:
                // While paused the field is not repainted; only a black strip with a label is
                // drawn, and updateGame skips all movement and timing.
                if (!this.paused) {
                    // The world is 396 pixels wide: bgImage covers x 0 to 197 and bgImage2 starts
                    // at x 198, both shifted by the camera.
                    g.drawImage(this.bgImage, 0 - this.cameraX, 0 - this.cameraY, 20);
                    g.drawImage(this.bgImage2, this.screenWidth - this.cameraX, 0 - this.cameraY, 20);
                    // The lower part of each tomb, tombImages[1], is drawn before the actors, and
                    // its upper 67-pixel part is drawn after the player, anchored by its bottom
                    // edge at the same point. The top piece therefore sits directly on the lower
                    // piece and covers any actor sprite that overlaps it.
                    for (int i = 0; i < this.tombXs.length; i++) {
                        g.drawImage(this.tombImages[1], this.tombXs[i] - this.cameraX, this.tombYs[i] - this.cameraY, 20);
                    }
                    // Graves use the single tombImage and are drawn only beneath the actors, so
                    // nothing passes behind them.
                    for (int i2 = 0; i2 < this.graveXs.length; i2++) {
                        g.drawImage(this.tombImage, this.graveXs[i2] - this.cameraX, this.graveYs[i2] - this.cameraY, 20);
                    }
                    // Pickups are drawn and collected in the same call, before the enemies and the
                    // player, so they appear under every actor.
                    drawPickups(g, this.pickups, this.frameCount, this.cameraX, this.cameraY, this.playerX, this.playerY);
                    // Slots below bossCount take the boss images; the rest use the ordinary enemy
                    // images. The outer switch picks the sprite set from the facing in enemyState
                    // and the inner one the phase: 0 frozen on the first frame, 1 shooting with a
                    // red line from shotX/shotY to the player, 2 walking, 3 hit, 4 dying; phase 5
                    // has no case and is not drawn.
                    for (int i3 = 0; i3 < this.enemyState.length; i3++) {
                        if (i3 < this.bossCount) {
                            int index = i3;
                            Graphics g2 = g;
                            BattleCanvas bv = this;
                            switch (bv.enemyState[index]) {
                                case 1:
                                    switch (bv.enemyPhase[index]) {
                                        case 0:
                                            // Anchor 3 is HCENTER | VCENTER, so enemyX and enemyY
                                            // are sprite centres, unlike the top-left anchor 20
                                            // used for the background, tombs and pickups.
                                            g2.drawImage(bv.bossUpLeftFrames[0], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            break;
                                        case 1:
                                            g2.drawImage(bv.bossUpLeftFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            g2.setColor(255, 0, 0);
                                            // The red line ends at the player's current position,
                                            // not where the player stood when the shot was
                                            // resolved.
                                            g2.drawLine(bv.shotX[index] - bv.cameraX, bv.shotY[index] - bv.cameraY, bv.playerX - bv.cameraX, bv.playerY - bv.cameraY);
                                            break;
                                        case 2:
                                            g2.drawImage(bv.bossUpLeftFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            // Boss walk frames advance every fourth frameCount
                                            // value, half as fast as ordinary enemies; the wrap
                                            // bound is read from the matching enemy array, which
                                            // also holds two frames.
                                            if (bv.frameCount % 4 == 0) {
                                                bv.enemyFrame[index] = bv.enemyFrame[index] + 1;
                                                if (bv.enemyFrame[index] > bv.enemyUpLeftFrames.length - 1) {
                                                    bv.enemyFrame[index] = 0;
                                                }
                                            }
                                            break;
                                        case 3:
                                            // The hit pose shows only the first hurt frame, and
                                            // updateEnemies returns the slot to walking.
                                            g2.drawImage(bv.bossHurtFrames[0], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            break;
                                        case 4:
                                            // Death animation: the frame advances every fourth
                                            // value, and after the third hurt frame the phase
                                            // becomes 5, which hides the boss until updateEnemies
                                            // respawns it. This is paint, not the logic step,
                                            // ending the death, so a stage that stops painting
                                            // also stops deaths from completing.
                                            g2.drawImage(bv.bossHurtFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            if (bv.frameCount % 4 == 0) {
                                                bv.enemyFrame[index] = bv.enemyFrame[index] + 1;
                                                if (bv.enemyFrame[index] > bv.enemyHurtFrames.length - 1) {
                                                    bv.enemyPhase[index] = 5;
                                                    bv.enemyFrame[index] = 0;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case 2:
                                    switch (bv.enemyPhase[index]) {
                                        case 0:
                                            g2.drawImage(bv.bossUpFrames[0], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            break;
                                        case 1:
                                            g2.drawImage(bv.bossUpFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            g2.setColor(255, 0, 0);
                                            g2.drawLine(bv.shotX[index] - bv.cameraX, bv.shotY[index] - bv.cameraY, bv.playerX - bv.cameraX, bv.playerY - bv.cameraY);
                                            break;
                                        case 2:
                                            g2.drawImage(bv.bossUpFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            if (bv.frameCount % 4 == 0) {
                                                bv.enemyFrame[index] = bv.enemyFrame[index] + 1;
                                                if (bv.enemyFrame[index] > bv.enemyUpFrames.length - 1) {
                                                    bv.enemyFrame[index] = 0;
                                                }
                                            }
                                            break;
                                        case 3:
                                            g2.drawImage(bv.bossHurtFrames[0], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            break;
                                        case 4:
                                            g2.drawImage(bv.bossHurtFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            if (bv.frameCount % 4 == 0) {
                                                bv.enemyFrame[index] = bv.enemyFrame[index] + 1;
                                                if (bv.enemyFrame[index] > bv.enemyHurtFrames.length - 1) {
                                                    bv.enemyPhase[index] = 5;
                                                    bv.enemyFrame[index] = 0;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case 3:
                                    switch (bv.enemyPhase[index]) {
                                        case 0:
                                            g2.drawImage(bv.bossUpRightFrames[0], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            break;
                                        case 1:
                                            g2.drawImage(bv.bossUpRightFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            g2.setColor(255, 0, 0);
                                            g2.drawLine(bv.shotX[index] - bv.cameraX, bv.shotY[index] - bv.cameraY, bv.playerX - bv.cameraX, bv.playerY - bv.cameraY);
                                            break;
                                        case 2:
                                            g2.drawImage(bv.bossUpRightFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            if (bv.frameCount % 4 == 0) {
                                                bv.enemyFrame[index] = bv.enemyFrame[index] + 1;
                                                if (bv.enemyFrame[index] > bv.enemyUpRightFrames.length - 1) {
                                                    bv.enemyFrame[index] = 0;
                                                }
                                            }
                                            break;
                                        case 3:
                                            g2.drawImage(bv.bossHurtFrames[0], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            break;
                                        case 4:
                                            g2.drawImage(bv.bossHurtFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            if (bv.frameCount % 4 == 0) {
                                                bv.enemyFrame[index] = bv.enemyFrame[index] + 1;
                                                if (bv.enemyFrame[index] > bv.enemyHurtFrames.length - 1) {
                                                    bv.enemyPhase[index] = 5;
                                                    bv.enemyFrame[index] = 0;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case 4:
                                    switch (bv.enemyPhase[index]) {
                                        case 0:
                                            g2.drawImage(bv.bossLeftFrames[0], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            break;
                                        case 1:
                                            g2.drawImage(bv.bossLeftFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            g2.setColor(255, 0, 0);
                                            g2.drawLine(bv.shotX[index] - bv.cameraX, bv.shotY[index] - bv.cameraY, bv.playerX - bv.cameraX, bv.playerY - bv.cameraY);
                                            break;
                                        case 2:
                                            g2.drawImage(bv.bossLeftFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            if (bv.frameCount % 4 == 0) {
                                                bv.enemyFrame[index] = bv.enemyFrame[index] + 1;
                                                if (bv.enemyFrame[index] > bv.enemyLeftFrames.length - 1) {
                                                    bv.enemyFrame[index] = 0;
                                                }
                                            }
                                            break;
                                        case 3:
                                            g2.drawImage(bv.bossHurtFrames[0], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            break;
                                        case 4:
                                            g2.drawImage(bv.bossHurtFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            if (bv.frameCount % 4 == 0) {
                                                bv.enemyFrame[index] = bv.enemyFrame[index] + 1;
                                                if (bv.enemyFrame[index] > bv.enemyHurtFrames.length - 1) {
                                                    bv.enemyPhase[index] = 5;
                                                    bv.enemyFrame[index] = 0;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case 6:
                                    switch (bv.enemyPhase[index]) {
                                        case 0:
                                            g2.drawImage(bv.bossRightFrames[0], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            break;
                                        case 1:
                                            g2.drawImage(bv.bossRightFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            g2.setColor(255, 0, 0);
                                            g2.drawLine(bv.shotX[index] - bv.cameraX, bv.shotY[index] - bv.cameraY, bv.playerX - bv.cameraX, bv.playerY - bv.cameraY);
                                            break;
                                        case 2:
                                            g2.drawImage(bv.bossRightFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            if (bv.frameCount % 4 == 0) {
                                                bv.enemyFrame[index] = bv.enemyFrame[index] + 1;
                                                if (bv.enemyFrame[index] > bv.enemyRightFrames.length - 1) {
                                                    bv.enemyFrame[index] = 0;
                                                }
                                            }
                                            break;
                                        case 3:
                                            g2.drawImage(bv.bossHurtFrames[0], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            break;
                                        case 4:
                                            g2.drawImage(bv.bossHurtFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            if (bv.frameCount % 4 == 0) {
                                                bv.enemyFrame[index] = bv.enemyFrame[index] + 1;
                                                if (bv.enemyFrame[index] > bv.enemyHurtFrames.length - 1) {
                                                    bv.enemyFrame[index] = 0;
                                                    bv.enemyPhase[index] = 5;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case 7:
                                    switch (bv.enemyPhase[index]) {
                                        case 0:
                                            g2.drawImage(bv.bossDownLeftFrames[0], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            break;
                                        case 1:
                                            g2.drawImage(bv.bossDownLeftFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            g2.setColor(255, 0, 0);
                                            g2.drawLine(bv.shotX[index] - bv.cameraX, bv.shotY[index] - bv.cameraY, bv.playerX - bv.cameraX, bv.playerY - bv.cameraY);
                                            break;
                                        case 2:
                                            g2.drawImage(bv.bossDownLeftFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            if (bv.frameCount % 4 == 0) {
                                                bv.enemyFrame[index] = bv.enemyFrame[index] + 1;
                                                if (bv.enemyFrame[index] > bv.enemyDownLeftFrames.length - 1) {
                                                    bv.enemyFrame[index] = 0;
                                                }
                                            }
                                            break;
                                        case 3:
                                            g2.drawImage(bv.bossHurtFrames[0], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            break;
                                        case 4:
                                            g2.drawImage(bv.bossHurtFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            if (bv.frameCount % 4 == 0) {
                                                bv.enemyFrame[index] = bv.enemyFrame[index] + 1;
                                                if (bv.enemyFrame[index] > bv.enemyHurtFrames.length - 1) {
                                                    bv.enemyPhase[index] = 5;
                                                    bv.enemyFrame[index] = 0;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case 8:
                                    switch (bv.enemyPhase[index]) {
                                        case 0:
                                            g2.drawImage(bv.bossDownFrames[0], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            break;
                                        case 1:
                                            g2.drawImage(bv.bossDownFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            g2.setColor(255, 0, 0);
                                            g2.drawLine(bv.shotX[index] - bv.cameraX, bv.shotY[index] - bv.cameraY, bv.playerX - bv.cameraX, bv.playerY - bv.cameraY);
                                            break;
                                        case 2:
                                            g2.drawImage(bv.bossDownFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            if (bv.frameCount % 4 == 0) {
                                                bv.enemyFrame[index] = bv.enemyFrame[index] + 1;
                                                if (bv.enemyFrame[index] > bv.enemyDownFrames.length - 1) {
                                                    bv.enemyFrame[index] = 0;
                                                }
                                            }
                                            break;
                                        case 3:
                                            g2.drawImage(bv.bossHurtFrames[0], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            break;
                                        case 4:
                                            g2.drawImage(bv.bossHurtFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            if (bv.frameCount % 4 == 0) {
                                                bv.enemyFrame[index] = bv.enemyFrame[index] + 1;
                                                if (bv.enemyFrame[index] > bv.enemyHurtFrames.length - 1) {
                                                    bv.enemyPhase[index] = 5;
                                                    bv.enemyFrame[index] = 0;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case 9:
                                    switch (bv.enemyPhase[index]) {
                                        case 0:
                                            g2.drawImage(bv.bossDownRightFrames[0], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            break;
                                        case 1:
                                            g2.drawImage(bv.bossDownRightFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            g2.setColor(255, 0, 0);
                                            g2.drawLine(bv.shotX[index] - bv.cameraX, bv.shotY[index] - bv.cameraY, bv.playerX - bv.cameraX, bv.playerY - bv.cameraY);
                                            break;
                                        case 2:
                                            g2.drawImage(bv.bossDownRightFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            if (bv.frameCount % 4 == 0) {
                                                bv.enemyFrame[index] = bv.enemyFrame[index] + 1;
                                                if (bv.enemyFrame[index] > bv.enemyDownRightFrames.length - 1) {
                                                    bv.enemyFrame[index] = 0;
                                                }
                                            }
                                            break;
                                        case 3:
                                            g2.drawImage(bv.bossHurtFrames[0], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            break;
                                        case 4:
                                            g2.drawImage(bv.bossHurtFrames[bv.enemyFrame[index]], bv.enemyX[index] - bv.cameraX, bv.enemyY[index] - bv.cameraY, 3);
                                            if (bv.frameCount % 4 == 0) {
                                                bv.enemyFrame[index] = bv.enemyFrame[index] + 1;
                                                if (bv.enemyFrame[index] > bv.enemyHurtFrames.length - 1) {
                                                    bv.enemyPhase[index] = 5;
                                                    bv.enemyFrame[index] = 0;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                            }
                        } else {
                            // Ordinary enemies follow the same phase rules with their own images,
                            // but their walk cycle advances on every even frameCount value.
                            int index2 = i3;
                            Graphics g3 = g;
                            BattleCanvas bv2 = this;
                            switch (bv2.enemyState[index2]) {
                                case 1:
                                    switch (bv2.enemyPhase[index2]) {
                                        case 0:
                                            // Phase 0, which movePlayer sets for every slot when
                                            // the player dies, shows the first walk frame without
                                            // animating.
                                            g3.drawImage(bv2.enemyUpLeftFrames[0], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            break;
                                        case 1:
                                            g3.drawImage(bv2.enemyUpLeftFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            g3.setColor(255, 0, 0);
                                            g3.drawLine(bv2.shotX[index2] - bv2.cameraX, bv2.shotY[index2] - bv2.cameraY, bv2.playerX - bv2.cameraX, bv2.playerY - bv2.cameraY);
                                            break;
                                        case 2:
                                            g3.drawImage(bv2.enemyUpLeftFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            if (bv2.frameCount % 2 == 0) {
                                                bv2.enemyFrame[index2] = bv2.enemyFrame[index2] + 1;
                                                if (bv2.enemyFrame[index2] > bv2.enemyUpLeftFrames.length - 1) {
                                                    bv2.enemyFrame[index2] = 0;
                                                }
                                            }
                                            break;
                                        case 3:
                                            g3.drawImage(bv2.enemyHurtFrames[0], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            break;
                                        case 4:
                                            // As with bosses, the last hurt frame moves the slot
                                            // to phase 5 and resets its frame counter, so a
                                            // respawned enemy starts its walk from frame 0.
                                            g3.drawImage(bv2.enemyHurtFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            if (bv2.frameCount % 4 == 0) {
                                                bv2.enemyFrame[index2] = bv2.enemyFrame[index2] + 1;
                                                if (bv2.enemyFrame[index2] > bv2.enemyHurtFrames.length - 1) {
                                                    bv2.enemyPhase[index2] = 5;
                                                    bv2.enemyFrame[index2] = 0;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case 2:
                                    switch (bv2.enemyPhase[index2]) {
                                        case 0:
                                            g3.drawImage(bv2.enemyUpFrames[0], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            break;
                                        case 1:
                                            g3.drawImage(bv2.enemyUpFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            g3.setColor(255, 0, 0);
                                            g3.drawLine(bv2.shotX[index2] - bv2.cameraX, bv2.shotY[index2] - bv2.cameraY, bv2.playerX - bv2.cameraX, bv2.playerY - bv2.cameraY);
                                            break;
                                        case 2:
                                            g3.drawImage(bv2.enemyUpFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            if (bv2.frameCount % 2 == 0) {
                                                bv2.enemyFrame[index2] = bv2.enemyFrame[index2] + 1;
                                                if (bv2.enemyFrame[index2] > bv2.enemyUpFrames.length - 1) {
                                                    bv2.enemyFrame[index2] = 0;
                                                }
                                            }
                                            break;
                                        case 3:
                                            g3.drawImage(bv2.enemyHurtFrames[0], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            break;
                                        case 4:
                                            g3.drawImage(bv2.enemyHurtFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            if (bv2.frameCount % 4 == 0) {
                                                bv2.enemyFrame[index2] = bv2.enemyFrame[index2] + 1;
                                                if (bv2.enemyFrame[index2] > bv2.enemyHurtFrames.length - 1) {
                                                    bv2.enemyPhase[index2] = 5;
                                                    bv2.enemyFrame[index2] = 0;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case 3:
                                    switch (bv2.enemyPhase[index2]) {
                                        case 0:
                                            g3.drawImage(bv2.enemyUpRightFrames[0], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            break;
                                        case 1:
                                            g3.drawImage(bv2.enemyUpRightFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            g3.setColor(255, 0, 0);
                                            g3.drawLine(bv2.shotX[index2] - bv2.cameraX, bv2.shotY[index2] - bv2.cameraY, bv2.playerX - bv2.cameraX, bv2.playerY - bv2.cameraY);
                                            break;
                                        case 2:
                                            g3.drawImage(bv2.enemyUpRightFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            if (bv2.frameCount % 2 == 0) {
                                                bv2.enemyFrame[index2] = bv2.enemyFrame[index2] + 1;
                                                if (bv2.enemyFrame[index2] > bv2.enemyUpRightFrames.length - 1) {
                                                    bv2.enemyFrame[index2] = 0;
                                                }
                                            }
                                            break;
                                        case 3:
                                            g3.drawImage(bv2.enemyHurtFrames[0], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            break;
                                        case 4:
                                            g3.drawImage(bv2.enemyHurtFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            if (bv2.frameCount % 4 == 0) {
                                                bv2.enemyFrame[index2] = bv2.enemyFrame[index2] + 1;
                                                if (bv2.enemyFrame[index2] > bv2.enemyHurtFrames.length - 1) {
                                                    bv2.enemyPhase[index2] = 5;
                                                    bv2.enemyFrame[index2] = 0;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case 4:
                                    switch (bv2.enemyPhase[index2]) {
                                        case 0:
                                            g3.drawImage(bv2.enemyLeftFrames[0], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            break;
                                        case 1:
                                            g3.drawImage(bv2.enemyLeftFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            g3.setColor(255, 0, 0);
                                            g3.drawLine(bv2.shotX[index2] - bv2.cameraX, bv2.shotY[index2] - bv2.cameraY, bv2.playerX - bv2.cameraX, bv2.playerY - bv2.cameraY);
                                            break;
                                        case 2:
                                            g3.drawImage(bv2.enemyLeftFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            if (bv2.frameCount % 2 == 0) {
                                                bv2.enemyFrame[index2] = bv2.enemyFrame[index2] + 1;
                                                if (bv2.enemyFrame[index2] > bv2.enemyLeftFrames.length - 1) {
                                                    bv2.enemyFrame[index2] = 0;
                                                }
                                            }
                                            break;
                                        case 3:
                                            g3.drawImage(bv2.enemyHurtFrames[0], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            break;
                                        case 4:
                                            g3.drawImage(bv2.enemyHurtFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            if (bv2.frameCount % 4 == 0) {
                                                bv2.enemyFrame[index2] = bv2.enemyFrame[index2] + 1;
                                                if (bv2.enemyFrame[index2] > bv2.enemyHurtFrames.length - 1) {
                                                    bv2.enemyPhase[index2] = 5;
                                                    bv2.enemyFrame[index2] = 0;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case 6:
                                    switch (bv2.enemyPhase[index2]) {
                                        case 0:
                                            g3.drawImage(bv2.enemyRightFrames[0], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            break;
                                        case 1:
                                            g3.drawImage(bv2.enemyRightFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            g3.setColor(255, 0, 0);
                                            g3.drawLine(bv2.shotX[index2] - bv2.cameraX, bv2.shotY[index2] - bv2.cameraY, bv2.playerX - bv2.cameraX, bv2.playerY - bv2.cameraY);
                                            break;
                                        case 2:
                                            g3.drawImage(bv2.enemyRightFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            if (bv2.frameCount % 2 == 0) {
                                                bv2.enemyFrame[index2] = bv2.enemyFrame[index2] + 1;
                                                if (bv2.enemyFrame[index2] > bv2.enemyRightFrames.length - 1) {
                                                    bv2.enemyFrame[index2] = 0;
                                                }
                                            }
                                            break;
                                        case 3:
                                            g3.drawImage(bv2.enemyHurtFrames[0], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            break;
                                        case 4:
                                            g3.drawImage(bv2.enemyHurtFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            if (bv2.frameCount % 4 == 0) {
                                                bv2.enemyFrame[index2] = bv2.enemyFrame[index2] + 1;
                                                if (bv2.enemyFrame[index2] > bv2.enemyHurtFrames.length - 1) {
                                                    bv2.enemyPhase[index2] = 5;
                                                    bv2.enemyFrame[index2] = 0;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case 7:
                                    switch (bv2.enemyPhase[index2]) {
                                        case 0:
                                            g3.drawImage(bv2.enemyDownLeftFrames[0], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            break;
                                        case 1:
                                            g3.drawImage(bv2.enemyDownLeftFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            g3.setColor(255, 0, 0);
                                            g3.drawLine(bv2.shotX[index2] - bv2.cameraX, bv2.shotY[index2] - bv2.cameraY, bv2.playerX - bv2.cameraX, bv2.playerY - bv2.cameraY);
                                            break;
                                        case 2:
                                            g3.drawImage(bv2.enemyDownLeftFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            if (bv2.frameCount % 2 == 0) {
                                                bv2.enemyFrame[index2] = bv2.enemyFrame[index2] + 1;
                                                if (bv2.enemyFrame[index2] > bv2.enemyDownLeftFrames.length - 1) {
                                                    bv2.enemyFrame[index2] = 0;
                                                }
                                            }
                                            break;
                                        case 3:
                                            g3.drawImage(bv2.enemyHurtFrames[0], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            break;
                                        case 4:
                                            g3.drawImage(bv2.enemyHurtFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            if (bv2.frameCount % 4 == 0) {
                                                bv2.enemyFrame[index2] = bv2.enemyFrame[index2] + 1;
                                                if (bv2.enemyFrame[index2] > bv2.enemyHurtFrames.length - 1) {
                                                    bv2.enemyPhase[index2] = 5;
                                                    bv2.enemyFrame[index2] = 0;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case 8:
                                    switch (bv2.enemyPhase[index2]) {
                                        case 0:
                                            g3.drawImage(bv2.enemyDownFrames[0], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            break;
                                        case 1:
                                            g3.drawImage(bv2.enemyDownFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            g3.setColor(255, 0, 0);
                                            g3.drawLine(bv2.shotX[index2] - bv2.cameraX, bv2.shotY[index2] - bv2.cameraY, bv2.playerX - bv2.cameraX, bv2.playerY - bv2.cameraY);
                                            break;
                                        case 2:
                                            g3.drawImage(bv2.enemyDownFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            if (bv2.frameCount % 2 == 0) {
                                                bv2.enemyFrame[index2] = bv2.enemyFrame[index2] + 1;
                                                if (bv2.enemyFrame[index2] > bv2.enemyDownFrames.length - 1) {
                                                    bv2.enemyFrame[index2] = 0;
                                                }
                                            }
                                            break;
                                        case 3:
                                            g3.drawImage(bv2.enemyHurtFrames[0], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            break;
                                        case 4:
                                            g3.drawImage(bv2.enemyHurtFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            if (bv2.frameCount % 4 == 0) {
                                                bv2.enemyFrame[index2] = bv2.enemyFrame[index2] + 1;
                                                if (bv2.enemyFrame[index2] > bv2.enemyHurtFrames.length - 1) {
                                                    bv2.enemyPhase[index2] = 5;
                                                    bv2.enemyFrame[index2] = 0;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case 9:
                                    switch (bv2.enemyPhase[index2]) {
                                        case 0:
                                            g3.drawImage(bv2.enemyDownRightFrames[0], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            break;
                                        case 1:
                                            g3.drawImage(bv2.enemyDownRightFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            g3.setColor(255, 0, 0);
                                            g3.drawLine(bv2.shotX[index2] - bv2.cameraX, bv2.shotY[index2] - bv2.cameraY, bv2.playerX - bv2.cameraX, bv2.playerY - bv2.cameraY);
                                            break;
                                        case 2:
                                            g3.drawImage(bv2.enemyDownRightFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            if (bv2.frameCount % 2 == 0) {
                                                bv2.enemyFrame[index2] = bv2.enemyFrame[index2] + 1;
                                                if (bv2.enemyFrame[index2] > bv2.enemyDownRightFrames.length - 1) {
                                                    bv2.enemyFrame[index2] = 0;
                                                }
                                            }
                                            break;
                                        case 3:
                                            g3.drawImage(bv2.enemyHurtFrames[0], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            break;
                                        case 4:
                                            g3.drawImage(bv2.enemyHurtFrames[bv2.enemyFrame[index2]], bv2.enemyX[index2] - bv2.cameraX, bv2.enemyY[index2] - bv2.cameraY, 3);
                                            if (bv2.frameCount % 4 == 0) {
                                                bv2.enemyFrame[index2] = bv2.enemyFrame[index2] + 1;
                                                if (bv2.enemyFrame[index2] > bv2.enemyHurtFrames.length - 1) {
                                                    bv2.enemyPhase[index2] = 5;
                                                    bv2.enemyFrame[index2] = 0;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                            }
                        }
                    }
                    // After a hit, cooldown is set to 10 and counts down once per step, so the
                    // player is skipped on odd values and blinks. Skipping drawPlayer also skips
                    // the reset of the hit pose it performs, which is why movePlayer handles
                    // playerAnim 3 as well.
                    if (this.cooldown % 2 == 0) {
                        drawPlayer(g);
                    }
                    // Upper tomb pieces go over the player and the enemies.
                    for (int i4 = 0; i4 < this.tombXs.length; i4++) {
                        g.drawImage(this.tombImages[0], this.tombXs[i4] - this.cameraX, this.tombYs[i4] - this.cameraY, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    // bgOverlay is drawn in screen coordinates, so it stays fixed while the field
                    // scrolls; the HUD follows on top of it.
                    g.drawImage(this.bgOverlay, 0, 0, 20);
                    // The clip trims the health bar from the right by damage percent: with a
                    // 60-pixel bar and damage 30 the visible width is 60 - 1800 / 100 = 42. At
                    // damage 100 the width is 0 and nothing shows.
                    g.setClip(38, 3, this.healthBar.getWidth() - ((this.healthBar.getWidth() * this.damage) / 100), this.healthBar.getHeight());
                    g.drawImage(this.healthBar, 38, 3, 20);
                    // The clip must be restored before the ammo counters and score, or they would
                    // be cut to the health bar area.
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    g.setColor(255, 15, 15);
                    // One counter per weapon level 1 to 4; a red box marks the entry at
                    // attackLevel - 1, so level 0 marks none.
                    for (int i5 = 0; i5 < this.hudPositions.length; i5++) {
                        if (i5 == this.attackLevel - 1) {
                            g.drawRect(this.hudPositions[i5][0], this.hudPositions[i5][1] - 3, 14, 12);
                        }
                        // Counts below 99 are split into tens and units, so 57 gives the digits 5
                        // and 7; 99 and above display 99, since the counter has only two digits
                        // and a larger tens value would index past ammoDigits.
                        if (this.weaponCharges[i5] < 99) {
                            g.drawImage(this.ammoDigits[this.weaponCharges[i5] / 10], this.hudPositions[i5][0], this.hudPositions[i5][1], 20);
                            g.drawImage(this.ammoDigits[this.weaponCharges[i5] % 10], this.hudPositions[i5][0] + 6, this.hudPositions[i5][1], 20);
                        } else {
                            g.drawImage(this.ammoDigits[9], this.hudPositions[i5][0], this.hudPositions[i5][1], 20);
                            g.drawImage(this.ammoDigits[9], this.hudPositions[i5][0] + 6, this.hudPositions[i5][1], 20);
                        }
                    }
                    // Score digits sit at fixed positions in the top-left corner.
                    drawScore(g, 4, 6);
                    // A thrown blast is drawn last, above the HUD, while blastPhase is not 0.
                    if (this.blastPhase != 0) {
                        drawBlast(g);
                        break;
                    }
                } else {
                    // The strip is 20 pixels tall from mid-height and carries the label in the
                    // game's regularFont.
                    g.setColor(0);
                    g.fillRect(0, this.screenHeight / 2, this.screenWidth, 20);
                    this.game.regularFont.drawString(g, "pass game", this.game.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
                    break;
                }
        }
        // Runs for every state, including the loading frames and the state 2 call that draws
        // nothing.
        updateGame();
    }

    /**
     * Manages each pickup slot of the Sprite: an empty slot (state 0) gets a random position and
     * kind when frameCount is a multiple of 200, and a shown slot (state 1) disappears on the next
     * multiple of 150 or when the player touches it. The spawn call skips the removal test, so
     * lifetimes vary: a pickup placed at 200 lasts until 300, one at 400 only until 450, and one
     * at 600 survives that same value and lasts until 750. Positions are world coordinates drawn
     * from the top-left corner.
     */
    private void drawPickups(Graphics g, Sprite sprite, int frameCount2, int cameraX2, int cameraY2, int playerX2, int playerY2) {
        for (int i = 0; i < sprite.x.length; i++) {
            switch (sprite.state[i]) {
                case 0:
                    if (frameCount2 % 200 == 0) {
                        // nextInt() % 338 lies in -337..337, so its absolute value plus 28 gives x
                        // from 28 to 365; y likewise spans 38 to 133 and kind 1 to 4.
                        sprite.x[i] = Math.abs(sprite.random.nextInt() % 338) + 28;
                        sprite.y[i] = 38 + Math.abs(sprite.random.nextInt() % 96);
                        sprite.kind[i] = 1 + Math.abs(sprite.random.nextInt() % 4);
                        sprite.state[i] = 1;
                        break;
                    } else {
                        break;
                    }
                case 1:
                    // Removal happens even in the call that still draws the pickup, so it appears
                    // and can be collected this one last time.
                    if (frameCount2 % 150 == 0) {
                        sprite.state[i] = 0;
                    }
                    // Each kind matches a weapon level: touching it raises attackLevel to the kind
                    // if lower and adds to weaponCharges[kind - 1], 50 for kinds 1 and 2, 10 for
                    // kind 3 and 3 for kind 4. The touch result from Sprite.collides is stored in
                    // the Sprite's touched field.
                    switch (sprite.kind[i]) {
                        case 1:
                            g.drawImage(sprite.weapon1Image, sprite.x[i] - cameraX2, sprite.y[i] - cameraY2, 20);
                            sprite.touched = Sprite.collides(sprite.owner.enemyHurtFrames[0], sprite.weapon1Image, playerX2, playerY2, sprite.x[i], sprite.y[i]);
                            if (sprite.touched) {
                                if (sprite.owner.attackLevel < 1) {
                                    sprite.owner.attackLevel = 1;
                                }
                                // Charges are added without a cap; the HUD shows 99 for any count
                                // of 99 or more.
                                sprite.owner.weaponCharges[0] += 50;
                                sprite.state[i] = 0;
                                break;
                            } else {
                                break;
                            }
                        case 2:
                            g.drawImage(sprite.weapon2Image, sprite.x[i] - cameraX2, sprite.y[i] - cameraY2, 20);
                            sprite.touched = Sprite.collides(sprite.owner.playerHitFrames[0], sprite.weapon2Image, playerX2, playerY2, sprite.x[i], sprite.y[i]);
                            if (sprite.touched) {
                                if (sprite.owner.attackLevel < 2) {
                                    sprite.owner.attackLevel = 2;
                                }
                                sprite.owner.weaponCharges[1] += 50;
                                sprite.state[i] = 0;
                                break;
                            } else {
                                break;
                            }
                        case 3:
                            g.drawImage(sprite.weapon3Image, sprite.x[i] - cameraX2, sprite.y[i] - cameraY2, 20);
                            sprite.touched = Sprite.collides(sprite.owner.playerHitFrames[0], sprite.weapon3Image, playerX2, playerY2, sprite.x[i], sprite.y[i]);
                            if (sprite.touched) {
                                if (sprite.owner.attackLevel < 3) {
                                    sprite.owner.attackLevel = 3;
                                }
                                sprite.owner.weaponCharges[2] += 10;
                                sprite.state[i] = 0;
                                break;
                            } else {
                                break;
                            }
                        case 4:
                            g.drawImage(sprite.weapon4Image, sprite.x[i] - cameraX2, sprite.y[i] - cameraY2, 20);
                            sprite.touched = Sprite.collides(sprite.owner.playerHitFrames[0], sprite.weapon4Image, playerX2, playerY2, sprite.x[i], sprite.y[i]);
                            if (sprite.touched) {
                                if (sprite.owner.attackLevel < 4) {
                                    sprite.owner.attackLevel = 4;
                                }
                                sprite.owner.weaponCharges[3] += 3;
                                sprite.state[i] = 0;
                                break;
                            } else {
                                break;
                            }
                    }
            }
        }
    }

    /**
     * Draws the player for facing 2, 4, 6 or 8 and pose 0 standing, 1 just fired, 2 walking, 3 hit
     * or 4 dying; any other facing, including the initial 1, draws nothing. At attack level 4 the
     * held item weaponShot replaces the hand weapon and poses 0 and 1 use the attack frames;
     * levels 2 and 3 add a weapon image. Two branches change state: pose 3 restores prevAnim after
     * one drawn call, and pose 4 steps the death frames and sets state 2 once they are used up.
     */
    private void drawPlayer(Graphics g) {
        switch (this.playerDir) {
            case 2:
                switch (this.playerAnim) {
                    case 0:
                        if (this.attackLevel == 4) {
                            g.drawImage(this.playerUpAttackFrames[0], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                            // The added constants are pixel offsets relative to the sprite's
                            // centre and half size, so resized artwork needs new values.
                            g.drawImage(this.weaponShot, ((this.playerX + (this.playerUpFrames[0].getWidth() / 2)) - 2) - this.cameraX, (this.playerY - (this.playerLeftFrames[0].getHeight() / 2)) - this.cameraY, 20);
                            return;
                        }
                        // Facing up shows no weapon image at levels 2 and 3, unlike the other
                        // facings.
                        g.drawImage(this.playerUpFrames[0], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        return;
                    case 1:
                        if (this.attackLevel == 4) {
                            g.drawImage(this.playerUpAttackFrames[1], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                            return;
                        }
                        // The yellow line runs from the muzzle point aimX/aimY to the target
                        // updateAim found, or to 80 pixels ahead when nothing was hit.
                        g.drawImage(this.playerUpFrames[this.animFrame], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        g.setColor(247, 227, 55);
                        g.drawLine(this.aimX - this.cameraX, this.aimY - this.cameraY, this.targetX - this.cameraX, this.targetY - this.cameraY);
                        return;
                    case 2:
                        g.drawImage(this.playerUpFrames[this.animFrame], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        return;
                    case 3:
                        g.drawImage(this.playerHitFrames[0], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        // Shows one hit frame and at once returns to the pose saved when the hit
                        // landed.
                        this.playerAnim = this.prevAnim;
                        return;
                    case 4:
                        // Death: animFrame rises every fourth frameCount value, and once it passes
                        // the last hit frame state becomes 2 before any out-of-range frame is
                        // drawn, because paint has no branch for state 2.
                        g.drawImage(this.playerHitFrames[this.animFrame], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        if (this.frameCount % 4 == 0) {
                            this.animFrame++;
                            if (this.animFrame > this.playerHitFrames.length - 1) {
                                this.state = 2;
                                return;
                            }
                            return;
                        }
                        return;
                    default:
                        return;
                }
            // Left facing follows the same pose rules; weapon images are placed left of the
            // sprite.
            case 4:
                switch (this.playerAnim) {
                    case 0:
                        if (this.attackLevel == 4) {
                            g.drawImage(this.playerLeftAttackFrames[0], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                            g.drawImage(this.weaponShot, ((this.playerX + (this.playerLeftFrames[0].getWidth() / 2)) - 6) - this.cameraX, ((this.playerY - (this.playerLeftFrames[0].getHeight() / 2)) - 1) - this.cameraY, 20);
                            return;
                        }
                        g.drawImage(this.playerLeftFrames[0], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        // Level 2 draws weaponFrames and level 3 weaponFramesAlt; levels 0 and 1
                        // show no weapon image.
                        if (this.attackLevel == 2) {
                            g.drawImage(this.weaponFrames[1], ((this.playerX - (this.playerLeftFrames[0].getWidth() / 2)) - 3) - this.cameraX, ((this.playerY - (this.playerLeftFrames[0].getHeight() / 2)) + 10) - this.cameraY, 20);
                            return;
                        } else if (this.attackLevel == 3) {
                            g.drawImage(this.weaponFramesAlt[1], ((this.playerX - (this.playerLeftFrames[0].getWidth() / 2)) - 10) - this.cameraX, ((this.playerY - (this.playerLeftFrames[0].getHeight() / 2)) + 10) - this.cameraY, 20);
                            return;
                        } else {
                            return;
                        }
                    case 1:
                        if (this.attackLevel == 4) {
                            g.drawImage(this.playerLeftAttackFrames[1], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                            return;
                        }
                        g.drawImage(this.playerLeftFrames[this.animFrame], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        if (this.attackLevel == 2) {
                            g.drawImage(this.weaponFrames[1], ((this.playerX - (this.playerLeftFrames[0].getWidth() / 2)) - 3) - this.cameraX, ((this.playerY - (this.playerLeftFrames[0].getHeight() / 2)) + 10) - this.cameraY, 20);
                        } else if (this.attackLevel == 3) {
                            g.drawImage(this.weaponFramesAlt[1], ((this.playerX - (this.playerLeftFrames[0].getWidth() / 2)) - 10) - this.cameraX, ((this.playerY - (this.playerLeftFrames[0].getHeight() / 2)) + 10) - this.cameraY, 20);
                        }
                        g.setColor(247, 227, 55);
                        g.drawLine(this.aimX - this.cameraX, this.aimY - this.cameraY, this.targetX - this.cameraX, this.targetY - this.cameraY);
                        return;
                    case 2:
                        g.drawImage(this.playerLeftFrames[this.animFrame], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        if (this.attackLevel == 2) {
                            g.drawImage(this.weaponFrames[1], ((this.playerX - (this.playerLeftFrames[0].getWidth() / 2)) - 3) - this.cameraX, ((this.playerY - (this.playerLeftFrames[0].getHeight() / 2)) + 10) - this.cameraY, 20);
                            return;
                        } else if (this.attackLevel == 3) {
                            g.drawImage(this.weaponFramesAlt[1], ((this.playerX - (this.playerLeftFrames[0].getWidth() / 2)) - 10) - this.cameraX, ((this.playerY - (this.playerLeftFrames[0].getHeight() / 2)) + 10) - this.cameraY, 20);
                            return;
                        } else if (this.attackLevel == 4) {
                            // While walking at level 4 the held item is drawn beside the body
                            // instead of switching to an attack frame.
                            g.drawImage(this.weaponShot, (this.playerX - (this.playerLeftFrames[0].getWidth() / 2)) - this.cameraX, ((this.playerY - (this.playerLeftFrames[0].getHeight() / 2)) + 6) - this.cameraY, 20);
                            return;
                        } else {
                            return;
                        }
                    case 3:
                        g.drawImage(this.playerHitFrames[0], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        this.playerAnim = this.prevAnim;
                        return;
                    case 4:
                        g.drawImage(this.playerHitFrames[this.animFrame], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        if (this.frameCount % 4 == 0) {
                            this.animFrame++;
                            if (this.animFrame > this.playerHitFrames.length - 1) {
                                this.state = 2;
                                return;
                            }
                            return;
                        }
                        return;
                    default:
                        return;
                }
            case 6:
                switch (this.playerAnim) {
                    case 0:
                        if (this.attackLevel == 4) {
                            g.drawImage(this.playerRightAttackFrames[0], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                            g.drawImage(this.weaponShot, ((this.playerX - (this.playerRightFrames[0].getWidth() / 2)) - 1) - this.cameraX, ((this.playerY - (this.playerRightFrames[0].getHeight() / 2)) - 1) - this.cameraY, 20);
                            return;
                        }
                        g.drawImage(this.playerRightFrames[0], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        if (this.attackLevel == 2) {
                            g.drawImage(this.weaponFrames[2], ((this.playerX - (this.playerRightFrames[0].getWidth() / 2)) + 13) - this.cameraX, ((this.playerY - (this.playerRightFrames[0].getHeight() / 2)) + 10) - this.cameraY, 20);
                            return;
                        } else if (this.attackLevel == 3) {
                            g.drawImage(this.weaponFramesAlt[2], ((this.playerX - (this.playerRightFrames[0].getWidth() / 2)) + 24) - this.cameraX, ((this.playerY - (this.playerRightFrames[0].getHeight() / 2)) + 10) - this.cameraY, 20);
                            return;
                        } else {
                            return;
                        }
                    case 1:
                        if (this.attackLevel == 4) {
                            g.drawImage(this.playerRightAttackFrames[1], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                            return;
                        }
                        g.drawImage(this.playerRightFrames[this.animFrame], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        if (this.attackLevel == 2) {
                            g.drawImage(this.weaponFrames[2], ((this.playerX - (this.playerRightFrames[0].getWidth() / 2)) + 13) - this.cameraX, ((this.playerY - (this.playerRightFrames[0].getHeight() / 2)) + 10) - this.cameraY, 20);
                        } else if (this.attackLevel == 3) {
                            g.drawImage(this.weaponFramesAlt[2], ((this.playerX - (this.playerRightFrames[0].getWidth() / 2)) + 24) - this.cameraX, ((this.playerY - (this.playerRightFrames[0].getHeight() / 2)) + 10) - this.cameraY, 20);
                        }
                        g.setColor(247, 227, 55);
                        g.drawLine(this.aimX - this.cameraX, this.aimY - this.cameraY, this.targetX - this.cameraX, this.targetY - this.cameraY);
                        return;
                    case 2:
                        g.drawImage(this.playerRightFrames[this.animFrame], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        if (this.attackLevel == 2) {
                            g.drawImage(this.weaponFrames[2], ((this.playerX - (this.playerRightFrames[0].getWidth() / 2)) + 13) - this.cameraX, ((this.playerY - (this.playerRightFrames[0].getHeight() / 2)) + 10) - this.cameraY, 20);
                            return;
                        } else if (this.attackLevel == 3) {
                            g.drawImage(this.weaponFramesAlt[2], ((this.playerX - (this.playerRightFrames[0].getWidth() / 2)) + 24) - this.cameraX, ((this.playerY - (this.playerRightFrames[0].getHeight() / 2)) + 10) - this.cameraY, 20);
                            return;
                        } else if (this.attackLevel == 4) {
                            g.drawImage(this.weaponShot, ((this.playerX - (this.playerRightFrames[0].getWidth() / 2)) + 21) - this.cameraX, ((this.playerY - (this.playerRightFrames[0].getHeight() / 2)) + 7) - this.cameraY, 20);
                            return;
                        } else {
                            return;
                        }
                    case 3:
                        g.drawImage(this.playerHitFrames[0], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        this.playerAnim = this.prevAnim;
                        return;
                    case 4:
                        g.drawImage(this.playerHitFrames[this.animFrame], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        if (this.frameCount % 4 == 0) {
                            this.animFrame++;
                            if (this.animFrame > this.playerHitFrames.length - 1) {
                                this.state = 2;
                                return;
                            }
                            return;
                        }
                        return;
                    default:
                        return;
                }
            // Facing down is the only direction that draws the shot line before the weapon image
            // in pose 1, so the weapon covers the line's start.
            case 8:
                switch (this.playerAnim) {
                    case 0:
                        if (this.attackLevel == 4) {
                            g.drawImage(this.playerDownAttackFrames[0], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                            g.drawImage(this.weaponShot, ((this.playerX - (this.playerDownFrames[0].getWidth() / 2)) - 1) - this.cameraX, ((this.playerY - (this.playerDownFrames[0].getHeight() / 2)) - 8) - this.cameraY, 20);
                            return;
                        }
                        g.drawImage(this.playerDownFrames[0], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        if (this.attackLevel == 2) {
                            g.drawImage(this.weaponFrames[0], ((this.playerX - (this.playerDownFrames[0].getWidth() / 2)) + 8) - this.cameraX, ((this.playerY - (this.playerDownFrames[0].getHeight() / 2)) + 18) - this.cameraY, 20);
                            return;
                        } else if (this.attackLevel == 3) {
                            g.drawImage(this.weaponFramesAlt[0], ((this.playerX - (this.playerDownFrames[0].getWidth() / 2)) + 9) - this.cameraX, ((this.playerY - (this.playerDownFrames[0].getHeight() / 2)) + 22) - this.cameraY, 20);
                            return;
                        } else {
                            return;
                        }
                    case 1:
                        if (this.attackLevel == 4) {
                            g.drawImage(this.playerDownAttackFrames[1], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                            return;
                        }
                        g.drawImage(this.playerDownFrames[this.animFrame], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        g.setColor(247, 227, 55);
                        g.drawLine(this.aimX - this.cameraX, this.aimY - this.cameraY, this.targetX - this.cameraX, this.targetY - this.cameraY);
                        if (this.attackLevel == 2) {
                            g.drawImage(this.weaponFrames[0], ((this.playerX - (this.playerDownFrames[0].getWidth() / 2)) + 8) - this.cameraX, ((this.playerY - (this.playerDownFrames[0].getHeight() / 2)) + 18) - this.cameraY, 20);
                            return;
                        } else if (this.attackLevel == 3) {
                            g.drawImage(this.weaponFramesAlt[0], ((this.playerX - (this.playerDownFrames[0].getWidth() / 2)) + 9) - this.cameraX, ((this.playerY - (this.playerDownFrames[0].getHeight() / 2)) + 22) - this.cameraY, 20);
                            return;
                        } else {
                            return;
                        }
                    case 2:
                        g.drawImage(this.playerDownFrames[this.animFrame], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        if (this.attackLevel == 2) {
                            g.drawImage(this.weaponFrames[0], ((this.playerX - (this.playerDownFrames[0].getWidth() / 2)) + 8) - this.cameraX, ((this.playerY - (this.playerDownFrames[0].getHeight() / 2)) + 18) - this.cameraY, 20);
                            return;
                        } else if (this.attackLevel == 3) {
                            g.drawImage(this.weaponFramesAlt[0], ((this.playerX - (this.playerDownFrames[0].getWidth() / 2)) + 9) - this.cameraX, ((this.playerY - (this.playerDownFrames[0].getHeight() / 2)) + 22) - this.cameraY, 20);
                            return;
                        } else if (this.attackLevel == 4) {
                            g.drawImage(this.weaponShot, ((this.playerX - (this.playerDownFrames[0].getWidth() / 2)) + 7) - this.cameraX, ((this.playerY - (this.playerDownFrames[0].getHeight() / 2)) + 13) - this.cameraY, 20);
                            return;
                        } else {
                            return;
                        }
                    case 3:
                        g.drawImage(this.playerHitFrames[0], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        this.playerAnim = this.prevAnim;
                        return;
                    case 4:
                        g.drawImage(this.playerHitFrames[this.animFrame], this.playerX - this.cameraX, this.playerY - this.cameraY, 3);
                        if (this.frameCount % 4 == 0) {
                            this.animFrame++;
                            if (this.animFrame > this.playerHitFrames.length - 1) {
                                this.state = 2;
                                return;
                            }
                            return;
                        }
                        return;
                    default:
                        return;
                }
            // Diagonal facings never come from the keys, and the initial value 1 lands here, so
            // nothing is drawn until a direction is set.
            default:
                return;
        }
    }

    /**
     * Advances a thrown blast by blastPhase: phases 1 to 5 draw weaponShot in flight and move it
     * on each even frameCount value after the increment, phase 6 applies damage, phases 6 to 9
     * draw the four explosion frames, and the first value past 9 resets the phase to 0, letting
     * updateAim throw again. blastKind, copied from the facing, chooses the path. Tracing a left
     * throw from (x, y): the steps into phases 2, 3, 4 and 5 move it to (x-15, y-10), (x-25, y),
     * (x-35, y+10) and (x-45, y+20), and the step into 6 leaves it there.
     */
    private void drawBlast(Graphics g) {
        switch (this.blastPhase) {
            case 1:
            case 2:
            case 3:
            case 5:
                // In flight the blast uses the same weaponShot image the player holds, centred on
                // blastX and blastY.
                g.drawImage(this.weaponShot, this.blastX - this.cameraX, this.blastY - this.cameraY, 3);
                if (this.frameCount % 2 == 0) {
                    this.blastPhase++;
                    switch (this.blastKind) {
                        case 2:
                            // An up throw rises 6 pixels on each of the five steps from phase 1
                            // into 6, 30 pixels in all.
                            if (this.blastPhase > 0) {
                                this.blastY -= 6;
                                return;
                            }
                            return;
                        case 4:
                            switch (this.blastPhase) {
                                case 1:
                                case 2:
                                    this.blastX -= 15;
                                    this.blastY -= 10;
                                    return;
                                case 3:
                                case 4:
                                    this.blastX -= 10;
                                    this.blastY += 10;
                                    return;
                                case 5:
                                    this.blastX -= 10;
                                    this.blastY += 10;
                                    return;
                                default:
                                    return;
                            }
                        case 6:
                            // Right throws mirror the left arc: +15 and -10 for the first step,
                            // then +10 and +10 for the next three.
                            switch (this.blastPhase) {
                                case 1:
                                case 2:
                                    this.blastX += 15;
                                    this.blastY -= 10;
                                    return;
                                case 3:
                                case 4:
                                    this.blastX += 10;
                                    this.blastY += 10;
                                    return;
                                case 5:
                                    this.blastX += 10;
                                    this.blastY += 10;
                                    return;
                                default:
                                    return;
                            }
                        case 8:
                            // A down throw falls 6 pixels per step, 30 pixels in all by phase 6.
                            if (this.blastPhase > 0) {
                                this.blastY += 6;
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                } else {
                    return;
                }
            // Phase 4 draws and moves the blast exactly like the other flight phases but also
            // starts the grenade sound when soundChoice is 0.
            case 4:
                if (this.game.soundChoice == 0) {
                    try {
                        this.game.grenadePlayer.start();
                    } catch (MediaException e) {
                        e.printStackTrace();
                    }
                }
                g.drawImage(this.weaponShot, this.blastX - this.cameraX, this.blastY - this.cameraY, 3);
                if (this.frameCount % 2 == 0) {
                    this.blastPhase++;
                    switch (this.blastKind) {
                        case 2:
                            if (this.blastPhase > 0) {
                                this.blastY -= 6;
                                return;
                            }
                            return;
                        case 4:
                            switch (this.blastPhase) {
                                case 1:
                                case 2:
                                    this.blastX -= 15;
                                    this.blastY -= 10;
                                    return;
                                case 3:
                                case 4:
                                    this.blastX -= 10;
                                    this.blastY += 10;
                                    return;
                                case 5:
                                    this.blastX -= 10;
                                    this.blastY += 10;
                                    return;
                                default:
                                    return;
                            }
                        case 6:
                            switch (this.blastPhase) {
                                case 1:
                                case 2:
                                    this.blastX += 15;
                                    this.blastY -= 10;
                                    return;
                                case 3:
                                case 4:
                                    this.blastX += 10;
                                    this.blastY += 10;
                                    return;
                                case 5:
                                    this.blastX += 10;
                                    this.blastY += 10;
                                    return;
                                default:
                                    return;
                            }
                        case 8:
                            if (this.blastPhase > 0) {
                                this.blastY += 6;
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                } else {
                    return;
                }
            // Explosion damage: each enemy that is neither dying nor dead and whose box overlaps
            // the explosion frame is put in phase 3 and gains 15 hits, enough to kill an ordinary
            // enemy (limit above 10) at once but not an unhurt boss (above 20). The case has no
            // break, so it falls through and draws the first explosion frame.
            case 6:
                for (int i = 0; i < this.enemyPhase.length; i++) {
                    if (!(this.enemyPhase[i] == 4 || this.enemyPhase[i] == 5 || !overlaps(this.blastFrames[1], this.blastX, this.blastY, this.enemyHurtFrames[0], this.enemyX[i], this.enemyY[i]))) {
                        this.enemyPhase[i] = 3;
                        this.enemyHits[i] += 15;
                    }
                }
            case 7:
            case 8:
            case 9:
                // blastPhase - 6 maps phases 6 to 9 onto explosion frames 0 to 3.
                g.drawImage(this.blastFrames[this.blastPhase - 6], this.blastX - this.cameraX, this.blastY - this.cameraY, 3);
                if (this.frameCount % 2 == 0) {
                    this.blastPhase++;
                    return;
                }
                return;
            // Phase 10, or any other value, ends the blast.
            default:
                this.blastPhase = 0;
                return;
        }
    }

    /**
     * Draws score as four zero-padded digits at fixed top-left positions, choosing a branch by
     * magnitude; any value outside 0 to 9999, negative ones included, shows 9999. For 347 the
     * 100..999 branch draws 0, 347 / 100 = 3, (347 - 300) / 10 = 4 and 347 - 300 - 40 = 7.
     */
    private void drawScore(Graphics g, int x, int y) {
        if (this.score < 0 || this.score > 9) {
            if (this.score < 10 || this.score > 99) {
                if (this.score < 100 || this.score > 999) {
                    if (this.score < 1000 || this.score > 9999) {
                        g.drawImage(this.scoreDigits[9], 4, 6, 20);
                        g.drawImage(this.scoreDigits[9], 10, 6, 20);
                        g.drawImage(this.scoreDigits[9], 16, 6, 20);
                        g.drawImage(this.scoreDigits[9], 22, 6, 20);
                        return;
                    }
                    // Each later digit removes the higher places before dividing: for 2058 the
                    // digits are 2058 / 1000 = 2, 58 / 100 = 0, 58 / 10 = 5 and 58 - 50 = 8.
                    g.drawImage(this.scoreDigits[this.score / 1000], 4, 6, 20);
                    g.drawImage(this.scoreDigits[(this.score - ((this.score / 1000) * 1000)) / 100], 10, 6, 20);
                    g.drawImage(this.scoreDigits[((this.score - ((this.score / 1000) * 1000)) - (((this.score - ((this.score / 1000) * 1000)) / 100) * 100)) / 10], 16, 6, 20);
                    g.drawImage(this.scoreDigits[((this.score - ((this.score / 1000) * 1000)) - (((this.score - ((this.score / 1000) * 1000)) / 100) * 100)) - ((((this.score - ((this.score / 1000) * 1000)) - (((this.score - ((this.score / 1000) * 1000)) / 100) * 100)) / 10) * 10)], 22, 6, 20);
                    return;
                }
                g.drawImage(this.scoreDigits[0], 4, 6, 20);
                g.drawImage(this.scoreDigits[this.score / 100], 10, 6, 20);
                g.drawImage(this.scoreDigits[(this.score - ((this.score / 100) * 100)) / 10], 16, 6, 20);
                g.drawImage(this.scoreDigits[(this.score - ((this.score / 100) * 100)) - (((this.score - ((this.score / 100) * 100)) / 10) * 10)], 22, 6, 20);
                return;
            }
            g.drawImage(this.scoreDigits[0], 4, 6, 20);
            g.drawImage(this.scoreDigits[0], 10, 6, 20);
            g.drawImage(this.scoreDigits[this.score / 10], 16, 6, 20);
            g.drawImage(this.scoreDigits[this.score - ((this.score / 10) * 10)], 22, 6, 20);
            return;
        }
        g.drawImage(this.scoreDigits[0], 4, 6, 20);
        g.drawImage(this.scoreDigits[0], 10, 6, 20);
        g.drawImage(this.scoreDigits[0], 16, 6, 20);
        g.drawImage(this.scoreDigits[this.score], 22, 6, 20);
    }

    /**
     * Walkable-area test for the player's centre. The shape is mirrored about x = screenWidth
     * (198, the middle of the 396-pixel world) through dx, and each band of distance sets open y
     * limits. Near the middle (dx < 48) y must lie in 29..146; in the 65..104 band the lower limit
     * is 165 - (dx - 65) * 7 / 8, which first cuts below 147 at dx 87, so dx 95 gives y < 139.
     * Points 180 or more from the middle, x of 18 or less or 378 or more, are always outside.
     */
    private boolean isInside(int x, int y) {
        int dx = Math.abs(this.screenWidth - x);
        if (dx < 48) {
            if (y > 28 && y < 147) {
                return true;
            }
        } else if (dx < 65) {
            if (y > 23 && y < 147) {
                return true;
            }
        } else if (dx < 105) {
            // In this band the upper limit 23 - (dx - 65) * 7 / 8 falls to 17 by dx 72, from which
            // point the fixed y > 17 governs.
            if (y > 17 && y < 147 && y > 23 - (((dx - 65) * 7) / 8) && y < 165 - (((dx - 65) * 7) / 8)) {
                return true;
            }
        } else if (dx < 125) {
            // Further out the bottom limit drops in steps: 135 up to dx 124 and 129 up to dx 179.
            if (y > 17 && y < 135) {
                return true;
            }
        } else if (dx < 180 && y > 17 && y < 129) {
            return true;
        }
        return false;
    }

    /**
     * Same mirrored shape with looser y limits, used for enemy steps: the middle bands reach down
     * to y 176, the sloped band drops the fixed 17 and 147 limits, and the outer bands allow y
     * from -5 and from 1. Every entry in spawnPoints passes it, for example (38, 2) has dx 160 and
     * 0 < 2 < 124, while that point and (172, 174) fail isInside, so enemies can enter from
     * outside the player's area.
     */
    private boolean isInsideWide(int x, int y) {
        int dx = Math.abs(this.screenWidth - x);
        if (dx < 48) {
            if (y > 28 && y < 177) {
                return true;
            }
        } else if (dx < 65) {
            if (y > 23 && y < 177) {
                return true;
            }
        } else if (dx < 105) {
            if (y > 23 - (((dx - 65) * 7) / 8) && y < 165 - (((dx - 65) * 7) / 8)) {
                return true;
            }
        } else if (dx < 125) {
            if (y > -6 && y < 131) {
                return true;
            }
        } else if (dx < 180 && y > 0 && y < 124) {
            return true;
        }
        return false;
    }

    /**
     * Box test with (x2, y2) and (x4, y4) as top-left corners and the image sizes as extents;
     * edges that only touch still count as overlapping because the comparisons are strict. Boxes
     * 10 wide at x 0 and x 10 overlap, at x 0 and x 11 they do not.
     */
    private static boolean overlaps(Image image, int x2, int y2, Image image2, int x4, int y4) {
        int b1w = image.getWidth();
        int b1h = image.getHeight();
        int b2w = image2.getWidth();
        int b2h = image2.getHeight();
        if (x2 + b1w < x4 || x2 > x4 + b2w || y4 + b2h < y2 || y2 + b1h < y4) {
            return false;
        }
        return true;
    }

    /**
     * Collision between a tomb (first image, top-left at x2, y2) and a mover (second image,
     * centred at x4, y4) using trimmed boxes: the tomb box loses 15 pixels on each side but keeps
     * its full height, and the mover contributes only a 10-pixel strip ending at its lower edge.
     * For a 30x40 mover at (100, 100) the strip spans x 105 to 115 and y 110 to 120.
     */
    private static boolean overlapsTomb(Image image, int x2, int y2, Image image2, int x4, int y4) {
        int b1w = image.getWidth() - 30;
        int b1h = image.getHeight();
        int b2w = image2.getWidth() - 20;
        int b2h = image2.getHeight();
        int x22 = x2 + 15;
        int x42 = (x4 - (b2w / 2)) + 10;
        int y42 = (y4 + (b2h / 2)) - 10;
        if (x22 + b1w < x42 || x22 > x42 + b2w || y42 + 10 < y2 || y2 + b1h < y42) {
            return false;
        }
        return true;
    }

    /**
     * Same idea for graves: the grave box is inset 12 pixels on every side, while the mover keeps
     * its full width centred on x4 and again only its bottom 10-pixel strip. A 40x50 grave at
     * (119, 107) tests as x 131 to 147 and y 119 to 145.
     */
    private static boolean overlapsGrave(Image image, int x2, int y2, Image image2, int x4, int y4) {
        int b1w = image.getWidth() - 24;
        int b1h = image.getHeight() - 24;
        int b2w = image2.getWidth();
        int b2h = image2.getHeight();
        int x22 = x2 + 12;
        int y22 = y2 + 12;
        int x42 = x4 - (b2w / 2);
        int y42 = (y4 + (b2h / 2)) - 10;
        if (x22 + b1w < x42 || x22 > x42 + b2w || y42 + 10 < y22 || y22 + b1h < y42) {
            return false;
        }
        return true;
    }

    // Tests whether a shot from (x4, y4) in the given direction reaches the 20-pixel-high box centred on (x2, y2).
    private static boolean reachesTarget(Image image, int x2, int y2, int x4, int y4, int range, int speed, int direction) {
        // The target box spans from x2 - width / 2 across the full image width, and from y2 - 10
        // to y2 + 10; the image's height plays no part.
        int b1w = image.getWidth();
        int x22 = x2 - image.getWidth() / 2;
        int y22 = y2 - 10;
        int fs = speed;
        boolean result = false;
        switch (direction) {
            // Diagonals ignore range and instead test the points (x4 - fs, y4 - fs) for fs from
            // speed - 1 down to 0, walking the 45-degree ray one step at a time; a speed of 0 or
            // less tests nothing. With speed 28 the ray reaches about 28 × 1.414 ≈ 40 pixels,
            // matching the straight range of 40.
            case 1:
                while (fs > 0) {
                    fs--;
                    if (x4 - fs >= x22 && x4 - fs <= x22 + b1w && y4 - fs >= y22 && y4 - fs <= y22 + 20) {
                        return true;
                    }
                }
                break;
            case 2:
                // Up: the shooter must be at or below the box bottom, within range of it, and
                // inside the box's x span. With box bottom 110, shooter y 150 and range 40: 150 -
                // 40 = 110 <= 110 and 150 >= 110, so it hits.
                if (y4 - range <= y22 + 20 && y4 >= y22 + 20 && x4 <= x22 + b1w && x4 >= x22) {
                    result = true;
                }
                break;
            case 3:
                while (fs > 0) {
                    fs--;
                    if (x4 + fs >= x22 && x4 + fs <= x22 + b1w && y4 - fs >= y22 && y4 - fs <= y22 + 20) {
                        return true;
                    }
                }
                break;
            case 4:
                // Left: with a 20-wide box centred at (120, 100) the right edge is 130; an enemy
                // at (150, 100) with range 40 has 150 - 40 = 110 <= 130 and 150 >= 130, so the
                // shot reaches.
                if (x4 - range <= x22 + b1w && x4 >= x22 + b1w && y4 <= y22 + 20 && y4 >= y22) {
                    result = true;
                }
                break;
            case 6:
                // Right, and down below, test the far edge: the shooter must be at or before the
                // box's left (top) edge and its range must reach the box's right (bottom) edge.
                if (x4 + range >= x22 + b1w && x4 <= x22 && y4 <= y22 + 20 && y4 >= y22) {
                    result = true;
                }
                break;
            case 7:
                while (fs > 0) {
                    fs--;
                    if (x4 - fs >= x22 && x4 - fs <= x22 + b1w && y4 + fs >= y22 && y4 + fs <= y22 + 20) {
                        return true;
                    }
                }
                break;
            case 8:
                if (y4 + range >= y22 + 20 && y4 <= y22 && x4 <= x22 + b1w && x4 >= x22) {
                    result = true;
                }
                break;
            case 9:
                while (fs > 0) {
                    fs--;
                    if (x4 + fs >= x22 && x4 + fs <= x22 + b1w && y4 + fs >= y22 && y4 + fs <= y22 + 20) {
                        return true;
                    }
                }
                break;
        }
        return result;
    }

    /**
     * One logic step for the player, chosen by playerAnim: the fired pose lasts a single step,
     * walking moves 4 pixels per step when no grave or tomb and the walkable area allow it and
     * then updates the camera, and the hit pose plays out before returning to standing. It ends
     * with the damage check, which sees hits from the previous step's updateEnemies, since that
     * runs after this method.
     */
    private void movePlayer() {
        move:
        switch (this.playerAnim) {
            // Pose 1, set by updateAim, is shown for one paint and cleared here; a held fire key
            // sets it again later in the same step.
            case 1:
                this.playerAnim = 0;
                break;
            case 2:
                // Walk frames advance on even frameCount values; up and down have three frames,
                // left and right two, so the wrap bound depends on the facing.
                if (this.frameCount % 2 == 0) {
                    this.animFrame++;
                    if (this.playerDir == 2 || this.playerDir == 8) {
                        if (this.animFrame > this.playerUpFrames.length - 1) {
                            this.animFrame = 0;
                        }
                    } else if (this.animFrame > this.playerLeftFrames.length - 1) {
                        this.animFrame = 0;
                    }
                }
                // a tomb in the way cancels both the step and the camera update
                switch (this.playerDir) {
                    case 2:
                        // Both obstacle arrays hold three entries, so one index tests the grave
                        // and the tomb of the same slot; the box is checked at the position one
                        // 4-pixel step ahead.
                        for (int i = 0; i < this.graveXs.length; i++) {
                            if (overlapsGrave(this.tombImage, this.graveXs[i], this.graveYs[i], this.playerUpFrames[0], this.playerX, this.playerY - 4) || overlapsTomb(this.tombImages[1], this.tombXs[i], this.tombYs[i], this.playerUpFrames[0], this.playerX, this.playerY - 4)) {
                                break move;
                            }
                        }
                        // The step is taken only if the new centre is in the walkable area; if it
                        // is not, the player stays put but the camera code below still runs.
                        if (isInside(this.playerX, this.playerY - 4)) {
                            this.playerY -= 4;
                            break;
                        }
                        break;
                    case 4:
                        for (int i2 = 0; i2 < this.graveXs.length; i2++) {
                            if (overlapsGrave(this.tombImage, this.graveXs[i2], this.graveYs[i2], this.playerUpFrames[0], this.playerX - 4, this.playerY) || overlapsTomb(this.tombImages[1], this.tombXs[i2], this.tombYs[i2], this.playerUpFrames[0], this.playerX - 4, this.playerY)) {
                                break move;
                            }
                        }
                        if (isInside(this.playerX - 4, this.playerY)) {
                            this.playerX -= 4;
                            break;
                        }
                        break;
                    case 6:
                        for (int i3 = 0; i3 < this.graveXs.length; i3++) {
                            if (overlapsGrave(this.tombImage, this.graveXs[i3], this.graveYs[i3], this.playerUpFrames[0], this.playerX + 4, this.playerY) || overlapsTomb(this.tombImages[1], this.tombXs[i3], this.tombYs[i3], this.playerUpFrames[0], this.playerX + 4, this.playerY)) {
                                break move;
                            }
                        }
                        if (isInside(this.playerX + 4, this.playerY)) {
                            this.playerX += 4;
                            break;
                        }
                        break;
                    case 8:
                        for (int i4 = 0; i4 < this.graveXs.length; i4++) {
                            if (overlapsGrave(this.tombImage, this.graveXs[i4], this.graveYs[i4], this.playerUpFrames[0], this.playerX, this.playerY + 4) || overlapsTomb(this.tombImages[1], this.tombXs[i4], this.tombYs[i4], this.playerUpFrames[0], this.playerX, this.playerY + 4)) {
                                break move;
                            }
                        }
                        if (isInside(this.playerX, this.playerY + 4)) {
                            this.playerY += 4;
                            break;
                        }
                        break;
                }
                // cameraX follows the player only while the view stays inside the 396-pixel world:
                // with device width W the player must be between W/2 and 396 - W/2, and outside
                // that range the camera keeps its last value.
                if (this.playerX < (this.screenWidth << 1) - (this.game.screenWidth / 2) && this.playerX > this.game.screenWidth / 2) {
                    this.cameraX = this.playerX - (this.game.screenWidth / 2);
                }
                // Vertically the view scrolls only near the top: for playerY 40 the camera becomes
                // -15, so the player stays on screen row 55; from 55 downward the camera is 0.
                if (this.playerY < 55) {
                    this.cameraY = this.playerY - 55;
                    break;
                } else {
                    this.cameraY = 0;
                    break;
                }
            // Reached for the hit pose when drawPlayer did not run because cooldown was odd:
            // frames advance on even values, and after frames 0 and 1 the player returns to
            // standing.
            case 3:
                if (this.frameCount % 2 == 0) {
                    this.animFrame++;
                    if (this.animFrame > this.playerHitFrames.length - 2) {
                        this.animFrame = 0;
                        this.playerAnim = 0;
                        break;
                    }
                }
                break;
        }
        // At 100 damage, 50 hits of 2, the player enters the dying pose 4 and every enemy goes to
        // phase 0, which draws them frozen on their first frame; updateGame stops calling
        // movePlayer and updateEnemies while the pose is 4.
        if (this.damage >= 100) {
            this.playerAnim = 4;
            for (int i5 = 0; i5 < this.enemyPhase.length; i5++) {
                this.enemyPhase[i5] = 0;
            }
        }
    }

    /**
     * Points the enemy toward the player with a dead zone of 5 pixels on each axis: left of the
     * player it picks 9, 6 or 3 for above, level or below, right of it 7, 4 or 1, and in the
     * middle column 8 or 2. An enemy within 5 pixels on both axes keeps its state. Example: enemy
     * (100, 50) and player (150, 100) give 100 < 145 and 50 < 95, so state 9, which moves right
     * and down.
     */
    private void chooseEnemyState(int index) {
        if (this.enemyX[index] < this.playerX - 5) {
            if (this.enemyY[index] < this.playerY - 5) {
                this.enemyState[index] = 9;
            } else if (this.enemyY[index] <= this.playerY + 5) {
                this.enemyState[index] = 6;
            } else if (this.enemyY[index] > this.playerY + 5) {
                this.enemyState[index] = 3;
            }
        } else if (this.enemyX[index] <= this.playerX + 5) {
            if (this.enemyY[index] < this.playerY - 5) {
                this.enemyState[index] = 8;
            } else if (this.enemyY[index] > this.playerY + 5 && this.enemyY[index] > this.playerY + 5) {
                this.enemyState[index] = 2;
            }
        } else if (this.enemyX[index] > this.playerX + 5) {
            if (this.enemyY[index] < this.playerY - 5) {
                this.enemyState[index] = 7;
            } else if (this.enemyY[index] <= this.playerY + 5) {
                this.enemyState[index] = 4;
            } else if (this.enemyY[index] > this.playerY + 5) {
                this.enemyState[index] = 1;
            }
        }
    }

    /**
     * One logic step per enemy slot by phase, followed by the kill check. Walking enemies move on
     * odd frameCount values only, steer toward the player, turn away from the edge of the wide
     * area and from graves and tombs, and attack when the player is in line or touching; dead
     * slots wait for a respawn tick. Hits are added to enemyHits by updateAim and drawBlast, and
     * this method turns them into kills and score.
     */
    private void updateEnemies() {
        int radius;
        for (int i = 0; i < this.enemyPhase.length; i++) {
            switch (this.enemyPhase[i]) {
                case 1:
                    // A shooting pose lasts one step; paint draws the red line only during it.
                    this.enemyPhase[i] = 2;
                    break;
                case 2:
                    // radius = (int) (40 / 1.4142...) = 28, the number of diagonal points
                    // reachesTarget samples, giving diagonal shots about the same 40-pixel reach
                    // as straight ones.
                    radius = (int) (40.0d / this.stepFactor);
                    if (this.frameCount % 2 == 1) {
                        int index = i;
                        BattleCanvas bv = this;
                        // A blocked move turns by a fixed table instead of steering: 1 to 7, 2 to
                        // 4, 3 to 1, 4 to 8, 6 to 2, 7 to 9, 8 to 6 and 9 to 3, each with the walk
                        // frame reset. After a successful move chooseEnemyState aims at the player
                        // again, so a turn lasts only until the next step that succeeds.
                        switch (bv.enemyState[index]) {
                            case 1:
                                if (bv.isInsideWide(bv.enemyX[index] - bv.enemySpeed[index], bv.enemyY[index] - bv.enemySpeed[index])) {
                                    bv.enemyX[index] = bv.enemyX[index] - bv.enemySpeed[index];
                                    bv.enemyY[index] = bv.enemyY[index] - bv.enemySpeed[index];
                                    bv.chooseEnemyState(index);
                                    break;
                                } else {
                                    bv.enemyState[index] = 7;
                                    bv.enemyFrame[index] = 0;
                                    break;
                                }
                            case 2:
                                if (bv.isInsideWide(bv.enemyX[index], bv.enemyY[index] - bv.enemySpeed[index])) {
                                    bv.enemyY[index] = bv.enemyY[index] - bv.enemySpeed[index];
                                    bv.chooseEnemyState(index);
                                    break;
                                } else {
                                    bv.enemyState[index] = 4;
                                    bv.enemyFrame[index] = 0;
                                    break;
                                }
                            case 3:
                                if (bv.isInsideWide(bv.enemyX[index] + bv.enemySpeed[index], bv.enemyY[index] - bv.enemySpeed[index])) {
                                    bv.enemyX[index] = bv.enemyX[index] + bv.enemySpeed[index];
                                    bv.enemyY[index] = bv.enemyY[index] - bv.enemySpeed[index];
                                    bv.chooseEnemyState(index);
                                    break;
                                } else {
                                    bv.enemyState[index] = 1;
                                    bv.enemyFrame[index] = 0;
                                    break;
                                }
                            case 4:
                                if (bv.isInsideWide(bv.enemyX[index] - bv.enemySpeed[index], bv.enemyY[index])) {
                                    bv.enemyX[index] = bv.enemyX[index] - bv.enemySpeed[index];
                                    bv.chooseEnemyState(index);
                                    break;
                                } else {
                                    bv.enemyState[index] = 8;
                                    bv.enemyFrame[index] = 0;
                                    break;
                                }
                            case 6:
                                if (bv.isInsideWide(bv.enemyX[index] + bv.enemySpeed[index], bv.enemyY[index])) {
                                    bv.enemyX[index] = bv.enemyX[index] + bv.enemySpeed[index];
                                    bv.chooseEnemyState(index);
                                    break;
                                } else {
                                    bv.enemyState[index] = 2;
                                    bv.enemyFrame[index] = 0;
                                    break;
                                }
                            case 7:
                                if (bv.isInsideWide(bv.enemyX[index] - bv.enemySpeed[index], bv.enemyY[index] + bv.enemySpeed[index])) {
                                    bv.enemyX[index] = bv.enemyX[index] - bv.enemySpeed[index];
                                    bv.enemyY[index] = bv.enemyY[index] + bv.enemySpeed[index];
                                    bv.chooseEnemyState(index);
                                    break;
                                } else {
                                    bv.enemyState[index] = 9;
                                    bv.enemyFrame[index] = 0;
                                    break;
                                }
                            case 8:
                                if (bv.isInsideWide(bv.enemyX[index], bv.enemyY[index] + bv.enemySpeed[index])) {
                                    bv.enemyY[index] = bv.enemyY[index] + bv.enemySpeed[index];
                                    bv.chooseEnemyState(index);
                                    break;
                                } else {
                                    bv.enemyState[index] = 6;
                                    bv.enemyFrame[index] = 0;
                                    break;
                                }
                            case 9:
                                if (bv.isInsideWide(bv.enemyX[index] + bv.enemySpeed[index], bv.enemyY[index] + bv.enemySpeed[index])) {
                                    bv.enemyX[index] = bv.enemyX[index] + bv.enemySpeed[index];
                                    bv.enemyY[index] = bv.enemyY[index] + bv.enemySpeed[index];
                                    bv.chooseEnemyState(index);
                                    break;
                                } else {
                                    bv.enemyState[index] = 3;
                                    bv.enemyFrame[index] = 0;
                                    break;
                                }
                        }
                        // Lookahead for the state just chosen: if its next step would hit a grave
                        // or tomb, the enemy turns by the same table, and the new direction is not
                        // checked again until the next step. Each break leaves only the obstacle
                        // loop.
                        switch (bv.enemyState[index]) {
                            case 1:
                                for (int t = 0; t < bv.graveXs.length; t++) {
                                    if (overlapsGrave(bv.tombImage, bv.graveXs[t], bv.graveYs[t], bv.enemyUpLeftFrames[0], bv.enemyX[index] - bv.enemySpeed[index], bv.enemyY[index] - bv.enemySpeed[index])) {
                                        bv.enemyState[index] = 7;
                                        bv.enemyFrame[index] = 0;
                                        break;
                                    }
                                    if (overlapsTomb(bv.tombImages[1], bv.tombXs[t], bv.tombYs[t], bv.enemyUpLeftFrames[0], bv.enemyX[index] - bv.enemySpeed[index], bv.enemyY[index] - bv.enemySpeed[index])) {
                                        bv.enemyState[index] = 7;
                                        bv.enemyFrame[index] = 0;
                                        break;
                                    }
                                }
                                break;
                            case 2:
                                for (int t2 = 0; t2 < bv.graveXs.length; t2++) {
                                    if (overlapsGrave(bv.tombImage, bv.graveXs[t2], bv.graveYs[t2], bv.enemyUpFrames[0], bv.enemyX[index], bv.enemyY[index] - bv.enemySpeed[index])) {
                                        bv.enemyState[index] = 4;
                                        bv.enemyFrame[index] = 0;
                                        break;
                                    }
                                    if (overlapsTomb(bv.tombImages[1], bv.tombXs[t2], bv.tombYs[t2], bv.enemyUpFrames[0], bv.enemyX[index], bv.enemyY[index] - bv.enemySpeed[index])) {
                                        bv.enemyState[index] = 4;
                                        bv.enemyFrame[index] = 0;
                                        break;
                                    }
                                }
                                break;
                            case 3:
                                for (int t3 = 0; t3 < bv.graveXs.length; t3++) {
                                    if (overlapsGrave(bv.tombImage, bv.graveXs[t3], bv.graveYs[t3], bv.enemyUpRightFrames[0], bv.enemyX[index] + bv.enemySpeed[index], bv.enemyY[index] - bv.enemySpeed[index])) {
                                        bv.enemyState[index] = 1;
                                        bv.enemyFrame[index] = 0;
                                        break;
                                    }
                                    if (overlapsTomb(bv.tombImages[1], bv.tombXs[t3], bv.tombYs[t3], bv.enemyUpRightFrames[0], bv.enemyX[index] + bv.enemySpeed[index], bv.enemyY[index] - bv.enemySpeed[index])) {
                                        bv.enemyState[index] = 1;
                                        bv.enemyFrame[index] = 0;
                                        break;
                                    }
                                }
                                break;
                            case 4:
                                for (int t4 = 0; t4 < bv.graveXs.length; t4++) {
                                    if (overlapsGrave(bv.tombImage, bv.graveXs[t4], bv.graveYs[t4], bv.enemyLeftFrames[0], bv.enemyX[index] - bv.enemySpeed[index], bv.enemyY[index])) {
                                        bv.enemyState[index] = 8;
                                        bv.enemyFrame[index] = 0;
                                        break;
                                    }
                                    if (overlapsTomb(bv.tombImages[1], bv.tombXs[t4], bv.tombYs[t4], bv.enemyLeftFrames[0], bv.enemyX[index] - bv.enemySpeed[index], bv.enemyY[index])) {
                                        bv.enemyState[index] = 8;
                                        bv.enemyFrame[index] = 0;
                                        break;
                                    }
                                }
                                break;
                            case 6:
                                for (int t5 = 0; t5 < bv.graveXs.length; t5++) {
                                    if (overlapsGrave(bv.tombImage, bv.graveXs[t5], bv.graveYs[t5], bv.enemyRightFrames[0], bv.enemyX[index] + bv.enemySpeed[index], bv.enemyY[index])) {
                                        bv.enemyState[index] = 2;
                                        bv.enemyFrame[index] = 0;
                                        break;
                                    }
                                    if (overlapsTomb(bv.tombImages[1], bv.tombXs[t5], bv.tombYs[t5], bv.enemyRightFrames[0], bv.enemyX[index] + bv.enemySpeed[index], bv.enemyY[index])) {
                                        bv.enemyState[index] = 2;
                                        bv.enemyFrame[index] = 0;
                                        break;
                                    }
                                }
                                break;
                            case 7:
                                for (int t6 = 0; t6 < bv.graveXs.length; t6++) {
                                    if (overlapsGrave(bv.tombImage, bv.graveXs[t6], bv.graveYs[t6], bv.enemyDownLeftFrames[0], bv.enemyX[index] - bv.enemySpeed[index], bv.enemyY[index] + bv.enemySpeed[index])) {
                                        bv.enemyState[index] = 9;
                                        bv.enemyFrame[index] = 0;
                                        break;
                                    }
                                    if (overlapsTomb(bv.tombImages[1], bv.tombXs[t6], bv.tombYs[t6], bv.enemyDownLeftFrames[0], bv.enemyX[index] - bv.enemySpeed[index], bv.enemyY[index] + bv.enemySpeed[index])) {
                                        bv.enemyState[index] = 9;
                                        bv.enemyFrame[index] = 0;
                                        break;
                                    }
                                }
                                break;
                            case 8:
                                for (int t7 = 0; t7 < bv.graveXs.length; t7++) {
                                    if (overlapsGrave(bv.tombImage, bv.graveXs[t7], bv.graveYs[t7], bv.enemyDownFrames[0], bv.enemyX[index], bv.enemyY[index] + bv.enemySpeed[index])) {
                                        bv.enemyState[index] = 6;
                                        bv.enemyFrame[index] = 0;
                                        break;
                                    }
                                    if (overlapsTomb(bv.tombImages[1], bv.tombXs[t7], bv.tombYs[t7], bv.enemyDownFrames[0], bv.enemyX[index], bv.enemyY[index] + bv.enemySpeed[index])) {
                                        bv.enemyState[index] = 6;
                                        bv.enemyFrame[index] = 0;
                                        break;
                                    }
                                }
                                break;
                            case 9:
                                for (int t8 = 0; t8 < bv.graveXs.length; t8++) {
                                    if (overlapsGrave(bv.tombImage, bv.graveXs[t8], bv.graveYs[t8], bv.enemyDownRightFrames[0], bv.enemyX[index] + bv.enemySpeed[index], bv.enemyY[index] + bv.enemySpeed[index])) {
                                        bv.enemyState[index] = 3;
                                        bv.enemyFrame[index] = 0;
                                        break;
                                    }
                                    if (overlapsTomb(bv.tombImages[1], bv.tombXs[t8], bv.tombYs[t8], bv.enemyDownRightFrames[0], bv.enemyX[index] + bv.enemySpeed[index], bv.enemyY[index] + bv.enemySpeed[index])) {
                                        bv.enemyState[index] = 3;
                                        bv.enemyFrame[index] = 0;
                                        break;
                                    }
                                }
                                break;
                        }
                        // While cooldown is positive the player cannot be hurt; break ends this
                        // slot's phase handling, but the kill check below still runs.
                        if (this.cooldown > 0) {
                            break;
                        } else if (reachesTarget(this.playerHitFrames[0], this.playerX, this.playerY, this.enemyX[i], this.enemyY[i], 40, radius, this.enemyState[i])) {
                            // Each hit costs 2 damage, and cooldown 10, decremented later in this
                            // same step, blocks further hits for the following nine steps.
                            // prevAnim is kept from before the first hit, so the hit pose returns
                            // to walking or standing rather than to itself.
                            this.damage += 2;
                            if (this.playerAnim != 3) {
                                this.prevAnim = this.playerAnim;
                            }
                            this.playerAnim = 3;
                            this.enemyPhase[i] = 1;
                            int i2 = i;
                            BattleCanvas bv2 = this;
                            // The red shot line starts at the sprite edge facing the shot: half
                            // the width to the side for sideways and diagonal facings, half the
                            // height above for upward ones, 5 pixels above centre for left and
                            // right, and centre height for downward ones.
                            switch (bv2.enemyState[i2]) {
                                case 1:
                                    bv2.shotX[i2] = bv2.enemyX[i2] - (bv2.enemyUpLeftFrames[0].getWidth() / 2);
                                    bv2.shotY[i2] = bv2.enemyY[i2] - (bv2.enemyUpLeftFrames[0].getHeight() / 2);
                                    break;
                                case 2:
                                    bv2.shotX[i2] = bv2.enemyX[i2];
                                    bv2.shotY[i2] = bv2.enemyY[i2] - (bv2.enemyUpFrames[0].getHeight() / 2);
                                    break;
                                case 3:
                                    bv2.shotX[i2] = bv2.enemyX[i2] + (bv2.enemyUpRightFrames[0].getWidth() / 2);
                                    bv2.shotY[i2] = bv2.enemyY[i2] - (bv2.enemyUpRightFrames[0].getHeight() / 2);
                                    break;
                                case 4:
                                    bv2.shotX[i2] = bv2.enemyX[i2] - (bv2.enemyLeftFrames[0].getWidth() / 2);
                                    bv2.shotY[i2] = bv2.enemyY[i2] - 5;
                                    break;
                                case 6:
                                    bv2.shotX[i2] = bv2.enemyX[i2] + (bv2.enemyRightFrames[0].getWidth() / 2);
                                    bv2.shotY[i2] = bv2.enemyY[i2] - 5;
                                    break;
                                case 7:
                                    bv2.shotX[i2] = bv2.enemyX[i2] - (bv2.enemyDownLeftFrames[0].getWidth() / 2);
                                    bv2.shotY[i2] = bv2.enemyY[i2];
                                    break;
                                case 8:
                                    bv2.shotX[i2] = bv2.enemyX[i2];
                                    bv2.shotY[i2] = bv2.enemyY[i2];
                                    break;
                                case 9:
                                    bv2.shotX[i2] = bv2.enemyX[i2] + (bv2.enemyDownRightFrames[0].getWidth() / 2);
                                    bv2.shotY[i2] = bv2.enemyY[i2];
                                    break;
                            }
                            this.cooldown = 10;
                            this.animFrame = 0;
                            break;
                        } else if (overlaps(this.playerHitFrames[0], this.playerX, this.playerY, this.enemyUpFrames[0], this.enemyX[i], this.enemyY[i])) {
                            this.damage += 2;
                            if (this.playerAnim != 3) {
                                this.prevAnim = this.playerAnim;
                            }
                            this.playerAnim = 3;
                            this.animFrame = 0;
                            this.cooldown = 10;
                            break;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                // The hit pose ends on the next step where frameCount % 4 is 3, so it lasts up to
                // four steps.
                case 3:
                    if (this.frameCount % 4 == 3) {
                        this.enemyPhase[i] = 2;
                        break;
                    }
                    break;
                case 4:
                    // Dying slots have their hit count cleared on every step, so a respawn starts
                    // at zero; paint moves the slot on to phase 5.
                    this.enemyHits[i] = 0;
                    break;
                case 5:
                    // Respawn tick: ordinary slots wait for a frameCount multiple of 6, bosses for
                    // a multiple of 300. startStage sets frameCount to 0, so the boss in slot 0
                    // appears on the very first step.
                    int timeMax = 6;
                    if (i < this.bossCount) {
                        timeMax = 300;
                    }
                    if (this.frameCount % timeMax == 0) {
                        // Bumping the shared frameCount after a multiple of 6 or 300 makes it odd,
                        // so no later slot matches in this pass and at most one enemy respawns per
                        // step.
                        this.frameCount++;
                        // side picks one of the ten spawn points; startState is 1 to 3, an upward
                        // facing.
                        int side = Math.abs(this.rng.nextInt() % this.spawnPoints.length);
                        int startState = Math.abs(this.rng.nextInt() % 3) + 1;
                        // Ordinary enemies move 1 or 2 pixels per walking step, bosses 3.
                        this.enemySpeed[i] = 1 + Math.abs(this.rng.nextInt() % 2);
                        if (i < this.bossCount) {
                            this.enemySpeed[i] = 3;
                        }
                        // Points in the second half of the table lie at y 122 or 174 and keep the
                        // upward facings 1 to 3; the first half, at y 2 or 30, adds 6 for the
                        // downward facings 7 to 9.
                        if (side >= this.spawnPoints.length / 2) {
                            this.enemyState[i] = startState;
                        } else {
                            this.enemyState[i] = startState + 6;
                        }
                        this.enemyX[i] = this.spawnPoints[side][0];
                        this.enemyY[i] = this.spawnPoints[side][1];
                        this.enemyPhase[i] = 2;
                        this.enemyFrame[i] = 0;
                        break;
                    }
            }
            // Kill check: a boss dies above 20 hits and an ordinary enemy above 10; the phase test
            // stops a dying enemy from being counted twice. Score is rebuilt from both counters
            // rather than accumulated: 7 kills and 2 boss kills give 7 × 2 + 2 × 5 = 24, capped at
            // 9999 for the four-digit display.
            if (i < this.bossCount) {
                if (this.enemyHits[i] > 20 && this.enemyPhase[i] != 4) {
                    this.bossKills++;
                    this.enemyPhase[i] = 4;
                    this.score = (this.kills * this.killScoreValue) + (this.bossKills * this.bossScoreValue);
                    if (this.score > 9999) {
                        this.score = 9999;
                    }
                }
            } else if (this.enemyHits[i] > 10 && this.enemyPhase[i] != 4) {
                this.enemyPhase[i] = 4;
                this.kills++;
                this.score = (this.kills * this.killScoreValue) + (this.bossKills * this.bossScoreValue);
                if (this.score > 9999) {
                    this.score = 9999;
                }
            }
        }
    }

    /**
     * Fires the current weapon once per call while firing is set. Attack level 4 throws a blast if
     * it has charges and none is in flight; the other levels trace a straight line in the facing
     * direction, damage the first live enemy the line reaches in slot order, so bosses are tested
     * first, and set the endpoints of the yellow line. Levels 0, 1 and 3 clear firing, giving one
     * shot per press; level 2 keeps firing on alternate steps and level 4 throws again whenever
     * the previous blast has ended.
     */
    private void updateAim() {
        boolean hit = false;
        if (this.attackLevel == 4) {
            // The blast starts at the player's x, half a frame height above centre, or below it
            // when facing down; blastKind keeps the throw direction for drawBlast.
            if (this.weaponCharges[3] > 0 && this.blastPhase == 0) {
                this.weaponCharges[3]--;
                this.blastPhase = 1;
                this.playerAnim = 1;
                this.animFrame = 0;
                this.blastKind = this.playerDir;
                switch (this.playerDir) {
                    case 2:
                        this.blastX = this.playerX;
                        this.blastY = this.playerY - (this.playerHitFrames[0].getHeight() / 2);
                        break;
                    case 4:
                        this.blastX = this.playerX;
                        this.blastY = this.playerY - (this.playerHitFrames[0].getHeight() / 2);
                        break;
                    case 6:
                        this.blastX = this.playerX;
                        this.blastY = this.playerY - (this.playerHitFrames[0].getHeight() / 2);
                        break;
                    case 8:
                        this.blastX = this.playerX;
                        this.blastY = this.playerY + (this.playerRightFrames[0].getHeight() / 2);
                        break;
                }
            }
            // Once the last blast charge is used, attackLevel drops past every empty weapon: with
            // charges {0, 12, 0, 0} level 4 falls to 3 and then to 2, where 12 charges remain.
            if (this.weaponCharges[3] == 0) {
                while (this.attackLevel > 0 && this.weaponCharges[this.attackLevel - 1] == 0) {
                    this.attackLevel--;
                }
            }
        } else {
            // Level 2 fires only on steps whose frameCount parity matches timer, which was set
            // when the key went down, so it shoots every other step; on the others the target is
            // set to the aim point, collapsing the drawn line to a single point.
            if (this.attackLevel != 2) {
                this.firing = false;
            } else if (this.frameCount % 2 != this.timer) {
                this.targetX = this.aimX;
                this.targetY = this.aimY;
                return;
            }
            // max = (int) (80 / 1.4142...) = 56; reachesTarget reads it only for diagonal
            // directions.
            int max = (int) (80.0d / this.stepFactor);
            this.animFrame = 0;
            int i = 0;
            while (true) {
                // The scan stops at the first hit, so at most one enemy is damaged per shot.
                if (i >= this.enemyPhase.length) {
                    // nothing hit: the shot line runs its full length
                    switch (this.playerDir) {
                        case 2:
                            this.aimY = this.playerY - (this.playerUpFrames[0].getHeight() / 2);
                            this.aimX = this.playerX;
                            this.targetX = this.playerX;
                            this.targetY = this.playerY - 80;
                            break;
                        case 4:
                            this.aimX = (this.playerX - (this.playerLeftFrames[0].getWidth() / 2)) - this.aimOffsets[this.attackLevel];
                            this.aimY = this.playerY - 5;
                            this.targetX = this.playerX - 80;
                            this.targetY = this.playerY - 5;
                            break;
                        case 6:
                            this.aimX = this.playerX + (this.playerRightFrames[0].getWidth() / 2) + this.aimOffsets[this.attackLevel];
                            this.aimY = this.playerY - 5;
                            this.targetX = this.playerX + 80;
                            this.targetY = this.playerY - 5;
                            break;
                        case 8:
                            this.aimY = this.playerY + this.aimOffsets[this.attackLevel];
                            this.aimX = this.playerX;
                            this.targetX = this.playerX;
                            this.targetY = this.playerY + 80;
                            break;
                    }
                    break;
                } else if (this.enemyPhase[i] == 5 || this.enemyPhase[i] == 4) {
                    i++;
                } else {
                    // Damage per hit grows with the level, 1, 2, 4 or 6 for levels 0 to 3, so an
                    // ordinary enemy (limit above 10) needs 11 shots at level 0 but only 2 at
                    // level 3.
                    if (reachesTarget(this.enemyHurtFrames[0], this.enemyX[i], this.enemyY[i], this.playerX, this.playerY, 80, max, this.playerDir)) {
                        switch (this.attackLevel) {
                            case 0:
                                this.enemyHits[i]++;
                                break;
                            case 1:
                                this.enemyHits[i] += 2;
                                break;
                            case 2:
                                this.enemyHits[i] += 4;
                                break;
                            case 3:
                                this.enemyHits[i] += 6;
                                break;
                        }
                        // The line ends on the enemy's centre, and the muzzle point adds
                        // aimOffsets[attackLevel], 0, 0, 5 or 11 pixels, beyond the sprite edge.
                        this.enemyPhase[i] = 3;
                        this.targetX = this.enemyX[i];
                        this.targetY = this.enemyY[i];
                        switch (this.playerDir) {
                            case 2:
                                this.aimX = this.playerX;
                                this.aimY = this.playerY - (this.playerUpFrames[0].getHeight() / 2);
                                break;
                            case 4:
                                this.aimX = (this.playerX - (this.playerLeftFrames[0].getWidth() / 2)) - this.aimOffsets[this.attackLevel];
                                this.aimY = this.playerY - 5;
                                break;
                            case 6:
                                this.aimX = this.playerX + (this.playerRightFrames[0].getWidth() / 2) + this.aimOffsets[this.attackLevel];
                                this.aimY = this.playerY - 5;
                                break;
                            case 8:
                                this.aimY = this.playerY + this.aimOffsets[this.attackLevel];
                                this.aimX = this.playerX;
                                break;
                        }
                        break;
                    } else {
                        i++;
                    }
                }
            }
            this.playerAnim = 1;
            // With soundChoice 0 level 2 starts the machine-gun player and every other straight
            // shot starts the shotgun player; a MediaException is only printed.
            if (this.game.soundChoice == 0) {
                if (this.attackLevel == 2) {
                    try {
                        this.game.machinegunPlayer.start();
                    } catch (MediaException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        this.game.shotgunPlayer.start();
                    } catch (MediaException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // Level 0 has no counter. Otherwise a shot with charges left spends one; if the
            // counter is already 0, nothing is spent and the loop walks attackLevel down past
            // every empty weapon. Example: level 3 with charges {5, 0, 0, 0} falls to 2 and then
            // to 1, stopping where 5 remain.
            if (this.attackLevel > 0) {
                if (this.weaponCharges[this.attackLevel - 1] > 0) {
                    this.weaponCharges[this.attackLevel - 1]--;
                    return;
                }
                for (int i4 = this.attackLevel; !hit && i4 > 0; i4--) {
                    if (this.weaponCharges[i4 - 1] == 0) {
                        this.attackLevel--;
                    } else {
                        hit = true;
                    }
                }
            }
        }
    }

    /**
     * Nothing responds while the player is dying (pose 4). Direction keys only set the facing and
     * the walking pose; the 4-pixel steps happen in movePlayer on each step until the key is
     * released.
     */
    public final void keyPressed(int key) {
        // Raw key codes: -1 up, -2 down, -3 left, -4 right, -5 select, -6 and -7 the left and right soft keys
        if (this.playerAnim != 4) {
            switch (key) {
                case -1:
                case KEY_NUM2:
                    this.playerDir = 2;
                    this.animFrame = 0;
                    this.playerAnim = 2;
                    return;
                case -3:
                case KEY_NUM4:
                    this.playerDir = 4;
                    this.animFrame = 0;
                    this.playerAnim = 2;
                    return;
                case -5:
                case KEY_NUM5:
                    if (this.state == 1) {
                        this.firing = true;
                        // timer records the frame parity at the press; updateAim compares against
                        // it to pace level 2.
                        this.timer = this.frameCount % 2;
                        return;
                    }
                    return;
                case -4:
                case KEY_NUM6:
                    this.playerDir = 6;
                    this.animFrame = 0;
                    this.playerAnim = 2;
                    return;
                case -2:
                case KEY_NUM8:
                    this.playerDir = 8;
                    this.animFrame = 0;
                    this.playerAnim = 2;
                    return;
                case -7:
                case KEY_POUND:
                    // Pound toggles pause, and only during play.
                    if (this.state == 1) {
                        this.paused = !this.paused;
                        return;
                    }
                    return;
                case -6:
                case KEY_STAR:
                    if (!this.paused && this.state == 1) {
                        this.paused = true;
                        // The stage is paused before the display switches to gameView with
                        // screenState 15, so it is still frozen when shown again until pound is
                        // pressed.
                        GameMIDlet.screenState = 15;
                        this.game.display.setCurrent(this.game.gameView);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Releasing a direction key stops walking, resets the frame and nudges the player 2 pixels
     * back against that direction. Releasing fire clears firing. Any release at level 2 stops the
     * machine-gun sound, printing a MediaException if one is thrown.
     */
    public final void keyReleased(int key) {
        switch (key) {
            case -1:
            case KEY_NUM2:
                this.playerAnim = 0;
                this.playerY += 2;
                this.animFrame = 0;
                break;
            case -3:
            case KEY_NUM4:
                this.playerAnim = 0;
                this.animFrame = 0;
                this.playerX += 2;
                break;
            case -5:
            case KEY_NUM5:
                this.firing = false;
                break;
            case -4:
            case KEY_NUM6:
                this.playerAnim = 0;
                this.animFrame = 0;
                this.playerX -= 2;
                break;
            case -2:
            case KEY_NUM8:
                this.playerAnim = 0;
                this.playerY -= 2;
                this.animFrame = 0;
                break;
        }
        if (this.attackLevel == 2) {
            try {
                this.game.machinegunPlayer.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the stage for numEnemies enemy slots: the player starts at the world centre x 198, 20
     * pixels below mid-height, facing down, with no damage, score or weapons, and the camera
     * centred on them. Every slot starts in phase 5, so enemies appear only through the respawn
     * ticks in updateEnemies. It sets state 1 directly and loads no images, so the state 0 loading
     * frames must already have run.
     */
    public final void startStage(int numEnemies) {
        this.score = 0;
        this.kills = 0;
        this.bossKills = 0;
        this.frameCount = 0;
        this.playerDir = 8;
        this.playerAnim = 0;
        this.playerX = this.screenWidth;
        this.playerY = (this.screenHeight / 2) + 20;
        // With device width W the camera starts at 198 - W/2, centring the player; camera y 0
        // shows the top of the field.
        this.cameraX = this.playerX - (this.game.screenWidth / 2);
        this.cameraY = 0;
        this.aimX = this.screenWidth;
        this.aimY = this.screenHeight / 2;
        this.damage = 0;
        this.targetX = this.screenWidth;
        this.targetY = this.screenHeight / 2;
        this.animFrame = 0;
        this.attackLevel = 0;
        // All per-enemy arrays share numEnemies as length, and slots below bossCount are bosses,
        // so ordinary enemies appear only if numEnemies exceeds bossCount.
        this.enemyState = new int[numEnemies];
        this.enemySpeed = new int[numEnemies];
        this.enemyPhase = new int[numEnemies];
        this.enemyFrame = new int[numEnemies];
        this.enemyX = new int[numEnemies];
        this.enemyY = new int[numEnemies];
        this.shotX = new int[numEnemies];
        this.shotY = new int[numEnemies];
        this.enemyFrame = new int[numEnemies];
        this.enemyHits = new int[numEnemies];
        for (int i = 0; i < this.enemyPhase.length; i++) {
            this.enemyPhase[i] = 5;
        }
        this.state = 1;
        this.blastX = 0;
        this.blastY = 0;
        this.blastPhase = 0;
        this.blastKind = 0;
        // Four empty counters for weapon levels 1 to 4, matching attackLevel 0.
        this.weaponCharges = new int[4];
        this.firing = false;
        this.paused = false;
    }

    /**
     * The logic step paint runs after drawing. In state 0 it spreads loading over paint calls by
     * timer value; in state 1 it advances the player, enemies, shots and the frame counter unless
     * paused; in state 2 it hands the display to the game view with screenState 9999.
     */
    private void updateGame() {
        if (this.state == 0) {
            // paint has already incremented timer, so this load runs on the first loading call.
            if (this.timer == 1) {
                this.game.gameView.loadResources();
            } else if (this.timer == 2) {
                // Digit images are indexed by digit value: s0 to s9 for the score and nos/0 to 9
                // for the ammo counters.
                this.scoreDigits = new Image[10];
                this.ammoDigits = new Image[10];
                this.treeImages = new Image[2];
                try {
                    this.bgImage = Image.createImage("/bg/bg1.png");
                    this.bgImage2 = Image.createImage("/bg/bg2.png");
                    this.treeImages[0] = Image.createImage("/bg/tree1.png");
                    this.treeImages[1] = Image.createImage("/bg/tree2.png");
                    this.bgOverlay = Image.createImage("/bg/bg.png");
                    this.healthBar = Image.createImage("/bg/health.png");
                    for (int i = 0; i < this.scoreDigits.length; i++) {
                        this.scoreDigits[i] = Image.createImage("/bg/s" + i + ".png");
                    }
                    for (int i2 = 0; i2 < this.ammoDigits.length; i2++) {
                        this.ammoDigits[i2] = Image.createImage("/nos/" + i2 + ".png");
                    }
                    this.tombSheet = Image.createImage("/bg/tomb1.png");
                    this.tombImage = Image.createImage("/bg/tomb2.png");
                    this.tombImages = new Image[2];
                    // The tomb sheet is cut at row 67: tombImages[0] is the top piece drawn over
                    // sprites, tombImages[1] the rest, drawn beneath them and used for collisions;
                    // the sheet reference is dropped afterwards.
                    this.tombImages[0] = Image.createImage(this.tombSheet, 0, 0, this.tombSheet.getWidth(), 67, 0);
                    this.tombImages[1] = Image.createImage(this.tombSheet, 0, 67, this.tombSheet.getWidth(), this.tombSheet.getHeight() - 67, 0);
                    this.tombSheet = null;
                    System.gc();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // Pickup icons go into the Sprite, where kind k draws weapon image k.
                    this.pickups.weapon1Image = Image.createImage("/gwp1.png");
                    this.pickups.weapon2Image = Image.createImage("/gwp2.png");
                    this.pickups.weapon3Image = Image.createImage("/gwp3.png");
                    this.pickups.weapon4Image = Image.createImage("/gwp4.png");
                    Image.createImage("/gtwp1.png");
                    Image.createImage("/gtwp2.png");
                    Image.createImage("/gtwp3.png");
                    Image.createImage("/gtwp4.png");
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            } else if (this.timer == 15) {
                // Sprite frames load at timer 15, before play begins at 50.
                loadImages();
            }
        } else if (this.state == 1) {
            if (!this.paused) {
                // While dying, movement and enemies stop, but frameCount keeps advancing, which
                // drives the death frames in drawPlayer.
                if (this.playerAnim != 4) {
                    movePlayer();
                    updateEnemies();
                }
                this.frameCount++;
                // frameCount runs from 0 to 2000 and wraps; every timing in the class is a modulus
                // of it, so those timings restart at the wrap.
                if (this.frameCount > 2000) {
                    this.frameCount = 0;
                }
                // A held fire key calls updateAim every step; levels 0, 1 and 3 clear firing after
                // one shot.
                if (this.firing) {
                    updateAim();
                }
                // Cooldown counts down after enemies have acted, so the value 10 set by a hit is
                // already 9 before the next step.
                if (this.cooldown > 0) {
                    this.cooldown--;
                }
            }
        } else if (this.state == 2) {
            // Reached once the death animation sets state 2; it runs on every paint while state
            // stays 2.
            GameMIDlet.screenState = 9999;
            this.game.display.setCurrent(this.game.gameView);
        }
    }

    /**
     * Number of leading enemy slots that use boss images, speed 3, the 300-step respawn and the
     * higher kill limit.
     */
    int bossCount;
    Image bgImage;
    Image bgImage2;
    /**
     * Held only during loading, until it is cut into tombImages.
     */
    private Image tombSheet;
    /**
     * Drawn at every graveXs/graveYs position and used as the grave collision box.
     */
    private Image tombImage;
    Image[] tombImages;
    Image[] treeImages;
    Image bgOverlay;
    Image healthBar;
    Image[] scoreDigits;
    Image[] ammoDigits;
    /**
     * 0 loading, 1 playing, 2 stage over; paint and updateGame both switch on it.
     */
    int state;
    /**
     * Displayed value, rebuilt from kills and bossKills and kept within 0..9999.
     */
    int score;
    /**
     * Step counter, 0 to 2000, read by modulus for animation rates, movement parity, pickup timing
     * and respawns.
     */
    private int frameCount;
    /**
     * 198: half the world width and the x about which both walkable areas are mirrored.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * World position of the screen's top-left corner; subtracting it turns world coordinates into
     * screen ones.
     */
    private int cameraX;
    private int cameraY;
    /**
     * Top-left world positions of the three tombs and three graves; the x and y arrays of each
     * pair must match in length, and tombs and graves are looped with one index.
     */
    private int[] tombXs = {48, 224, 305};
    private int[] tombYs = {72, 108, 91};
    private int[] graveXs = {119, 180, 277};
    private int[] graveYs = {107, 72, 43};
    Image[] playerUpFrames;
    Image[] playerDownFrames;
    Image[] playerLeftFrames;
    Image[] playerRightFrames;
    Image[] playerHitFrames;
    Image[] playerUpAttackFrames;
    Image[] playerDownAttackFrames;
    Image[] playerLeftAttackFrames;
    Image[] playerRightAttackFrames;
    Image[] weaponFrames;
    Image[] weaponFramesAlt;
    Image weaponShot;
    /**
     * Keypad-digit facing; the initial 1 draws no player until startStage or a key sets 2, 4, 6 or
     * 8.
     */
    private int playerDir = 1;
    /**
     * 0 standing, 1 fired this step, 2 walking, 3 hit, 4 dying.
     */
    private int playerAnim;
    /**
     * Pose to return to after the hit pose 3.
     */
    private int prevAnim;
    /**
     * Frame index shared by the player's walk, hit and death animations; each pose change resets
     * it to 0.
     */
    private int animFrame;
    private int playerX;
    private int playerY;
    /**
     * Start and end of the yellow shot line, in world coordinates.
     */
    private int aimX;
    private int aimY;
    private int targetX;
    private int targetY;
    /**
     * Percent of health lost: 2 per enemy hit, and 100 or more starts the dying pose.
     */
    private int damage;
    /**
     * 0 to 4, the weapon in use; level 0 never runs out, while levels 1 to 4 spend
     * weaponCharges[attackLevel - 1].
     */
    int attackLevel;
    /**
     * Steps left during which enemies cannot hurt the player; odd values also hide the player
     * sprite.
     */
    private int cooldown = 0;
    Image[] bossHurtFrames;
    Image[] bossLeftFrames;
    Image[] bossDownLeftFrames;
    Image[] bossUpLeftFrames;
    Image[] bossRightFrames;
    Image[] bossUpRightFrames;
    Image[] bossDownRightFrames;
    Image[] bossUpFrames;
    Image[] bossDownFrames;
    Image[] enemyHurtFrames;
    Image[] enemyLeftFrames;
    Image[] enemyDownLeftFrames;
    Image[] enemyUpLeftFrames;
    Image[] enemyRightFrames;
    Image[] enemyUpRightFrames;
    Image[] enemyDownRightFrames;
    Image[] enemyUpFrames;
    Image[] enemyDownFrames;
    /**
     * Per-slot facing in keypad digits, 1 to 9 without 5.
     */
    private int[] enemyState;
    /**
     * Pixels per walking step: 1 or 2, or 3 for bosses.
     */
    private int[] enemySpeed;
    /**
     * Per-slot phase: 0 frozen, 1 shooting, 2 walking, 3 hit, 4 dying, 5 dead awaiting respawn.
     */
    private int[] enemyPhase;
    /**
     * Per-slot walk or death frame index.
     */
    private int[] enemyFrame;
    /**
     * Per-slot world centre positions.
     */
    private int[] enemyX;
    private int[] enemyY;
    /**
     * Per-slot start of the red shot line, set when the enemy fires.
     */
    private int[] shotX;
    private int[] shotY;
    /**
     * Per-slot damage taken; a kill needs more than 10, or more than 20 for a boss.
     */
    private int[] enemyHits;
    /**
     * Ten world spawn points; the first five lie in the top rows and the last five in the lower
     * ones, which sets the initial facing in updateEnemies.
     */
    private int[][] spawnPoints = {{38, 2}, {360, 2}, {172, 30}, {198, 30}, {227, 30}, {38, 122}, {360, 122}, {172, 174},
            {198, 174}, {227, 174}};
    /**
     * Charges for weapon levels 1 to 4 at indices 0 to 3.
     */
    int[] weaponCharges;
    /**
     * Centre of the thrown blast in world coordinates.
     */
    private int blastX;
    private int blastY;
    /**
     * 0 none; 1 to 5 flying; 6 to 9 exploding; 10 resets to 0.
     */
    private int blastPhase;
    /**
     * Facing at the moment of the throw, which sets the flight path.
     */
    private int blastKind;
    Image[] blastFrames;
    /**
     * Loading progress in state 0, from 0 to 50; during play it holds the frame parity captured
     * when fire was pressed.
     */
    private int timer;
    int killScoreValue;
    int bossScoreValue;
    private int kills;
    private int bossKills;
    /**
     * Randomness for enemy spawn points, facings and speeds.
     */
    private Random rng = new Random();
    private GameMIDlet game;
    /**
     * √2, used to turn straight ranges into diagonal sample counts.
     */
    private double stepFactor = 1.4142135623731d;
    /**
     * Screen positions of the four ammo counters, one per weapon level 1 to 4.
     */
    private int[][] hudPositions = {{15, 21}, {51, 21}, {87, 21}, {111, 21}};
    /**
     * Extra muzzle distance beyond the sprite edge, indexed by attackLevel 0 to 3.
     */
    private int[] aimOffsets = {0, 0, 5, 11};
    /**
     * Pickup slots, drawn and collected by drawPickups.
     */
    private Sprite pickups;
    /**
     * Set by the pound and star keys; while true paint draws only the paused strip and updateGame
     * does nothing in play.
     */
    boolean paused;
    /**
     * True while a shot is requested; releasing the fire key clears it, and updateAim clears it
     * after one shot at levels 0, 1 and 3.
     */
    private boolean firing;
}
