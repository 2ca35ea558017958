/*
 * Shows nine level items at fixed points, three per row, and moves a wrapping selection by keys or
 * pointer. Rows up to ShopPanel.getSpeed() are unlocked; with registeredFlag 0 only the first item
 * is. The selected unlocked item flips between two selector frames every 200 ms. A locked
 * selection gets a banner with a locked message and a hint. refresh updates the soft key texts and
 * the hint after every selection change.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class LevelMenu {
    static Image background;
    static Image selector;
    static Image itemImage;
    /**
     * itemX, itemY and itemEnabled are parallel by index, and selected indexes all three.
     */
    static int[] itemX = new int[]{44, 88, 129, 150, 196, 253, 194, 236, 246};
    static int[] itemY = new int[]{428, 383, 350, 209, 193, 165, 496, 469, 449};
    static boolean[] itemEnabled = new boolean[]{true, true, true, true, true, true, true, true, true};
    static int selected = 0;
    int bounce = 0;
    int tick = 0;
    BitmapFont lockedLabel;
    BitmapFont hintLabel;
    static final int[] fishTypes = new int[]{1, 3, 2, 7, 5, 6, 11, 14, 15};

    static int selectedRow() {
        return selected / 3;
    }

    /**
     * Offset for the selected item's column: on a 240-pixel screen, column 0 gives -160, column 1
     * gives 0 and column 2 gives -80.
     */
    static int selectedOffset() {
        switch (selected % 3) {
            case 0:
                return (-2 * FishingCanvas.screenWidth / 3);
            case 2:
                return -FishingCanvas.screenWidth / 3;
            default:
                return 0;
        }
    }

    LevelMenu() {
        background = FishingCanvas.loadImage(0, 132820, 3);
        selector = FishingCanvas.loadImage(132820, 414, 3);
        itemImage = FishingCanvas.loadImage(133234, 306, 3);

        for (int i = 0; i < itemEnabled.length; i++) {
            // Example: getSpeed() of 1 unlocks items 0 to 5 and locks 6 to 8.
            itemEnabled[i] = i / 3 <= ShopPanel.getSpeed();
        }

        if (FishingCanvas.registeredFlag == 0) {
            for (int i = 1; i < itemEnabled.length; i++) {
                itemEnabled[i] = false;
            }

            itemEnabled[0] = true;
        }

        lockedLabel = new BitmapFont(Texts.strings[116], 1);
        hintLabel = new BitmapFont("", 1);

        refresh();
    }

    public final void release() {
        background = null;
        selector = null;
        itemImage = null;
        lockedLabel = null;
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, FishingCanvas.screenWidth, FishingCanvas.screenHeight);
        g.drawImage(background, 0, 0, 20);

        for (int i = 0; i < itemX.length; i++) {
            int animFrame;
            if (i != selected || !itemEnabled[selected]) {
                animFrame = 0;

                if (!itemEnabled[i]) {
                    if (i == selected) {
                        animFrame = 2;
                    } else {
                        animFrame = 1;
                    }
                }

                final int width = itemImage.getWidth();
                // itemImage stacks three frames: 0 normal, 1 locked, 2 locked and selected. The
                // clip shows one frame, and the draw moves up by frame times height.
                final int height = itemImage.getHeight() / 3;
                g.setClip(itemX[i] - width / 2, itemY[i] - height / 2, width, height);
                g.drawImage(itemImage, itemX[i] - width / 2, itemY[i] - height / 2 - height * animFrame, 20);
            } else {
                // The selector strip holds two frames, and bounce picks the one shown.
                animFrame = selector.getWidth();
                int animHeight = selector.getHeight() / 2;
                g.setClip(itemX[i] - animFrame / 2, itemY[i] - animHeight / 2, animFrame, animHeight);
                g.drawImage(selector, itemX[i] - animFrame / 2, itemY[i] - animHeight / 2 - animHeight * bounce, 20);
            }
        }

        g.setClip(0, 0, FishingCanvas.screenWidth, FishingCanvas.screenHeight);
        if (!itemEnabled[selected]) {
            g.setColor(15663104);
            // The banner is two text lines plus 2 pixels tall, so 52 pixels with fontset 1.
            g.fillRect(0, 0, FishingCanvas.screenWidth, lockedLabel.lineHeight() * 2 + 2);
            lockedLabel.drawText(g, FishingCanvas.centerX, 1, 17);
            hintLabel.drawText(g, FishingCanvas.centerX, 1 + lockedLabel.lineHeight(), 17);
        }
    }

    public static boolean isSelectedEnabled() {
        return itemEnabled[selected];
    }

    public final void update(int deltaTime, int buttonsDown) {
        // A bit from the first mask moves forward, wrapping from the last item to 0; the second
        // mask moves back, wrapping from 0 to the last.
        if ((buttonsDown & 8713) != 0) {
            if (++selected >= itemX.length) {
                selected = 0;
            }
            this.refresh();
        }

        if ((buttonsDown & 34822) != 0) {
            if (--selected < 0) {
                selected = itemX.length - 1;
            }
            this.refresh();
        }

        this.tick += deltaTime;
        // Keeps the remainder: a tick of 190 plus 30 gives 220, which flips bounce and leaves 20.
        if (this.tick > 200) {
            this.bounce = 1 - this.bounce;
            this.tick %= 200;
        }

        if (FishingCanvas.pointerX >= 0 && FishingCanvas.pointerY >= 0) {
            if (FishingCanvas.isLeftSoftTapped() || FishingCanvas.isRightSoftTapped()) {
                return;
            }

            // pick the item nearest to the pointer
            int closestIndex = 0;
            // Squared distances need no square root; only a strictly smaller distance wins, so
            // ties keep the lower index. Pointer (50, 420) is 36 + 64 = 100 from item 0.
            int closestDist = (FishingCanvas.pointerX - itemX[0]) * (FishingCanvas.pointerX - itemX[0]) + (FishingCanvas.pointerY - itemY[0]) * (FishingCanvas.pointerY - itemY[0]);

            for (int i = 1; i < itemX.length; i++) {
                int dist;
                if ((dist = (FishingCanvas.pointerX - itemX[i]) * (FishingCanvas.pointerX - itemX[i]) + (FishingCanvas.pointerY - itemY[i]) * (FishingCanvas.pointerY - itemY[i])) < closestDist) {
                    closestDist = dist;
                    closestIndex = i;
                }
            }

            // A tap on another item only selects it; a tap on the item already selected moves the
            // pointer to x = centerX / 2, half a banner height above the bottom edge.
            if (selected != closestIndex) {
                selected = closestIndex;
            } else {
                FishingCanvas.pointerY = FishingCanvas.screenHeight - FishingCanvas.getBannerHeight() / 2;
                FishingCanvas.pointerX = FishingCanvas.centerX / 2;
            }

            this.refresh();
        }
    }

    private void refresh() {
        if (itemEnabled[selected]) {
            FishingCanvas.setTexts(Texts.strings[101], Texts.strings[113]);
        } else {
            // A locked item passes null for the first soft key text.
            FishingCanvas.setTexts(null, Texts.strings[113]);
        }

        // When registered, the hint uses string 72 + columnCount * (row + 1), with row = selected
        // / 3.
        this.hintLabel.setText(Texts.strings[117] + " " + (FishingCanvas.registeredFlag == 0 ? Texts.strings[20] : Texts.strings[72] + " " + Texts.strings[72 + ShopPanel.columnCount * (selected / 3 + 1)]));
    }
}
