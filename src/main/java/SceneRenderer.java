/*
 * Draws every screen of the game onto an MIDP Graphics, one method per screen, and saves or loads
 * a few game fields as records. Nearly all state lives on the PerfectMatchGame passed to the
 * constructor: sprite sheets, animators, the grid, game.KeyCode, game.iSelectedItem and
 * game.iCounter. Each of these methods reads that state and often changes it. Most screens draw a
 * background frame, then their content, then soft-key arrows through drawMenuArrows and
 * drawMenuArrows2. When a key code matches, game.iCounter is advanced. drawTextBlock wraps a text
 * entry into lines and draws the window chosen by scrollOffset. The access methods share
 * BaseCanvas's static read and write buffers and reset the buffer position before each use.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Implementing GameConstants is what lets SLOT_X and SLOT_Y be used here without a prefix, since
 * this class declares neither.
 */
public class SceneRenderer implements GameConstants {

    /**
     * Every draw and record method works through this reference, and each cast to BaseCanvas
     * assumes this instance is one.
     */
    PerfectMatchGame game;
    public int iCurrentFocus = 0;

    public int iLastOption = -1;

    public String sMessage = "";

    int iLastTxtIdx = -1;
    public String sLastTxtBuff = "";

    byte firstByte = 0;
    byte secondByte = 0;
    byte thirdByte = 0;

    public SceneRenderer(PerfectMatchGame game) {
        this.game = game;
    }

    /**
     * Draws the resting arrow frames at y 291, the left one at x 2 and the right one at x 212, and
     * a value of -1 leaves that side empty; for example drawMenuArrows(g, 0, 2) draws menu frame 0
     * on the left and frame 2 on the right.
     */
    public void drawMenuArrows(Graphics g, int _iLeftArrowFrame, int _iRightArrowFrame) {
        if (_iLeftArrowFrame != -1) {
            game.menuSheet.drawFrame(g, _iLeftArrowFrame, 2, 291, 0);
        }
        if (_iRightArrowFrame != -1) {
            game.menuSheet.drawFrame(g, _iRightArrowFrame, 212, 291, 0);
        }
    }

    /**
     * Doubles as the red bar's pixel width and as the step counter of drawLoadingScreen, counting
     * up from 0 to 101 over the loading sequence.
     */
    public int iLoadingFocus = 0;

    /**
     * With p 0 it loads record id and decodes a boolean and then a string into game.flagForIMEINo
     * and game.imeiNo, or sets them to false and null when no record comes back. With p 1 it
     * encodes the same two fields in the same order and saves them. The read order must match the
     * write order, because the fields carry no tags. Any other p does nothing.
     */
    public void accessRecord(int p, int id) {
        if (p == 0) {
            BaseCanvas.readBuffer = ((BaseCanvas) game).loadRecord(id);
            // The static read helpers consume from readPos, so it must start at 0 for each newly
            // loaded buffer.
            BaseCanvas.readPos = 0;
            System.out.println("byteArraySourceData=" + BaseCanvas.readBuffer);
            if (BaseCanvas.readBuffer != null) { // record exists
                game.flagForIMEINo = BaseCanvas.readBoolean();
                game.imeiNo = BaseCanvas.readString();
            } else {
                game.flagForIMEINo = false;
                game.imeiNo = null;
            }
        } else if (p == 1) { // write operation
            // A new 1024-byte buffer is made for each save, so the encoded fields must fit within
            // it.
            BaseCanvas.writeBuffer = new byte[1024];
            BaseCanvas.writePos = 0;

            BaseCanvas.writeBoolean(game.flagForIMEINo);
            BaseCanvas.writeString(game.imeiNo);
            System.out.println("in write IMEI Function IMEI=" + game.imeiNo);
            ((BaseCanvas) game).saveRecord(id, BaseCanvas.writeBuffer);
            // Drops the shared write buffer once it has been handed to saveRecord.
            BaseCanvas.writeBuffer = null;
        }
    }
    byte currentState;
    /**
     * Picks the text entry in drawPoemScreen: 1 gives entry 18 and 2 gives entry 19.
     */
    public byte poemIndex;
    public boolean bActive;
    /**
     * Holds the x and y of the moving cursor drawn by drawGuessScreen and drawCollectionScreen,
     * which step cursorPos[1] in place, so it must be allocated with at least two entries before
     * either screen is drawn.
     */
    public int[] cursorPos;
    /**
     * When set, the guess, collection and gameplay screens add a help panel, and drawTextBlock
     * moves its scroll strips to y 220 instead of 280.
     */
    public boolean showHelpText;

    /**
     * Draws a highlighted arrow on one side only: frame 6 as a base, then frame 3 plus the given
     * value on top. The left side takes precedence. For example iLeft 0 gives frames 6 and 3 at x
     * 2, and iRight 2 with iLeft -1 gives frames 6 and 5 at x 212. If both are -1, nothing is
     * drawn.
     */
    public void drawMenuArrows2(Graphics g, int iLeft, int iRight) {
        if (iLeft != -1) {
            game.menuSheet.drawFrame(g, 3 + 3, 2, 291, 0);
            game.menuSheet.drawFrame(g, 3 + iLeft, 2, 291, 0);
        } else if (iRight != -1) {
            game.menuSheet.drawFrame(g, 3 + 3, 212, 291, 0);
            game.menuSheet.drawFrame(g, 3 + iRight, 212, 291, 0);
        }
    }

    /**
     * drawLoadingScreen sets this to 14 when loading ends, and drawTextBlock checks it for 6 and 7
     * to change how lines are treated.
     */
    public int SCREEN = 17;

    /**
     * Each call clears the 240 by 320 screen, centres backgroundImage on (120, 160) and draws a
     * progress bar 20 px below the image, then advances iLoadingFocus by one. Score sprites load
     * on the call that reaches 10 and game sprites on the call that reaches 20. The call after the
     * counter reaches 101 switches SCREEN to 14 and releases the image. It draws with the image
     * before releasing it, so the image must still be present on that call.
     */
    public void drawLoadingScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(game.backgroundImage, 120 - (game.backgroundImage.getWidth() / 2),
                (160 - (game.backgroundImage.getHeight() / 2)), Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        // The outline spans x 69 to 171, so the bar, at most 101 px wide starting at x 70, stays
        // inside its right edge.
        g.drawRect(69, (160 + (game.backgroundImage.getHeight() >> 1)) + 20 - 1, 102, 6);
        g.setColor(0xff0000);
        g.fillRect(70, (160 + (game.backgroundImage.getHeight() >> 1)) + 20, iLoadingFocus, 5);
        if (iLoadingFocus > 100) {
            SCREEN = 14;
            game.backgroundImage = null;
            return;
        } else {
            iLoadingFocus++;
            // Loading is spread over separate frames so the bar keeps redrawing between the two
            // sprite loads.
            if (iLoadingFocus == 10) {
                game.loadScoreSprites();
            } else if (iLoadingFocus == 20) {
                game.loadGameSprites();
            }
            return;
        }
    }

