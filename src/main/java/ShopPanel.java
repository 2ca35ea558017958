/*
 * Runs the upgrade shop screen, where eight items each have three levels. Static levels and
 * damages hold what is owned and its wear, which the other static helpers turn into speed, power
 * and armour figures and update from damage. draw renders the screen into a shared off-screen
 * buffer and records the hit rectangles that input uses for taps. input then moves the selection,
 * buys or sells, and calls updateTexts, which rebuilds every label and the price. Tap tests only
 * match once draw has set those rectangles, because they all start at zero.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ShopPanel {

    /**
     * Prices indexed [level][item]: three level rows and eight item columns, so costTable.length
     * is the level count and costTable[0].length is the item count.
     */
    static final int[][] costTable = {
				{500, 50, 1000, 500, 500, 1500, 10000, 10000},
				{1500, 500, 2000, 1000, 800, 1800, 15000, 30000},
				{2500, 1000, 3000, 1500, 1200, 2000, 20000, 70000},
			};
    static final int columnCount = costTable[0].length;

    /**
     * Owned level per item: -1 means not owned, 0 to 2 is a row of costTable.
     */
    static int[] levels = new int[columnCount];
    /**
     * Wear per item in percent, capped at 99 by applyDamage and set to zero by a purchase.
     */
    static int[] damages = new int[columnCount];

    int selectedColumn = 0;
    /**
     * Level row under the cursor; -1 is the extra top row that sells the owned item, offered only
     * for items 3 to 6 when owned.
     */
    int selectedRow = 0;
    /**
     * Row index of the previous tap in the level column; it starts at 0.
     */
    int lastRow;
    /**
     * Set by a repeat tap on the same level row; input treats it as a fire press and then clears
     * it.
     */
    boolean rowChanged;
    /**
     * Shop's own balance; getMoney adds it to the two FishingCanvas amounts, and a purchase
     * subtracts only from it.
     */
    static int money = 0;
    /**
     * Cost of the selected row minus the trade-in value of the owned item; negative when the
     * trade-in is worth more.
     */
    int price = 0;
    static Image imgUp;
    static Image imgBuy;
    static Image imgIcon;
    static Image imgTile;
    static Image imgEdge;
    static Image imgSlider;
    static Image imgEmpty;
    static Image imgFrame;
    static Image imgLine;
    static Image imgCoin;
    BitmapFont fontSelectedItem;
    BitmapFont fontSelectedLevel;
    BitmapFont fontCost;
    BitmapFont fontOwnedItem;
    BitmapFont fontOwnedLevel;
    BitmapFont fontDamageNum;
    BitmapFont fontMoney;
    BitmapFont fontPrice;
    /**
     * Hit rectangles and cell size written by draw and read by input.
     */
    int buyX = 0;
    int buyY = 0;
    int buyWidth = 0;
    int buyHeight = 0;
    int arrowsX = 0;
    int arrowsY = 0;
    int levelsX = 0;
    int levelsY = 0;
    int itemsX = 0;
    int itemsY = 0;
    int cellWidth = 0;
    int cellHeight = 0;
    static {
        resetParameters();
    }

    static void resetParameters() {
        for (int a = 0; a < levels.length; a++) {
            // Items 0, 1, 2 and 7 start owned at level 0, and items 3 to 6 start unowned.
            levels[a] = (a > 2 && a != 7) ? -1 : 0;
        }
        for (int a = 0; a < damages.length; a++) {
            damages[a] = 0;
        }
    }

    /**
     * Unowned counts as 0.
     */
    static int getSpeed() {
        return Math.max(0, levels[7]);
    }

    /**
     * Sums (level+1)*(100-wear) over items 0, 1, 2 and 5. At the start, items 0 to 2 give 100 each
     * and item 5 gives 0, so 300*100/250/4 = 30. Three items at level 2 with no wear give 900, and
     * the result is 90.
     */
    static int getPowerPercent() {
        return Math.max(0, ((levels[0] + 1) * (100 - damages[0]) + (levels[1] + 1) * (100 - damages[1]) + (levels[2] + 1) * (100 - damages[2]) + (levels[5] + 1) * (100 - damages[5]))) * 100 / 250 / 4;
    }

    /**
     * Sums the same weighted value over items 3, 4, 6 and 7. At the start only item 7 counts, so
     * 100*100/300/4 = 8 after integer division.
     */
    static int getArmorPercent() {
        return Math.max(0, ((levels[3] + 1) * (100 - damages[3]) + (levels[4] + 1) * (100 - damages[4]) + (levels[6] + 1) * (100 - damages[6]) + (levels[7] + 1) * (100 - damages[7]))) * 100 / 300 / 4;
    }

    /**
     * Owned items gain wear that falls with higher level and higher item index, with at most 9
     * points per call. For d = 6000, item 0 at level 0 gains 6000/1/1000 = 6, item 2 gains
     * 6000/3/1000 = 2, and item 7 gains 6000/8/1000 = 0.
     */
    static void applyDamage(int d) {
        for (int a = 0; a < levels.length; a++) {
            if (levels[a] >= 0) {
                int n = Math.min(9, d / ((levels[a] + 1) * (a + 1)) / 1000);
                damages[a] = Math.min(damages[a] + n, 99);
            }
        }
    }

    /**
     * Total spendable money used for every affordability check.
     */
    static private int getMoney() {
        return money + FishingCanvas.moneyBonus + FishingCanvas.money;
    }

    /**
     * Images are static, so each one loads only if an earlier instance or loadCoinImage has not
     * already loaded it.
     */
    ShopPanel() {
        if (imgIcon == null) {
            imgIcon = FishingCanvas.loadImage(13194, 71694, 4);
        }
        if (imgTile == null) {
            imgTile = FishingCanvas.loadImage(84888, 31558, 4);
        }
        if (imgUp == null) {    
            imgUp = FishingCanvas.loadImage(116446, 171, 4);
        }
        if (imgBuy == null) {
            imgBuy = FishingCanvas.loadImage(116617, 179, 4);
        }

        if (imgSlider == null) {
            imgSlider = FishingCanvas.loadImage(116796, 128, 4);
        }
        if (imgEdge == null) {
            imgEdge = FishingCanvas.loadImage(116924, 155, 4);
        }
        
        if (imgEmpty == null) {
            imgEmpty = FishingCanvas.loadImage(117400, 614, 4);
        }
        if (imgFrame == null) {
            imgFrame = FishingCanvas.loadImage(117079, 321, 4);
        }
        if (imgLine == null) {
            imgLine = FishingCanvas.loadImage(118014, 1384, 4);
        }
        if (imgCoin == null) {
            imgCoin = FishingCanvas.loadImage(0, 13194, 4);
        }
        // updateTexts must run before draw, since draw uses the fonts it creates.
        updateTexts();
        // The buy image size is also the hit size for the arrow area in input.
        buyWidth = imgBuy.getWidth();
        buyHeight = imgBuy.getHeight();

    }
    
    static void loadCoinImage() {
        if (imgCoin == null) {
            imgCoin = FishingCanvas.loadImage(0, 13194, 4);
        }
    }

    /**
     * Drops every static image except imgEmpty, so the next constructor reloads them.
     */
    public static void releaseImages() {
        
        imgUp = null;
        imgBuy = null;
        imgIcon = null;
        imgTile = null;
        imgEdge = null;
        imgSlider = null;
        imgFrame = null;
        imgLine = null;
        imgCoin = null;
    }
    /**
     * Off-screen canvas shared by all instances, created once at screen size.
     */
    static Image buffer;
    
    public final void draw(Graphics g) {
        // draw background
        if (buffer == null) {
            buffer = Image.createImage(FishingCanvas.screenWidth, FishingCanvas.screenHeight);
        }
        Graphics g1 = buffer.getGraphics();
        g1.setClip(0, 0, FishingCanvas.screenWidth, FishingCanvas.screenHeight);

        g1.drawImage(imgIcon, 0, 0, Graphics.TOP | Graphics.LEFT);
        int iyicon = imgIcon.getHeight();
        int ix, iy;
            // Header icon, then one row of edge tiles, then slider tiles repeated down to the
            // bottom of the screen.
            for(int a = 0; a < FishingCanvas.screenWidth ; a += imgEdge.getWidth()) {
                g1.drawImage(imgEdge, a, iyicon, Graphics.TOP | Graphics.LEFT);
            }
            iy = iyicon+ imgEdge.getHeight();
            while (iy <FishingCanvas.screenHeight) {
                for(int a = 0 ; a < FishingCanvas.screenWidth; a += imgSlider.getWidth()) {
                    g1.drawImage(imgSlider, a, iy, Graphics.TOP | Graphics.LEFT);
                }
                iy += imgSlider.getHeight();
            }
        // Coin with the money total centred under it, kept above the banner.
        ix = imgCoin.getWidth() / 4;
        iy = FishingCanvas.screenHeight - FishingCanvas.getBannerHeight() - imgCoin.getHeight() - fontMoney.lineHeight() - 4;
        g1.drawImage(imgCoin, ix, iy, Graphics.TOP | Graphics.LEFT);
        fontMoney.drawText(g1, ix + imgCoin.getWidth() / 2, iy + imgCoin.getHeight(), Graphics.TOP | Graphics.HCENTER);


        // imgTile is a sheet with one row per level and one column per item; a cell is one third
        // of its height and is square.
        iy = (imgTile.getHeight() / 3);
        ix = iy;
        // Cells share a 1-pixel border, so the stride is ix-1. A 240-wide screen with 25-pixel
        // cells fits 239/24 = 9 cells, and x5 = (239%24)/2 = 11 centres the leftover.
        int columns = (FishingCanvas.screenWidth - 1) / (ix - 1);
        int x5 = ((FishingCanvas.screenWidth - 1) % (ix - 1)) / 2; // относительно сетки
        // Item strip row, leaving room below for the three-line info box.
        int y5 = FishingCanvas.screenHeight - FishingCanvas.getBannerHeight() - iy - 3 * fontOwnedItem.lineHeight() - 4;

        // on short screens the column strip is shifted right by one cell
        boolean f = false;
        int right = x5;
        // If the 4-cell level column plus the price line would not fit above the strip, slot 0 is
        // skipped so the strip starts one cell to the right. Otherwise the strip moves up one text
        // line.
        if (y5 < (4 * ix + imgLine.getHeight())) {
            right += ix - 1;
            f = true;
        } else {
            y5 -= fontOwnedItem.lineHeight();
        }
        int i = (f) ? 1 : 0;
        int xa = right;
        while (i < Math.min(columns, columnCount)) {
            // Slot i shows item (selectedColumn-3+i) mod 8, which puts the selected item in slot
            // 3. With selectedColumn 0, slot 0 shows item 5.
            int c = (selectedColumn - 3 + columnCount + i) % columnCount;
            int levelz = levels[c];

            if (levelz < 0) {
                g1.setClip(xa, y5, ix, iy);
                g1.drawImage(imgEmpty, xa, y5, Graphics.TOP | Graphics.LEFT);
            } else {
                    g1.setClip(xa, y5, ix, iy);
                    // The clip shows one cell of the sheet, shifted left by the item index and up
                    // by the owned level.
                    g1.drawImage(imgTile, xa - c * (ix - 1), y5 -levels[c]* iy, Graphics.TOP | Graphics.LEFT);
            }

            xa += ix - 1;
            i++;
        }
        
        g1.setClip(0, 0, FishingCanvas.screenWidth, FishingCanvas.screenHeight);

        // Info box for the owned item, starting two cells right of the strip origin.
        int boxHeight = fontSelectedItem.lineHeight() * 3 + 4;
        int boxX = x5 + 2 * (ix-1);
        int boxWidth = FishingCanvas.screenWidth - boxX - 2;
        int boxY = y5 + iy;
        
        g1.setColor(0x1b4d74);
        
        g1.fillRoundRect(boxX, boxY, boxWidth, boxHeight, 3, 3);

        g1.setColor(0x000000);
        g1.drawRoundRect(boxX, boxY, boxWidth, boxHeight, 3, 3);

        g1.setColor(0x0b7a98);
        g1.drawRoundRect(boxX + 1, boxY + 1, boxWidth - 2, boxHeight - 2, 2, 2);

        int x4 = x5 + 2* (ix - 1) + 2 +fontOwnedItem.lineHeight()/2;
        int y4 = y5 + iy + 2;

        fontOwnedItem.drawText(g1, x4, y4, Graphics.TOP | Graphics.LEFT);
        y4 += fontSelectedItem.lineHeight();
        fontOwnedLevel.drawText(g1, x4, y4, Graphics.TOP | Graphics.LEFT);
        y4 += fontSelectedLevel.lineHeight();
        fontDamageNum.drawText(g1, x4, y4, Graphics.TOP | Graphics.LEFT);


        // Frame around slot 3, the selected item.
        int frameX = x5 + 3 * (ix - 1);
        g1.drawImage(imgFrame, frameX -1, y5 -1 , Graphics.TOP | Graphics.LEFT);
        int px3 = boxX+ boxWidth - 4;
        int py3 = y4 - 2*fontSelectedItem.lineHeight() +2;
        // The up and down arrow image is anchored by its top-right corner at the right end of the
        // box.
        g1.drawImage(imgUp, px3, py3, Graphics.RIGHT | Graphics.TOP);

        // itemsX works out to x5, the left edge of slot 0, in both strip layouts; input uses it to
        // find the tapped slot.
        this.cellWidth = ix - 1;
        this.cellHeight = cellWidth;
        this.itemsX = frameX - 3 * cellWidth;
        this.itemsY = y5;
        this.arrowsX = px3 - imgUp.getWidth();
        this.arrowsY = py3;
        
        // Top of the 4-cell level column: below the price line and four cells above the strip,
        // with a fixed value for 416-pixel-tall screens.
        int n = Math.max(imgLine.getHeight()+1, y5-iy*4 -2);
        if(FishingCanvas.screenHeight == 416) n = 32;
        
        g1.setClip(1, n, ix, iy *4);
        
        
        // The top cell of the column shows imgEmpty for the sell row only when selling is offered.
        // The item's three level cells are drawn one cell lower, so visual row r is selectedRow
        // r-1.
        if (selectedColumn > 2 && selectedColumn != 7 && levels[selectedColumn] >= 0) {
            g1.drawImage(imgEmpty, 1, n, Graphics.TOP | Graphics.LEFT);
        } 
                    g1.drawImage(imgTile, 1 - selectedColumn * (ix - 1), n + iy, Graphics.TOP | Graphics.LEFT);
        
        g1.setClip(0, 0, FishingCanvas.screenWidth, FishingCanvas.screenHeight);
        
        this.levelsX = 1;
        this.levelsY = n;
        x5 = 1+ ix;
        // The selection box is placed on the selected level's cell.
        y5 = n + iy * (selectedRow + 1);
        
        boxHeight = fontSelectedItem.lineHeight() * 3 + 4;
        g1.setColor(0x1b4d74);
        
        g1.fillRoundRect(x5, y5, boxWidth, boxHeight, 3, 3);
        
        g1.setColor(0x000000);
        g1.drawRoundRect(x5, y5, boxWidth, boxHeight, 3, 3);
        
        g1.setColor(0x0b7a98);
        g1.drawRoundRect(x5 + 1, y5 + 1, boxWidth - 2, boxHeight - 2, 2, 2);
        g1.drawImage(imgBuy, x5 + boxWidth - ix/ 4, y5 + iy / 4, Graphics.RIGHT | Graphics.TOP);
        
        this.buyX = x5 + boxWidth - ix / 4 - buyWidth ;
        this.buyY = y5 + iy / 4 ;
        // Red marks an unaffordable price, and the same colour outlines the selected cell.
        if (price > getMoney()) {
            g1.setColor(0xFF0000);
        } else {
            g1.setColor(0xFFFFFF);
        }
        
        g1.drawRoundRect(x5 - ix, y5, ix - 1, iy - 1, 2, 2);
        
        
        // Price line is centred on the box's left edge, just above it, with the signed price
        // written inside.
        g1.drawImage(imgLine, x5, y5, Graphics.BOTTOM | Graphics.HCENTER);
        fontPrice.drawText(g1, x5, y5 - imgLine.getHeight() + 1, Graphics.TOP | Graphics.HCENTER);
        
        x4 = x5 + ix / 2;
        y4 = y5 + 2;
        fontSelectedItem.drawText(g1, x4, y4, Graphics.TOP | Graphics.LEFT);
        y4 += fontSelectedItem.lineHeight();
        fontSelectedLevel.drawText(g1, x4, y4, Graphics.TOP | Graphics.LEFT);
        y4 += fontSelectedLevel.lineHeight();
        fontCost.drawText(g1, x4, y4, Graphics.TOP | Graphics.LEFT);

        // Copies the finished buffer to the screen in one step.
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * menuKeys is a bit set in which each direction and fire is matched by a two-bit mask. Pointer
     * taps are first turned into selection changes or extra key bits, then the key handling below
     * runs.
     */
    public final void input(int menuKeys) {
        // A negative coordinate means no unhandled tap; taps on either soft key are left for key
        // handling.
        if (FishingCanvas.pointerX >= 0 && FishingCanvas.pointerY >= 0 && !FishingCanvas.isLeftSoftTapped() && !FishingCanvas.isRightSoftTapped()) {

            if (FishingCanvas.pointerX >= levelsX && FishingCanvas.pointerX <= levelsX + cellWidth
                    && FishingCanvas.pointerY >= levelsY && (FishingCanvas.pointerY - levelsY) < 4 * cellHeight) {

                // Row 0 is the sell cell and rows 1 to 3 are levels 0 to 2. Row 0 changes the
                // selection only when selling is offered, but lastRow still records it.
                int row = (FishingCanvas.pointerY - levelsY) / cellHeight;
                if(row>=0 && row < 4) {
                    if(row != 0 || (selectedColumn > 2 && selectedColumn != 7 && levels[selectedColumn] >= 0)) {
                        selectedRow = row-1;
                    }
                }
                
                // a second tap on the same row buys
                if(row == lastRow) {
                    rowChanged = true;
                } else {
                    lastRow = row;
                    rowChanged = false;
                }
                
            } else if (FishingCanvas.pointerY >= itemsY && FishingCanvas.pointerY <= itemsY + cellHeight) {
                // Gives the slot index under the tap, mapped to an item with the same formula draw
                // uses. With selectedColumn 1 and slot 5, (1+8-3+5)%8 = 3.
                int shift = Math.max(0, (FishingCanvas.pointerX - itemsX) / cellWidth);
                int op = selectedColumn + costTable[0].length - 3 + shift;
                while (op < 0) {
                    op += costTable[0].length;
                }
                op %= costTable[0].length;
                
                if (selectedColumn != op) {
                    selectedColumn = op;
                    // Picking another item moves the cursor to its owned level, or to 0 if
                    // unowned.
                    selectedRow = Math.max(0, levels[selectedColumn]);
                }
            } else if (FishingCanvas.pointerX >= buyX && FishingCanvas.pointerX <= buyX + buyWidth
                    && FishingCanvas.pointerY >= buyY && FishingCanvas.pointerY <= buyY + buyHeight) {
                // Top half of the buy image acts as up and bottom half as down.
                if (FishingCanvas.pointerY < buyY + buyHeight / 2) {
                    menuKeys |= 0x201; // up
                } else {
                    menuKeys |= 0x8002; // down
                }
            } else if (FishingCanvas.pointerX >= arrowsX && FishingCanvas.pointerX <= arrowsX + buyHeight
                    && FishingCanvas.pointerY >= arrowsY && FishingCanvas.pointerY <= arrowsY + buyWidth
                    ) {
                // Left half acts as left and right half as right.
                if (FishingCanvas.pointerX < arrowsX + buyHeight / 2) {
                    menuKeys |= 0x804; // left
                } else {
                    menuKeys |= 0x2008; // right
                }
            }
            updateTexts();

            // Clears the tap so it is handled only once.
            FishingCanvas.pointerY = -1;
            FishingCanvas.pointerX = -1;
        }

        // Left and right wrap around all eight items and reset the cursor to the owned level.
        if ((menuKeys & 0x2008) != 0) { // right
            selectedColumn++;
            if (selectedColumn >= costTable[0].length) {
                selectedColumn = 0;
            }
            selectedRow = Math.max(0, levels[selectedColumn]);
            updateTexts();
        }
        if ((menuKeys & 0x804) != 0) { // left
            selectedColumn--;
            if (selectedColumn < 0) {
                selectedColumn = costTable[0].length - 1;
            }
            selectedRow = Math.max(0, levels[selectedColumn]);
            updateTexts();
        }
        if ((menuKeys & 0x201) != 0) { // up
            // Items with a sell row cycle through -1..2, and the others through 0..2.
            if (selectedColumn > 2 && selectedColumn != 7 && levels[selectedColumn] >= 0) {
                selectedRow = selectedRow - 1;
                if (selectedRow < -1) {
                    selectedRow = costTable.length - 1;
                }
            } else {
                selectedRow = selectedRow - 1;
                if (selectedRow < 0) {
                    selectedRow = costTable.length - 1;
                }
            }
            updateTexts();

        }

        if ((menuKeys & 0x8002) != 0) { // down
            selectedRow = selectedRow + 1;
            if (selectedRow >= costTable.length) {
                // Down wraps to the sell row when one is offered, otherwise to level 0.
                if (selectedColumn > 2 && selectedColumn != 7 && levels[selectedColumn] >= 0) {
                    selectedRow = -1;
                } else {
                    selectedRow = 0;
                }
            }
            updateTexts();

        }

        // A fire key, the left soft key or a repeat tap commits the selected row.
        if ((menuKeys & 0x1090) != 0 || FishingCanvas.isLeftSoftTapped() || rowChanged) { // fire
            rowChanged = false;
            if (price <= getMoney()) {
                money -= price;
                // selectedRow -1 sets the level to -1, which sells the item. price is negative
                // then, so money rises by the trade-in value.
                levels[selectedColumn] = selectedRow;
                damages[selectedColumn] = 0;
                selectedRow = Math.max(0, levels[selectedColumn]);
            }
            updateTexts();
            // Saves even when the purchase was refused.
            FishingCanvas.saveParams();
        }

    }

    /**
     * Rebuilds every label from selectedColumn, selectedRow and levels, recomputes price, and sets
     * the soft-key labels; every selection change must call it.
     */
    private void updateTexts() {
        if (selectedRow >= 0) {
            fontSelectedItem = new BitmapFont(Texts.strings[65 + selectedColumn], 1);
            // Item names are at 65+item and level names at 65+8*(level+1)+item, so the three level
            // blocks follow the names.
            fontSelectedLevel = new BitmapFont(Texts.strings[65 + columnCount * (1 + selectedRow) + selectedColumn], 1);
        } else {
            fontSelectedItem = new BitmapFont(Texts.strings[65 + selectedColumn], 1);
            fontSelectedLevel = new BitmapFont("-", 1);
        }

        if (levels[selectedColumn] >= 0) {
            fontOwnedItem = new BitmapFont(Texts.strings[65 + selectedColumn], 1);
            fontOwnedLevel = new BitmapFont(Texts.strings[65 + columnCount * (1 + levels[selectedColumn]) + selectedColumn], 1);
        } else {
            fontOwnedItem = new BitmapFont("-", 1);
            fontOwnedLevel = new BitmapFont("", 1);
        }

        int cost = 0;
        int ownedCost = 0;
        if (selectedRow >= 0) {
            cost = costTable[selectedRow][selectedColumn];
            fontCost = new BitmapFont(Texts.strings[64] + " " + cost, 1);
        } else {
            
            fontCost = new BitmapFont("", 1);
        }

        int wearCost = 0;

        if (levels[selectedColumn] >= 0) {
            ownedCost = costTable[levels[selectedColumn]][selectedColumn];

            // Wear lowers the trade-in value of the owned item by its percentage of the item's
            // cost.
            wearCost = ownedCost * damages[selectedColumn] / 100;

            fontDamageNum = new BitmapFont(Texts.strings[46] + " " + wearCost, 1);

        } else {
            fontDamageNum = new BitmapFont("", 1);

        }

        // Example: item 0 owned at level 0 (cost 500) with 20% wear, cursor on level 1 (1500).
        // wearCost = 100, trade-in 400, price 1100. On the sell row cost is 0, so price is -400
        // and is shown as +400.
        price = cost - (ownedCost - wearCost);

        String pm = (price > 0) ? "-" : "+";

        fontPrice = new BitmapFont(pm + Math.abs(price), 1);
        fontMoney = new BitmapFont("" + getMoney(), 1);
        
        // The left label is removed when the price cannot be paid; otherwise it depends on whether
        // the row sells, buys a new item or changes level.
        if (price > getMoney()) {
            FishingCanvas.setTexts(null, Texts.strings[103]);
        } else {
            if (selectedRow < 0) {
                FishingCanvas.setTexts(Texts.strings[142], Texts.strings[103]);
            } else if(levels[selectedColumn] < 0) {
                FishingCanvas.setTexts(Texts.strings[141], Texts.strings[103]);
            } else {
                FishingCanvas.setTexts(Texts.strings[105], Texts.strings[103]);
            }
        }
    }
}