    /**
     * KeyCode 0 highlights the left arrow and KeyCode 1 the right. In both cases scoreAnimator
     * plays at (93, 129) and iCounter advances. Any other code shows the still frame 0 of
     * scoreSheet at the same spot.
     */
    public void drawTitleScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        drawMenuArrows(g, 0, 2);
        if (game.KeyCode == 0) {
            drawMenuArrows2(g, 0, -1);
            game.scoreAnimator.update(game.savedState);
            game.scoreAnimator.draw(g, 93, 129, 0);
            game.iCounter++;
        } else if (game.KeyCode == 1) {
            drawMenuArrows2(g, -1, 2);
            game.iCounter++;
            game.scoreAnimator.update(game.savedState);
            game.scoreAnimator.draw(g, 93, 129, 0);
        } else {
            game.scoreSheet.drawFrame(g, 0, 93, 129, 0);
        }
    }

    public void drawIntroScreen(Graphics g) {
        g.drawImage(game.logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        ((BaseCanvas) game).setFont(game.helpSprites);
        ((BaseCanvas) game).drawString(g, "Tap To Continue", ((BaseCanvas) game).getScreenWidth() >> 1, (((BaseCanvas) game).screenHeight() - (((BaseCanvas) game).screenHeight() >> 2)) + 55, Graphics.TOP | Graphics.HCENTER);
        drawMenuArrows(g, 0, -1);
        if (game.KeyCode == 0) {
            drawMenuArrows2(g, 0, -1);
            game.iCounter++;
        }
    }

    /**
     * Draws five buttons by layering frames: 51 + i as the base, 46 + i as the highlight when the
     * entry is selected or pressed, and 56 + i as its label on top. The pressed entry also runs
     * buttonAnimators[0] over the whole screen. Because iCounter is bumped inside the loop and
     * again after it, a pressed entry advances it by two each frame.
     */
    public void drawMainMenu(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        for (int i = 0; i < 5; i++) {
            if (i == game.KeyCode) {
                game.iCounter++;
                game.buttonSheet.drawFrame(g, 46 + i, 0, 0, 0);
                game.buttonAnimators[0].update(game.savedState);
                game.buttonAnimators[0].draw(g, 0, 0, 0);

            }
            game.buttonSheet.drawFrame(g, 51 + i, 0, 0, 0);
            if (i == game.iSelectedItem) {
                game.buttonSheet.drawFrame(g, 46 + i, 0, 0, 0);
            }


            game.buttonSheet.drawFrame(g, 56 + i, 0, 0, 0);

        }
        drawMenuArrows(g, 0, -1);
        if (game.KeyCode < 5 && game.KeyCode != -1) {
            drawMenuArrows2(g, 0, -1);
            game.iCounter++;
        }
    }

    /**
     * Works like drawMainMenu for three entries with frames shifted up by one (47 + i and 52 + i).
     * Entry 0 takes label frame 71, and entries 1 and 2 take their label frame from
     * game.menuSound. KeyCode 3 highlights the right arrow instead.
     */
    public void drawOptionsMenu(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        for (int i = 0; i < 3; i++) {
            if (i == game.KeyCode) {
                game.iCounter++;
                game.buttonSheet.drawFrame(g, 47 + i, 0, 0, 0);
                game.buttonAnimators[0].update(game.savedState);
                game.buttonAnimators[0].draw(g, 0, 0, 0);

            }
            game.buttonSheet.drawFrame(g, 52 + i, 0, 0, 0);
            if (i == game.iSelectedItem) {
                game.buttonSheet.drawFrame(g, 47 + i, 0, 0, 0);
            }

            if (i == 0) {
                game.buttonSheet.drawFrame(g, 71, 0, 0, 0);
            } else {
                // The label frame for entries 1 and 2 comes from game.menuSound[0] and [1], so
                // those values must be valid buttonSheet frame numbers.
                game.buttonSheet.drawFrame(g, game.menuSound[i - 1], 0, 0, 0);
            }
        }
        drawMenuArrows(g, 0, 1);
        if (game.KeyCode < 3 && game.KeyCode != -1) {
            drawMenuArrows2(g, 0, -1);
            game.iCounter++;
        }
        if (game.KeyCode == 3) {

            drawMenuArrows2(g, -1, 1);
            game.iCounter++;
        }
    }

    /**
     * Same three-entry layout as drawOptionsMenu, with label frames 65 to 67 in place of the
     * option labels.
     */
    public void drawHelpMenu(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        for (int i = 0; i < 3; i++) {
            if (i == game.KeyCode) {
                game.iCounter++;
                game.buttonSheet.drawFrame(g, 47 + i, 0, 0, 0);
                game.buttonAnimators[0].update(game.savedState);
                game.buttonAnimators[0].draw(g, 0, 0, 0);
            }
            game.buttonSheet.drawFrame(g, 52 + i, 0, 0, 0);
            if (i == game.iSelectedItem) {
                game.buttonSheet.drawFrame(g, 47 + i, 0, 0, 0);
            }
            game.buttonSheet.drawFrame(g, 65 + i, 0, 0, 0);

        }
        drawMenuArrows(g, 0, 1);
        if (game.KeyCode < 3 && game.KeyCode != -1) {
            drawMenuArrows2(g, 0, -1);
            game.iCounter++;
        }
        if (game.KeyCode == 3) {
            drawMenuArrows2(g, -1, 1);
            game.iCounter++;
        }
    }

    /**
     * counterAnimators[0] plays at (60, 100) on every frame this screen is shown, and only the
     * right arrow reacts, to KeyCode 1.
     */
    public void drawAnimationScreen(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        game.counterAnimators[0].update(game.savedState);
        game.counterAnimators[0].draw(g, 60, 100, 0);

        drawMenuArrows(g, -1, 1);
        if (game.KeyCode == 1) {
            drawMenuArrows2(g, -1, 1);
            game.iCounter++;
        }
    }

    public void drawInfoScreen(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        // Text entry 5 is wrapped to 230 px and up to seven lines from y 40, centred at x 120
        // because x is passed as -1.
        drawTextBlock(g, 5, 230, 7, 40, -1, 2);
        drawMenuArrows(g, -1, 1);
        if (game.KeyCode == 1) {
            drawMenuArrows2(g, -1, 1);
            game.iCounter++;
        }
    }

    /**
     * Three slots are drawn at SLOT_X and SLOT_Y. On a pressed slot, counterAnimators[0] plays at
     * the cursor until its elapsed() reaches 1400. Then counterAnimators[3] plays in the slot
     * until its own elapsed() reaches 1700, and after that counterAnimators[1] plays. Unpressed
     * slots show frame 84, and the cursor slides toward iSelectedItem while no key is pressed.
     */
    public void drawGuessScreen(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        for (int i = 0; i < 3; i++) {
            if (i == game.KeyCode) {
                if (game.counterAnimators[0].elapsed() < 1400) {
                    game.counterSheet.drawFrame(g, 84, SLOT_X[i], SLOT_Y[i], 0);
                    game.counterAnimators[0].update(game.savedState);
                    game.counterAnimators[0].draw(g, cursorPos[0], cursorPos[1], 0);
                } else {
                    if (game.counterAnimators[3].elapsed() < 1700) {
                        game.counterAnimators[3].update(game.savedState);
                        game.counterAnimators[3].draw(g, SLOT_X[i], SLOT_Y[i], 0);
                    } else {
                        game.counterAnimators[1].update(game.savedState);
                        game.counterAnimators[1].draw(g, SLOT_X[i], SLOT_Y[i], 0);
                    }
                }

            } else {
                game.counterSheet.drawFrame(g, 84, SLOT_X[i], SLOT_Y[i], 0);
                // The target y is 30 + iSelectedItem * 84 + 21, e.g. 135 for slot 1, reached in 42 px
                // steps. cursorPos[1] must differ from it by a multiple of 42 or it never settles.
                // This block runs once for every unselected slot, so with nothing chosen the
                // cursor moves up to three steps per frame.
                if (game.KeyCode == -1) {
                    // slide the cursor towards the focused slot
                    if (cursorPos[1] > 30 + game.iSelectedItem * 84 + 21) {
                        cursorPos[1] = cursorPos[1] - 42;
                        game.counterAnimators[2].update(game.savedState);
                        game.counterAnimators[2].draw(g, cursorPos[0], cursorPos[1], 0);
                    } else if (cursorPos[1] < 30 + game.iSelectedItem * 84 + 21) {
                        cursorPos[1] = cursorPos[1] + 42;
                        game.counterAnimators[2].update(game.savedState);
                        game.counterAnimators[2].draw(g, cursorPos[0], cursorPos[1], 0);
                    } else {
                        game.counterAnimators[2].update(game.savedState);
                        game.counterAnimators[2].draw(g, cursorPos[0], cursorPos[1], 0);
                    }
                }
                // The highlight frame 85 marks the selected slot only while nothing is pressed, so
                // it disappears as soon as a slot's animation sequence starts.
                if (i == game.iSelectedItem && game.KeyCode == -1) {
                    game.counterSheet.drawFrame(g, 85, SLOT_X[i], SLOT_Y[i], 0);
                }
            }
        }
        // The help overlay is drawn after the slots so it covers them, with text entry 1 inside
        // the panel and a fixed prompt at y 184.
        if (showHelpText) {

            game.cellSheet.drawFrame(g, 83, 0, 0, 0);
            drawTextBlock(g, 1, 150, 3, 86, -1, 2);
            ((BaseCanvas) game).setFont(game.helpSprites);
            ((BaseCanvas) game).drawString(g, "Press OK To Continue", 120, 184, Graphics.TOP | Graphics.HCENTER);
        }
        drawMenuArrows(g, -1, 1);
        if (game.KeyCode == 3) {
            drawMenuArrows2(g, -1, 1);
            game.iCounter++;
        }
    }

    /**
     * A poemIndex other than 1 or 2 leaves the screen with only its background and arrow.
     */
    public void drawPoemScreen(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        if (poemIndex == 1) {
            drawTextBlock(g, 18, 210, 7, 60, -1, 2);
        } else if (poemIndex == 2) {
            drawTextBlock(g, 19, 210, 7, 60, -1, 2);
        }

        drawMenuArrows(g, -1, 1);
        if (game.KeyCode == 1) {
            drawMenuArrows2(g, -1, 1);
            game.iCounter++;
        }
    }

    /**
     * Two cards sit at x 13 and x 140, y 110. The selected card uses frame 86 or 87 and the other
     * uses 81 or 82. An iSelectedItem other than 0 or 1 draws neither card.
     */
    public void drawPoemsMenu(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        if (game.iSelectedItem == 0) {
            g.setColor(255);
            game.counterSheet.drawFrame(g, 86, 13, 110, 0);
            game.counterSheet.drawFrame(g, 82, 140, 110, 0);
        } else if (game.iSelectedItem == 1) {
            g.setColor(255);
            game.counterSheet.drawFrame(g, 87, 140, 110, 0);
            game.counterSheet.drawFrame(g, 81, 13, 110, 0);
        }
        ((BaseCanvas) game).setFont(game.transitionSprites);
        ((BaseCanvas) game).drawString(g, "POEMS", 120, 20, Graphics.TOP | Graphics.HCENTER);
        drawMenuArrows(g, -1, 1);
        if (game.KeyCode == 2) {
            drawMenuArrows2(g, -1, 1);
            game.iCounter++;
        }
    }

    /**
     * KeyCode 4 or 5 plays highlightAnimator, drawing only when its update returns true, and
     * advances iCounter. Otherwise the still highlight is frame 2 for item 4 and frame 1 for item
     * 5. The right arrow reacts to KeyCode 12.
     */
    public void drawSoundScreen(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        if (game.KeyCode == 4 || game.KeyCode == 5) {
            if (game.highlightAnimator.update(game.savedState)) {
                game.highlightAnimator.draw(g, 0, 0, 0);
            }

            game.iCounter++;
        } else {
            if (game.iSelectedItem == 4) {
                game.highlightSheet.drawFrame(g, 2, 0, 0, 0);
            } else if (game.iSelectedItem == 5) {
                game.highlightSheet.drawFrame(g, 1, 0, 0, 0);
            }
        }
        ((BaseCanvas) game).setFont(game.transitionSprites);
        ((BaseCanvas) game).drawString(g, "YOU ARE?", 125, 45, Graphics.TOP | Graphics.HCENTER);
        drawMenuArrows(g, -1, 1);
        if (game.KeyCode == 12) {
            drawMenuArrows2(g, -1, 1);
            game.iCounter++;
        }
    }

    /**
     * Draws five rows 42 px apart from y 72. The row frame is chosen by levelTargets[i][8]: 21 for
     * 2, 20 for 7, and 19 for anything else. Each nonzero target among indexes 0 to 5 is then
     * drawn right to left with its count.
     */
    public void drawCollectionScreen(Graphics g) {
        game.counterSheet.drawFrame(g, 18, 0, 0, 0);

        for (int i = 0; i < 5; i++) {
            if (game.levelTargets[i][8] == 2) {
                game.counterSheet.drawFrame(g, 21, 2, 72 + i * 42, 0);
            } else if (game.levelTargets[i][8] == 7) {
                game.counterSheet.drawFrame(g, 20, 2, 72 + i * 42, 0);
            } else {
                game.counterSheet.drawFrame(g, 19, 2, 72 + i * 42, 0);
            }
            int b = 0;
            // b counts the targets already drawn in this row, so each shown item sits 32 px left
            // of the previous one; for a row with targets at ids 1 and 4, id 1 goes at x 109 and
            // id 4 at x 77, with each count 15 px right of and 19 px below its icon.
            for (int id = 0; id < 6; id++) {
                if (game.levelTargets[i][id] > 0) {

                    game.counterSheet.drawFrame(g, 54 + id, (164 - b * 32) - 55, (72 + i * 42), 0);
                    ((BaseCanvas) game).setFont(game.titleSprites);
                    ((BaseCanvas) game).drawString(g, "x" + game.levelTargets[i][id], (164 - b * 32) - 40, (72 + i * 42) + 19, Graphics.TOP | Graphics.LEFT);

                    b++;
                }

            }
            // The pressed row plays counterAnimators[0] 10 px above the row top, and once that
            // animation reaches frame 9, counterAnimators[1] is layered on the same spot.
            if (game.KeyCode == i) {
                game.counterAnimators[0].update(game.savedState);

                game.counterAnimators[0].draw(g, cursorPos[0], (72 + i * 42) - 10, 0);
                if (game.counterAnimators[0].currentFrame() >= 9) {
                    game.counterAnimators[1].update(game.savedState);

                    game.counterAnimators[1].draw(g, cursorPos[0], (72 + i * 42) - 10, 0);
                }

            } else if (game.KeyCode == -1 && game.iSelectedItem != -1) {
                // The cursor target is 62 + iSelectedItem * 42, reached in 21 px steps. This runs
                // once per unselected row, so it can move up to five steps per frame.
                if (cursorPos[1] > 62 + game.iSelectedItem * 42) {
                    cursorPos[1] = cursorPos[1] - 21;
                    game.counterAnimators[2].update(game.savedState);

                    game.counterAnimators[2].draw(g, cursorPos[0], cursorPos[1], 0);
                } else if (cursorPos[1] < 62 + game.iSelectedItem * 42) {
                    cursorPos[1] = cursorPos[1] + 21;
                    game.counterAnimators[2].update(game.savedState);

                    game.counterAnimators[2].draw(g, cursorPos[0], cursorPos[1], 0);
                } else {
                    game.counterAnimators[2].update(game.savedState);
                    game.counterAnimators[2].draw(g, cursorPos[0], cursorPos[1], 0);
                }
            }
        }
        // Help overlay for this screen uses text entry 4 wrapped to 135 px, drawn after the rows
        // so it covers them.
        if (showHelpText) {
            game.cellSheet.drawFrame(g, 83, 0, 0, 0);
            drawTextBlock(g, 4, 135, 3, 86, -1, 2);
            ((BaseCanvas) game).setFont(game.helpSprites);
            ((BaseCanvas) game).drawString(g, "Press OK To Continue", 120, 184, Graphics.TOP | Graphics.HCENTER);
        }
        drawMenuArrows(g, -1, 1);
        // Only KeyCode 6 highlights the right arrow here, because codes 0 to 4 are taken by the
        // rows.
        if (game.KeyCode == 6) {
            drawMenuArrows2(g, -1, 1);
            game.iCounter++;
        }
    }

    /**
     * These three text pages differ only in the entry shown, 17, 13 and 16, and in the wrap width,
     * 230 px for the last.
     */
    public void drawOptionsA(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        drawTextBlock(g, 17, 210, 7, 60, -1, 2);
        drawMenuArrows(g, -1, 1);
        if (game.KeyCode == 1) {
            drawMenuArrows2(g, -1, 1);
            game.iCounter++;
        }
    }

    public void drawOptionsB(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        drawTextBlock(g, 13, 210, 7, 60, -1, 2);
        drawMenuArrows(g, -1, 1);
        if (game.KeyCode == 1) {
            drawMenuArrows2(g, -1, 1);
            game.iCounter++;
        }
    }

    public void drawOptionsC(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        drawTextBlock(g, 16, 230, 7, 60, -1, 2);
        drawMenuArrows(g, -1, 1);
        if (game.KeyCode == 1) {
            drawMenuArrows2(g, -1, 1);
            game.iCounter++;
        }
    }

    /**
     * The score line is drawn with whatever font was set last by an earlier draw call, since this
     * method sets none before it.
     */
    public void drawQuitConfirm(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        ((BaseCanvas) game).drawString(g, "Your Score is " + game.score, 120, 60, Graphics.TOP | Graphics.HCENTER);
        // Entry 8 is drawn below the score, up to five lines from y 130.
        drawTextBlock(g, 8, 210, 5, 130, -1, 2);
        drawMenuArrows(g, 0, 2);
        if (game.KeyCode == 0) {
            drawMenuArrows2(g, 0, -1);
            game.iCounter++;
        } else if (game.KeyCode == 1) {
            drawMenuArrows2(g, -1, 2);
            game.iCounter++;
        }
    }

    public void drawSubmitScreen(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        // Text entry 2 is drawn up to six lines from y 70, with both arrows reacting as on the
        // other yes/no screens.
        drawTextBlock(g, 2, 210, 6, 70, -1, 2);
        drawMenuArrows(g, 0, 2);
        if (game.KeyCode == 0) {
            drawMenuArrows2(g, 0, -1);
            game.iCounter++;
        } else if (game.KeyCode == 1) {
            drawMenuArrows2(g, -1, 2);
            game.iCounter++;
        }
    }

    public void drawExitScreen(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        // Exit and full-game prompts show two lines at most, entry 14 here and entry 15 in
        // drawFullGameScreen.
        drawTextBlock(g, 14, 210, 2, 60, -1, 2);
        drawMenuArrows(g, 0, 2);
        if (game.KeyCode == 0) {
            drawMenuArrows2(g, 0, -1);
            game.iCounter++;
        } else if (game.KeyCode == 1) {
            drawMenuArrows2(g, -1, 2);
            game.iCounter++;
        }
    }

    public void drawFullGameScreen(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        drawTextBlock(g, 15, 210, 2, 60, -1, 2);
        drawMenuArrows(g, 0, 2);
        if (game.KeyCode == 0) {
            drawMenuArrows2(g, 0, -1);
            game.iCounter++;
        } else if (game.KeyCode == 1) {
            drawMenuArrows2(g, -1, 2);
            game.iCounter++;
        }
    }

    /**
     * Four entries use the frames of drawOptionsMenu shifted by one, 47 + i and 52 + i. Entries 1
     * and 2 take labels from menuSound, entry 0 uses frame 68 and entry 3 uses frame 69. As in the
     * other menus, a pressed entry advances iCounter twice per frame.
     */
    public void drawFourItemMenu(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        for (int i = 0; i < 4; i++) {

            if (i == game.KeyCode) {
                game.iCounter++;
                game.buttonSheet.drawFrame(g, 46 + i + 1, 0, 0, 0);

                game.buttonAnimators[0].update(game.savedState);

                game.buttonAnimators[0].draw(g, 0, 0, 0);
            }
            game.buttonSheet.drawFrame(g, 51 + i + 1, 0, 0, 0);
            if (i == game.iSelectedItem) {
                game.buttonSheet.drawFrame(g, 46 + i + 1, 0, 0, 0);
            }
            if (i == 1 || i == 2) {
                game.buttonSheet.drawFrame(g, game.menuSound[i - 1], 0, 0, 0);
            } else if (i == 0) {

                game.buttonSheet.drawFrame(g, 68, 0, 0, 0);
            } else if (i == 3) {
                game.buttonSheet.drawFrame(g, 69, 0, 0, 0);
            }
        }
        drawMenuArrows(g, 0, -1);
        if (game.KeyCode < 4 && game.KeyCode != -1) {
            drawMenuArrows2(g, 0, -1);
            game.iCounter++;
        }
    }

    public void drawRankMessage(Graphics g) {
        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        // Text entry 7 is drawn up to five lines from y 80, and the screen reacts only to KeyCode
        // 1.
        drawTextBlock(g, 7, 210, 5, 80, -1, 2);
        drawMenuArrows(g, -1, 1);
        if (game.KeyCode == 1) {
            drawMenuArrows2(g, -1, 1);
            game.iCounter++;
        }
    }
    /**
     * Index of the five-row page of high scores currently shown, so page 2 lists ranks 11 to 15.
     */
    int page = 0;
    /**
     * Only value 1 lets drawHighScoresScreen draw the page-up and page-down strips.
     */
    byte iHSState = 1;
    public byte iSelectedState = -1;

    public void drawHighScoresScreen(Graphics g) {

        game.buttonSheet.drawFrame(g, 0, 0, 0, 0);
        drawMenuArrows(g, -1, 1);
        if (game.KeyCode == 1) {
            drawMenuArrows2(g, -1, 1);
            game.iCounter++;
        }
        // Strip 3 appears when an earlier page exists. Strip 1 appears while page * 5 < totalRank
        // - 5. For example, with totalRank 12, pages 0 and 1 show it (0 < 7, 5 < 7) and page 2
        // does not (10 < 7 is false), and page 2 then holds ranks 11 and 12.
        if (iHSState == 1) {
            if (page > 0) {
                drawImageStrip(3, 102, 280, g);
            }
            if (page * 5 < game.totalRank - 5) {
                drawImageStrip(1, 120, 280, g);
            }
        }


        ((BaseCanvas) game).setFont(game.iconSprites);
        // A negative http_status hides both the column headings and every row below.
        if (game.http_status >= 0) {
            ((BaseCanvas) game).drawString(g, "#", 10, 50, Graphics.TOP | Graphics.LEFT);
            ((BaseCanvas) game).drawString(g, "NAMES", 40, 50, Graphics.TOP | Graphics.LEFT);
            ((BaseCanvas) game).drawString(g, "SCORES", 170, 50, Graphics.TOP | Graphics.LEFT);
        }


        if (game.connectionStatus == 1) {
            // Text entry 10 is drawn only while connectionStatus is 1.
            drawTextBlock(g, 10, 180, 5, 80, -1, 2);
        }
        ((BaseCanvas) game).setFont(game.transitionSprites);
        // Rows are 30 px apart from y 80. Names and scores are indexed by row alone, 0 to 4, while
        // the printed rank adds page * 5, so globalNames and globalScores are read as the current
        // page's entries.
        for (int eachPlayer = 0; eachPlayer < 5; eachPlayer++) {
            ((BaseCanvas) game).setFont(game.transitionSprites);

            if (game.http_content != null) {
                // Rows past the last rank are skipped, so a partial last page shows fewer than
                // five entries.
                if (eachPlayer + page * 5 <= game.totalRank - 1) {
                    if (game.globalNames[eachPlayer] != null) {
                        if (game.http_status >= 0) {
                            // highlight the player's own rank
                            if (game.rankResult != null && !game.rankResult.equals("")) {

                                // rankResult must hold a decimal integer here, since parseInt
                                // throws on anything else and this method has no catch. The icon
                                // font marks the player's own rank, and the font is set again at
                                // the top of each iteration so the mark stays on one row.
                                if (eachPlayer + 1 + page * 5 == Integer.parseInt(game.rankResult)) {
                                    ((BaseCanvas) game).setFont(game.iconSprites);
                                }
                            } else {
                                ((BaseCanvas) game).setFont(game.transitionSprites);
                            }
                            ((BaseCanvas) game).drawString(g, eachPlayer + 1 + page * 5 + "", 10, eachPlayer * 30 + 70 + 10, Graphics.TOP | Graphics.LEFT);
                            ((BaseCanvas) game).drawString(g, game.globalNames[eachPlayer].toUpperCase(), 40, eachPlayer * 30 + 70 + 10, Graphics.TOP | Graphics.LEFT);
                            ((BaseCanvas) game).drawString(g, game.globalScores[eachPlayer], 170, eachPlayer * 30 + 70 + 10, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
            }
        }
        ((BaseCanvas) game).setFont(game.transitionSprites);
    }

    /**
     * Adds 30 to the Y value of ip[0] to ip[4]; drawGamePlay1 calls it once per reveal step, eight
     * times over the reveal, adding 240 in all.
     */
    public void raiseTiles() {
        for (int i = 0; i <= 4; i++) {
            game.ip[i].setY(game.ip[i].getY() + 30);
        }
    }
    public boolean bonusTaken;
    /**
     * moveState holds the bonus move. Index 4 is the target column, and index 5 is the step
     * counter that animateMove starts at -2. Index 10 holds the previous bonus type, so a new draw
     * never repeats it.
     */
    public int[] moveState;
    public byte bMoveFaq;
    public boolean powerUpMoving;
    public boolean bDone;

    /**
     * Frame counter that flips bFlash every sixth call in the bonus branch of drawGamePlay1.
     */
    public byte bBlink = 0;
    public boolean bFlash;
    /**
     * Reset to true at the start of each settled-gameplay frame, and cleared by any cell whose
     * animation is still running.
     */
    public boolean allSettled = true;
    public boolean selectionMade;
    /**
     * Makes the no-moves vibration and sound fire once, not on every frame the panel is shown.
     */
    public boolean bFirst = true;
    public boolean bGroupFalg;
    public boolean bGroupFaq;
    // Set by PerfectMatchGame; nothing reads them back.
    public boolean flagP;
    public boolean flagStepUp;
    public boolean optionChosen;
    public boolean scrollDone;
    public int guessState;
    public int rankState;
    public int record;

    /**
     * Cells are stored row by row with eight per row, so row 2, column 3 is cell 19. Setting index
     * 9 to 0 puts the cell into its animation state with animation 6, which drawGamePlay1 plays
     * until the cell's elapsed() reaches 440.
     */
    public void markTile(int row, int col) {
        game.grid[row * 8 + col][3] = 1;
        game.grid[row * 8 + col][8] = 1;
        game.grid[row * 8 + col][9] = 0;
        game.cellAnimators[row * 8 + col].setAnimation(6);
        game.grid[row * 8 + col][9] = 0;
    }

    /**
     * Advances the bonus move by one step per call. While moveState[5] is -2 or -1 it only counts
     * up, giving two idle steps. At values 0 to 5 it marks the cell at that row in column
     * moveState[4], adding 5 to the score if the cell was not already marked, which gives at most
     * 30 over the six rows. At 6 it ends bonus mode and calls clearFullRows(false).
     */
    public void animateMove(Graphics g) {
        if (moveState[5] < 0) {
            moveState[5]++;
            bGroupFalg = false;
        } else if (moveState[5] >= 0 && moveState[5] < 6) {
            int col = moveState[4];
            int row = moveState[5];
            if (game.grid[row * 8 + col][8] == 0 && game.grid[row * 8 + col][3] == 0) // tile not already marked
            {
                markTile(row, col);
                game.score += 5;
            }
            moveState[5]++;
            bGroupFalg = false;
        } else {
            game.bonusMode = false;
            bGroupFalg = false;
            game.clearFullRows(false);
        }
    }

    /**
     * Draws the gameplay frame. First come the six collectible counters. Then either the opening
     * reveal runs or the settled board, drop and bonus effects are drawn. After that come the
     * no-moves panel or the right arrow, the score and the optional help. Tile positions, flags,
     * counters and animators are all changed in place as it draws.
     */
    public void drawGamePlay1(Graphics g) {
        try {
            game.counterSheet.drawFrame(g, 0, 0, 0, 0);

            ((BaseCanvas) game).setFont(game.sprites);

            // The six collectible counts are 35 px apart from x 30 at y 26.
            for (int b = 0; b < 6; b++) {
                ((BaseCanvas) game).drawString(g, game.collectibleCounts[b] + "", 30 + b * 35, 26, Graphics.TOP | Graphics.LEFT);
            }
            // The reveal visits each cell through four mirrored indexes, (yy, xx), (yy, 7 - xx),
            // (5 - yy, 7 - xx) and (5 - yy, xx), with yy from 0 to 3 and xx from 0 to 4. Because
            // of this, rows 2 and 3 and columns 3 and 4 are visited twice. A cell is drawn only
            // once its cellFlags[][0] is 0.
            if (inMatchPhase) {
                // reveal the board from the four corners towards the middle
                for (int yy = 0; yy <= 3; yy++) {
                    for (int xx = 0; xx <= 4; xx++) {
                        if (game.cellFlags[(yy) * 8 + xx][0] == 0)
                        {
                            int gemType = game.grid[yy * 8 + xx][2];

                            game.ip[gemType].draw(g, game.grid[yy * 8 + xx][6], game.grid[yy * 8 + xx][7], 0);
                        }
                        if (game.cellFlags[(yy) * 8 + (7 - xx)][0] == 0) {
                            int gemType = game.grid[yy * 8 + (7 - xx)][2];
                            game.ip[gemType].draw(g, game.grid[yy * 8 + (7 - xx)][6], game.grid[yy * 8 + (7 - xx)][7], 0);
                        }
                        if (game.cellFlags[(5 - yy) * 8 + (7 - xx)][0] == 0) {
                            int gemType = game.grid[(5 - yy) * 8 + (7 - xx)][2];
                            game.ip[gemType].draw(g, game.grid[(5 - yy) * 8 + (7 - xx)][6], game.grid[(5 - yy) * 8 + (7 - xx)][7], 0);
                        }
                        if (game.cellFlags[(5 - yy) * 8 + (xx)][0] == 0) {
                            int gemType = game.grid[(5 - yy) * 8 + (xx)][2];
                            game.ip[gemType].draw(g, game.grid[(5 - yy) * 8 + (xx)][6], game.grid[(5 - yy) * 8 + (xx)][7], 0);
                        }

                        // Cells in rows matchRow and 5 - matchRow whose type lies in matchBase to
                        // matchBase + 2 are unhidden here and are drawn from the next frame on.
                        if (game.grid[(matchRow) * 8 + (xx)][2] == matchBase || game.grid[(matchRow) * 8 + (xx)][2] == matchBase + 1 || game.grid[(matchRow) * 8 + (xx)][2] == matchBase + 2) {
                            game.cellFlags[(matchRow) * 8 + (xx)][0] = 0;
                        }
                        if (game.grid[(matchRow) * 8 + (7 - xx)][2] == matchBase
                                || game.grid[(matchRow) * 8 + (7 - xx)][2] == matchBase + 1
                                || game.grid[(matchRow) * 8 + (7 - xx)][2] == matchBase + 2) {
                            game.cellFlags[(matchRow) * 8 + (7 - xx)][0] = 0;
                        }
                        if (game.grid[(5 - matchRow) * 8 + (7 - xx)][2] == matchBase
                                || game.grid[(5 - matchRow) * 8 + (7 - xx)][2] == matchBase + 1
                                || game.grid[(5 - matchRow) * 8 + (7 - xx)][2] == matchBase + 2) {
                            game.cellFlags[(5 - matchRow) * 8 + (7 - xx)][0] = 0;
                        }
                        if (game.grid[(5 - matchRow) * 8 + (xx)][2] == matchBase || game.grid[(5 - matchRow) * 8 + (xx)][2] == matchBase + 1 || game.grid[(5 - matchRow) * 8 + (xx)][2] == matchBase + 2) {
                            game.cellFlags[(5 - matchRow) * 8 + (xx)][0] = 0;
                        }
                    }
                }
                // One reveal step runs per frame. After four steps matchBase rises by 3. Starting
                // from 0, it goes to 3, which is below 4, so a second round covers types 3 to 5.
                // Reaching 6 ends the phase, so the reveal takes eight frames in total.
                matchRow++;
                rowStep = 0;
                raiseTiles();
                if (matchRow == 4) {
                    matchBase = matchBase + 3;
                    matchRow = 0;
                    rowStep = 0;
                    if (matchBase >= 4) {
                        matchBase = 0;
                        inMatchPhase = false;
                        matchRow = 0;
                        rowStep = 0;
                    }
                }
            }
            else {
                // After 100 idle ticks, counterAnimators[0] plays at (120, 0) until its elapsed()
                // reaches 1300, and then the idle counter and the animation are reset.
                if (game.idleCounter >= 100) {


                    game.counterAnimators[0].update(game.savedState);

                    game.counterAnimators[0].draw(g, 120, 0, 0);
                    if (game.counterAnimators[0].elapsed() >= 1300) {
                        game.idleCounter = 0;
                        game.counterAnimators[0].setAnimation(0);
                    }
                }


                allSettled = true;
                boolean isTileFallingNow = false;
                for (int row = 0; row < 6; row++) {
                    for (int col = 0; col < 8; col++) {
                        // The target x is 5 + grid[][0] * 30 and the target y is 74 + grid[][1] *
                        // 36. Tiles move only in the positive direction, by 15 px in x and 18 px
                        // in y, so a tile must start left of or above its target at a distance
                        // that is a multiple of the step. For example, a tile at x 35 with
                        // grid[][0] 2 reaches 65 in two steps.
                        if (game.grid[row * 8 + col][6] != 5 + game.grid[row * 8 + col][0] * 30) {
                            game.grid[row * 8 + col][6] += 15;
                            isTileFallingNow = true;
                        }
                        if (game.grid[row * 8 + col][7] != 74 + game.grid[row * 8 + col][1] * 36) {
                            game.grid[row * 8 + col][7] += 18;
                            isTileFallingNow = true;
                        }
                        if (game.grid[row * 8 + col][9] == 0) // animating
                        {

                            allSettled = false;
                            game.cellAnimators[row * 8 + col].update(game.savedState);

                            game.cellAnimators[row * 8 + col].draw(g, game.grid[row * 8 + col][6], game.grid[row * 8 + col][7], 0);

                            // Once the cell's animator has run for 440, index 9 becomes 1 and the
                            // cell is drawn normally from the next frame.
                            if (game.cellAnimators[row * 8 + col].elapsed() >= 440) {
                                game.grid[row * 8 + col][9] = 1;
                            }

                        } else if (row * 8 + col == game.collectibleCounter * 8 + game.columnCounter && allSettled && !game.bonusMode && !game.animating && !isTileFallingNow) { // highlight cursor pos
                            g.setColor(255);


                            game.gemSprites[5 + game.grid[row * 8 + col][2]].draw(g, game.grid[row * 8 + col][6], game.grid[row * 8 + col][7], 0);


                            game.gemSheet.drawFrame(g, 38 + game.grid[row * 8 + col][2], game.grid[row * 8 + col][6], game.grid[row * 8 + col][7], 0);
                        } else if (game.grid[row * 8 + col][2] != 5 && game.grid[row * 8 + col][3] == 0) {
                            game.ip[game.grid[row * 8 + col][2]].draw(g, game.grid[row * 8 + col][6], game.grid[row * 8 + col][7], 0);

                        }
                    }
                }
                if (game.levelStarted) {
                    if (game.gemAnimator.update(game.savedState)) {
                        game.gemAnimator.draw(g, 0, 0, 0);
                    }
                    // levelStarted shows gemAnimator only until its elapsed() reaches 120.
                    if (game.gemAnimator.elapsed() >= 120) {
                        game.levelStarted = false;
                    }
                }

                // Clears game.animating once a group has been handled and no tile moved in this
                // frame, unless a collectible drop is still playing.
                if (!isTileFallingNow && bGroupFalg && game.animating && !game.collectibleDropped) {
                    game.animating = false;
                }
                if (allSettled) { // animation ends
                    // The drop plays effectAnimators[2] at the drop point until its elapsed()
                    // reaches 800, then effectAnimators[3] offset by (-352, -160) until its
                    // elapsed() reaches 240. It then counts the collectible of type
                    // collectibleDrop[2] and reuses levelStarted to show gemAnimator animation 5
                    // plus that type.
                    if (game.collectibleDropped) {
                        if (game.effectAnimators[2].elapsed() < 800) {
                            if (game.effectAnimators[2].update(game.savedState)) {
                                game.effectAnimators[2].draw(g, game.collectibleDrop[0], game.collectibleDrop[1], 0);
                            }
                        } else if (game.effectAnimators[3].elapsed() < 240) {
                            if (game.effectAnimators[3].update(game.savedState)) {
                                game.effectAnimators[3].draw(g, game.collectibleDrop[0] - 352, game.collectibleDrop[1] - 160, 0);
                            }

                        } else {
                            game.collectibleDropped = false;
                            game.levelStarted = true;
                            game.collectibleCounts[game.collectibleDrop[2]]++;
                            game.gemAnimator.setAnimation(5 + game.collectibleDrop[2]);
                        }
                    } else {
                        // bGroupFalg lets skipFilledCells run once per settled group, and the
                        // tile-moving steps above reset it later.
                        game.clearFullRows(true);
                        if (!bGroupFalg) {
                            bGroupFalg = true;
                            game.animating = true;
                            game.skipFilledCells();
                        }

                        selectionMade = false;
                    }
                }
                if (game.bonusMode) { // bonus mode
                    // After effectAnimators[1] has run for 1800, the bonus move is set up once.
                    // bonusTaken keeps this branch from running again until it is cleared
                    // elsewhere.
                    if (game.effectAnimators[1].elapsed() >= 1800 && !bonusTaken) { // reached end

                        moveState[0] = 8;
                        moveState[1] = 2;
                        // pick a bonus type different from the previous one
                        do {
                            // Below 500 the draw is randomInt(0, 2), from 500 to 999 it is
                            // randomInt(0, 3), and from 1000 it is randomInt(0, 4). The loop
                            // repeats while the draw equals moveState[10], the previous type.
                            if (game.score < 500 && game.score < 1000) {
                                moveState[2] = game.randomInt(0, 2);
                            } else if (game.score >= 500 && game.score < 1000) {
                                moveState[2] = game.randomInt(0, 3);
                            } else if (game.score >= 1000) {
                                moveState[2] = game.randomInt(0, 4);
                            }
                        } while (moveState[10] == moveState[2]);
                        moveState[10] = moveState[2];
                        moveState[3] = 0;
                        moveState[4] = moveState[0];
                        moveState[5] = -2;
                        // moveState[6] is 5 + 8 * 30 = 245, from the column value 8 copied into
                        // moveState[4].
                        moveState[6] = 5 + moveState[4] * 30;
                        moveState[7] = 2;
                        moveState[8] = 0;
                        moveState[9] = 1;

                        // bDone set here means the bonus panel below is drawn, and the no-moves
                        // panel and right arrow stay hidden.
                        bMoveFaq = 1;
                        bDone = true;



                        powerUpMoving = false;
                        bBlink = 0;
                        bFlash = true;
                        if (bMoveFaq == 1 && !bonusTaken) {
                            game.effectAnimators[1].setAnimation(9);
                            game.updateColumnSprites(game.columnCounter);
                        }


                        bonusTaken = true;
                    } else if (!bonusTaken) {
                        game.effectAnimators[1].update(game.savedState);

                        game.effectAnimators[1].draw(g, 0, 0, 0);

                        bonusTaken = false;
                    }
                    // The panel is frame 53 at (13, 90) with effectAnimators[1] at (26, 110). Text
                    // entries 12 and 11 use the help font, align 3, centred at x 143 and x 113.
                    if (bDone) {
                        if (bMoveFaq == 1) {
                            g.setColor(255);
                            game.cellSheet.drawFrame(g, 53, 13, 90, 0);
                            if (game.effectAnimators[1].update(game.savedState)) {
                                game.effectAnimators[1].draw(g, 26, 110, 0);
                            }
                            drawTextBlock(g, 12, 180, 5, 110, 143, 3);
                            drawTextBlock(g, 11, 200, 5, 200, 113, 3);
                        }
                    } else {
                        // The post-increment compares the old value, so values 0 to 4 pass by and
                        // the sixth call, seeing 5, resets it and flips bFlash.
                        if (bBlink++ == 5) {
                            bBlink = 0;
                            bFlash = !bFlash;
                        }
                        if (bonusTaken && bMoveFaq == 1 && !bDone) {
                            if (game.effectAnimators[1].update(game.savedState)) {
                                // The effect follows the move, drawn at x moveState[4] * 30 + 5
                                // and y moveState[5] * 36.
                                game.effectAnimators[1].draw(g, moveState[4] * 30 + 5, moveState[5] * 36, 0);
                            }
                            if (powerUpMoving) {
                                animateMove(g);
                            } else {
                                // When the move is not running yet, each unmarked cell of column
                                // columnCounter, other than type 5, plays its own columnAnimators
                                // entry at the tile's current position.
                                int cc = 0;
                                for (int rr = 0; rr < 6; rr++) {
                                    if (game.grid[rr * 8 + game.columnCounter][2] != 5 && game.grid[rr * 8 + game.columnCounter][3] == 0) {
                                        game.columnAnimators[rr].update(game.savedState);

                                        game.columnAnimators[rr].draw(g, game.grid[rr * 8 + game.columnCounter][6], game.grid[rr * 8 + game.columnCounter][7], 0);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (game.noMovesAvailable && !game.bonusMode) {
                // Saves the collectible counts to record 10 on every frame the no-moves panel is
                // shown.
                accessLevels(1, 10);
                game.cellSheet.drawFrame(g, 83, 0, 0, 0);
                game.cellSheet.drawFrame(g, 84, 0, 0, 0);

                if (bFirst) {
                    game.vibrate();
                    game.playEffect(0);
                    bFirst = false;
                }
                ((BaseCanvas) game).setFont(game.hudSprites);
                // KeyCode 0 and 1 draw frames 85 and 86 over the panel and advance iCounter.
                if (game.KeyCode == 0) { // retry

                    game.iCounter++;

                    game.cellSheet.drawFrame(g, 85, 0, 0, 0);


                } else if (game.KeyCode == 1) {
                    game.iCounter++;
                    game.cellSheet.drawFrame(g, 86, 0, 0, 0);
                }

                // The option under iSelectedItem gets the same highlight frame as a chosen one.
                if (game.iSelectedItem == 0) {
                    game.cellSheet.drawFrame(g, 85, 0, 0, 0);

                } else if (game.iSelectedItem == 1) {
                    game.cellSheet.drawFrame(g, 86, 0, 0, 0);
                }
            } else if (!game.noMovesAvailable && !bDone && !showHelpText) {
                if (game.KeyCode == 1) {
                    game.iCounter++;
                }
                // The right arrow frame 12 is drawn only when no panel, bonus screen or help is
                // up.
                game.menuSheet.drawFrame(g, 12, 212, 291, 0);
            }

            // display score, centred
            ((BaseCanvas) game).setFont(game.hudSprites);
            ((BaseCanvas) game).drawString(g, game.score + "", 120, 300, Graphics.TOP | Graphics.HCENTER);

            if (showHelpText) {

                game.cellSheet.drawFrame(g, 83, 0, 0, 0);
                drawTextBlock(g, 3, 130, 3, 86, -1, 2);
                ((BaseCanvas) game).setFont(game.helpSprites);
                ((BaseCanvas) game).drawString(g, "Press OK To Continue", 120, 184, Graphics.TOP | Graphics.HCENTER);
            }

        } catch (Exception e) {
            System.out.println("Error=" + e);
        }

    }
    /**
     * First wrapped line shown by drawTextBlock, kept between 0 and lastLine minus the visible
     * line count.
     */
    public int scrollOffset = 0;
    int lastLine = 0;

    /**
     * Wraps tileMap text entry number text to w px, using the current font's character widths, and
     * draws up to lineLimit lines from y, each 30 px apart and centred on x, where -1 means 120.
     * align picks the font. Characters used as markers are handled per line: '^' forces a break,
     * and '&' tags are stripped up to the next space. On SCREEN 6 a '#' is replaced by
     * game.version, and two leading marker codes are also handled.
     */
    public void drawTextBlock(Graphics g, int text, int w, int lineLimit, int y, int x, int align) {
        String entry = "";
        String ss = game.tileMap.getText(text);
        lineLimit--;
        int align1 = Graphics.TOP | Graphics.HCENTER;
        char rightword[] = ss.toCharArray();
        // lineSpacing is static, so this value is shared with every other instance; each branch
        // sets it to 30 before any line is drawn.
        lineSpacing = 30;
        if (align == 1) {
            lineSpacing = 30;
            ((BaseCanvas) game).setFont(game.iconSprites);
        } else if (align == 0) {
            lineSpacing = 30;
            ((BaseCanvas) game).setFont(game.titleSprites);
        } else if (align == 3) {
            lineSpacing = 30;
            ((BaseCanvas) game).setFont(game.helpSprites);
        }

        int max = ss.length();
        // The line arrays are sized from an estimate of 7 px per character plus 50 spare. For
        // example, 300 characters at w 210 gives 10, so _line holds 60 entries. The text must wrap
        // into at most limit + 49 lines, and w must not be 0.
        int limit = (max * 7) / (w);
        int[] _line = new int[limit + 50]; // end index of each line
        int[] linesize = new int[_line.length - 1]; // pixel width of each line
        // A start marker of -1 makes the first line begin at index 0, since each line begins one
        // past the previous end.
        _line[0] = -1;
        int start = 0;
        int tmp = -1; // index of the last line
        ((BaseCanvas) game).resetTextState();

        if (x == -1) {
            align1 = Graphics.TOP | Graphics.HCENTER;
            x = 120;
        }
        // From here on, max holds the width of the word being read, not the string length.
        max = 0; // width of the current word
        // split the text into lines at spaces; '^' forces a line break
        for (int i = 0; i < rightword.length; i++)
        {
            int asw = ((BaseCanvas) game).charWidth(rightword[i]);

            if (rightword[i] != ' ' && rightword[i] != '^') {
                max += asw;
            }
            // At each word end, the word is added to the current line if the line, the word and
            // the ending character's width together fit within w. Otherwise a new line starts.
            // _line[tmp + 1] records the exclusive end. For "AB CD", a wide w gives {-1, 5}, one
            // line "AB CD", and a narrow w gives {-1, 2, 5}, lines "AB" and "CD".
            if (i == rightword.length - 1 || rightword[i] == ' ' || rightword[i] == '^')
            {
                if (tmp != -1 && linesize[tmp] + max + asw <= w)
                {
                    linesize[tmp] = linesize[tmp] + asw;
                } else {
                    tmp++;
                }
                linesize[tmp] = linesize[tmp] + max;

                _line[tmp + 1] = (i == rightword.length - 1) ? i + 1 : i;
                max = 0;
                // The caret is blanked and tmp advanced, so the next word starts a fresh line even
                // if it would have fitted.
                if (rightword[i] == '^') {
                    rightword[i] = ' ';
                    tmp++;
                }
            }
        }
        lastLine = tmp;

        Object common1 = null;
        Object common2 = null;
        String tempExtString = "";
        int totRaw = 0;
        int subLinkLen = 0;
        int chuck = 0;
        StringBuffer emeg = new StringBuffer(0);
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
        if (tmp > lineLimit) {
            if (scrollOffset >= tmp - lineLimit) {
                scrollOffset = tmp - lineLimit;
            }

            if (scrollOffset < tmp - lineLimit) {
                int y1 = 102;
                int y2 = 280;
                if (showHelpText) {
                    y2 = 220;
                }

                drawImageStrip(1, y1, y2, g);

            }
        } else {
            scrollOffset = 0;
        }
        // The up strip, frame 3 at (129, 280), or at y 220 under help, appears whenever the view
        // is scrolled.
        if (scrollOffset > 0) {
            int y1 = 129;
            int y2 = 280;
            if (showHelpText) {
                y2 = 220;
            }
            drawImageStrip(3, y1, y2, g);
        }
        for (int i = scrollOffset; i <= scrollOffset + lineLimit; i++) {
            int searchFrom = 0;
            if (i < tmp + 1 && i >= 0) {

                emeg.setLength(0);
                // Each line starts one past the previous end, so the space or caret that ended the
                // previous line is not drawn.
                emeg.insert(0, ss.substring(_line[i] + 1, _line[i + 1]));
                if (emeg.length() > 0)
                {
                    if (SCREEN == 6) {
                        // '#' is replaced by the version
                        int hashIndx = emeg.toString().indexOf('#');
                        // Only the first '#' of a line is replaced.
                        if (hashIndx >= 0) {
                            emeg = emeg.deleteCharAt(hashIndx);
                            emeg.insert(hashIndx, game.version);
                        }
                    }
                    // strip '&' tags up to the next space
                    int tmpIndx = 0;
                    // Each '&' and the characters after it, up to the next space, are removed from
                    // the line. Those characters are parsed as hexadecimal into linkIndx, and an
                    // empty string is inserted where they were. The search then resumes at the
                    // same index, so several tags on one line are all removed.
                    while (tmpIndx != -1) {
                        String tmpBuff = emeg.toString();
                        tmpIndx = emeg.toString().indexOf('&', searchFrom);
                        chuck = 0;
                        if (tmpIndx != -1) {

                            emeg = emeg.deleteCharAt(tmpIndx);
                            while (emeg.charAt(tmpIndx + chuck) != ' ') {

                                if ((++chuck) + tmpIndx >= emeg.length()) {
                                    break;
                                }
                            }
                            for (int h = 0; h < chuck; h++) {
                                emeg = emeg.deleteCharAt(tmpIndx);
                            }
                            int linkIndx = BaseCanvas.parseInt(tmpBuff.substring(tmpIndx + 1, tmpIndx + 1 + chuck), 16);
                            tempExtString = "";
                            emeg.insert(tmpIndx, new StringBuffer().append(tempExtString).toString());
                            searchFrom = tmpIndx;
                        }
                    }

                    // A leading character with code 126 is removed and switches this line to the
                    // icon font on SCREEN 7, or to the panel font on any other screen. Without it,
                    // the font comes from align, so align 2 and align 4 get their fonts only here.
                    if (emeg.charAt(0) == 126) {
                        emeg = emeg.deleteCharAt(0);
                        if (SCREEN == 7) {
                            ((BaseCanvas) game).setFont(game.iconSprites);
                        } else {
                            ((BaseCanvas) game).setFont(game.panelSprites);
                        }
                    } else if (align == 1) {
                        lineSpacing = 30;
                        ((BaseCanvas) game).setFont(game.iconSprites);
                    } else if (align == 2) {
                        lineSpacing = 30;
                        ((BaseCanvas) game).setFont(game.transitionSprites);
                    } else if (align == 3) {
                        lineSpacing = 30;
                        ((BaseCanvas) game).setFont(game.helpSprites);
                    } else if (align == 0) {
                        lineSpacing = 30;
                        ((BaseCanvas) game).setFont(game.titleSprites);
                    } else if (align == 4) {
                        lineSpacing = 30;
                        ((BaseCanvas) game).setFont(game.sprites);
                    }

                    // A leading character with code 96 is removed without changing the font.
                    if (emeg.charAt(0) == 96) {
                        emeg = emeg.deleteCharAt(0);
                    }

                    ((BaseCanvas) game).drawString(g, emeg, x, y + (i - scrollOffset) * lineSpacing, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
    }

    /**
     * Three rows of ten values, where -1 fills the unused positions at the end of the second and
     * third rows.
     */
    static int[][] keyTable =
            {
                {16, 22, 4, 17, 19, 24, 20, 8, 14, 15},
                {0, 18, 3, 5, 6, 7, 9, 10, 11, -1},
                {25, 23, 2, 21, 1, 13, 12, -1, -1, -1}

            };
    static int cursorRow = 0;
    static int cursorCol = -1;
    static int cursorSlot = -1;

    /**
     * Each of these input checks asks BaseCanvas.isFlagSet about one fixed flag number and adds no
     * logic of its own.
     */
    public boolean isLeftSoftPressed() {
        return ((BaseCanvas) game).isFlagSet((byte) 27);
    }

    public boolean isRightSoftPressed() {
        return ((BaseCanvas) game).isFlagSet((byte) 29);
    }

    public boolean isLeftPressed() {
        return ((BaseCanvas) game).isFlagSet((byte) 2);
    }

    public boolean isRightPressed() {
        return ((BaseCanvas) game).isFlagSet((byte) 5);
    }

    public boolean isUpPressed() {
        return ((BaseCanvas) game).isFlagSet((byte) 1);
    }

    public boolean isDownPressed() {
        return ((BaseCanvas) game).isFlagSet((byte) 6);
    }

    public boolean isFirePressed() {
        return ((BaseCanvas) game).isFlagSet((byte) 8);
    }

    public boolean isKey2Pressed() {
        return ((BaseCanvas) game).isFlagSet((byte) 18);
    }

    public boolean isKey4Pressed() {
        return ((BaseCanvas) game).isFlagSet((byte) 20);
    }

    public boolean isKey6Pressed() {
        return ((BaseCanvas) game).isFlagSet((byte) 22);
    }

    public boolean isKey8Pressed() {
        return ((BaseCanvas) game).isFlagSet((byte) 24);
    }

    public boolean isKey5Pressed() {
        return ((BaseCanvas) game).isFlagSet((byte) 21);
    }

    /**
     * Draws frame index of optionSheet at the given position; the text and high-score screens pass
     * 1 for the down strip and 3 for the up strip.
     */
    public void drawImageStrip(int index, int x, int y, Graphics g) {
        game.optionSheet.drawFrame(g, index, x, y, 0);
    }
    /**
     * Starts at 15, but drawTextBlock sets it to 30 before drawing any line.
     */
    public static byte lineSpacing = 15;
    int elementCounter = 0;

    /**
     * The argument is not read; every call resets through BaseCanvas.resetGame.
     */
    public void restartGame(int hardReset) {
        ((BaseCanvas) game).resetGame();
    }
    public int superid = 0;
    int iBoxWidth = 80;
    public boolean bToggleFirst = false;
    public boolean bToggleSecond = false;
    /**
     * Because this starts true, the first gameplay frames run the board reveal. matchRow and
     * matchBase then step through four rows and two type groups before it turns false.
     */
    public boolean inMatchPhase = true;
    public int matchRow = 0;
    public int rowStep = 0;
    public int matchBase = 0;
    public int iColor = 255;
    boolean bool = true;

    /**
     * Mode 0 reads the score, five names and five scores in that order into game.score, names and
     * scores. A missing record leaves all of them unchanged. Mode 1 writes the same fields in the
     * same order, so the two branches must stay in step. Any other mode does nothing.
     */
    public void accessScores(int mode, int index)
    {
        if (mode == 0) // read the stored record
        {
            BaseCanvas.readBuffer = ((BaseCanvas) game).loadRecord(index);
            BaseCanvas.readPos = 0;

            if (BaseCanvas.readBuffer != null) {
                game.score = BaseCanvas.readInt();
                for (byte a = 0; a < names.length; a++) {
                    names[a] = BaseCanvas.readString();
                }
                for (byte g = 0; g < scores.length; g++) {
                    scores[g] = BaseCanvas.readInt();
                }
            }
        } else if (mode == 1) {
            BaseCanvas.writeBuffer = new byte[1024];
            BaseCanvas.writePos = 0;
            BaseCanvas.writeInt(game.score);
            for (byte a = 0; a < names.length; a++) {
                BaseCanvas.writeString(names[a]);
            }
            for (byte g = 0; g < scores.length; g++) {
                BaseCanvas.writeInt(scores[g]);
            }
            ((BaseCanvas) game).saveRecord(index, BaseCanvas.writeBuffer);
            BaseCanvas.writeBuffer = null;
        }
    }
    /**
     * The loops in accessScores take their counts from these array lengths, so changing a length
     * changes the record layout and makes older records read out of step.
     */
    public int[] scores = new int[5];
    public byte spareByte = 0;
    /**
     * These placeholder names stay in use until a stored record has been read.
     */
    public String[] names = {"XXXX", "XXXX", "XXXX", "XXXX", "XXXX"};

    /**
     * Stores or restores the six collectible counts as six ints in order. A missing record leaves
     * the counts as they are. drawGamePlay1 calls the write side with record 10 while the no-moves
     * panel is up.
     */
    public void accessLevels(int mode, int index) {
        if (mode == 0) {
            BaseCanvas.readBuffer = ((BaseCanvas) game).loadRecord(index);
            BaseCanvas.readPos = 0;
            if (BaseCanvas.readBuffer != null) {
                for (byte i = 0; i < 6; i++) {
                    game.collectibleCounts[i] = BaseCanvas.readInt();
                }
            }
        } else if (mode == 1) {
            BaseCanvas.writeBuffer = new byte[1024];
            BaseCanvas.writePos = 0;
            for (byte i = 0; i < 6; i++) {
                BaseCanvas.writeInt(game.collectibleCounts[i]);
            }
            ((BaseCanvas) game).saveRecord(index, BaseCanvas.writeBuffer);
            BaseCanvas.writeBuffer = null;
        }
    }

    /**
     * Each of the five target rows is stored as nine ints: six target counts followed by indexes
     * 6, 7 and 8. Index 8 selects the row frame in drawCollectionScreen. A missing record leaves
     * levelTargets as it is, and the read loop must mirror the write loop exactly.
     */
    public void accessGrid(int mode, int index) {
        if (mode == 0) {
            BaseCanvas.readBuffer = ((BaseCanvas) game).loadRecord(index);
            BaseCanvas.readPos = 0;
            if (BaseCanvas.readBuffer != null) {
                for (byte i = 0; i < 5; i++) {
                    for (int j = 0; j < 6; j++) {
                        game.levelTargets[i][j] = BaseCanvas.readInt();
                    }

                    game.levelTargets[i][6] = BaseCanvas.readInt();
                    game.levelTargets[i][7] = BaseCanvas.readInt();
                    game.levelTargets[i][8] = BaseCanvas.readInt();
                }
            }
        } else if (mode == 1) {
            BaseCanvas.writeBuffer = new byte[1024];
            BaseCanvas.writePos = 0;
            for (byte i = 0; i < 5; i++) {
                for (int j = 0; j < 6; j++) {
                    BaseCanvas.writeInt(game.levelTargets[i][j]);
                }
                BaseCanvas.writeInt(game.levelTargets[i][6]);
                BaseCanvas.writeInt(game.levelTargets[i][7]);
                BaseCanvas.writeInt(game.levelTargets[i][8]);
            }
            ((BaseCanvas) game).saveRecord(index, BaseCanvas.writeBuffer);
            BaseCanvas.writeBuffer = null;
        }
    }
}
