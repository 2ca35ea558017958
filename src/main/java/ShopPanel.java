import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ShopPanel {

    static final int[][] costTable = {
				{500, 50, 1000, 500, 500, 1500, 10000, 10000},
				{1500, 500, 2000, 1000, 800, 1800, 15000, 30000},
				{2500, 1000, 3000, 1500, 1200, 2000, 20000, 70000},
			};
    static final int columnCount = costTable[0].length;

    static int[] levels = new int[columnCount];
    static int[] damages = new int[columnCount];

    int selectedColumn = 0;
    int selectedRow = 0;
    int lastRow;
    boolean rowChanged;
    static int money = 0;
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
    static Image imgHelp;
    BitmapFont fontMax1;
    BitmapFont fontMax2;
    BitmapFont fontMaxText;
    BitmapFont fontTick1;
    BitmapFont fontTick2;
    BitmapFont fontDamageNum;
    BitmapFont fontMoney;
    BitmapFont fontPrice;
    int x3 = 0;
    int y3 = 0;
    int imgWidth = 0;
    int imgHeight = 0;
    int x2 = 0;
    int y2 = 0;
    int x0 = 0;
    int y0 = 0;
    int x1 = 0;
    int y1 = 0;
    int iconw = 0;
    int iconh = 0;
    static {
        resetParameters();
    }

    static void resetParameters() {
        for (int a = 0; a < levels.length; a++) {
            levels[a] = (a > 2 && a != 7) ? -1 : 0;
        }
        for (int a = 0; a < damages.length; a++) {
            damages[a] = 0;
        }
    }

    static int getSpeed() {
        return Math.max(0, levels[7]);
    }

    static int getPowerPercent() {
        return Math.max(0, ((levels[0] + 1) * (100 - damages[0]) + (levels[1] + 1) * (100 - damages[1]) + (levels[2] + 1) * (100 - damages[2]) + (levels[5] + 1) * (100 - damages[5]))) * 100 / 250 / 4;
    }

    static int getArmorPercent() {
        return Math.max(0, ((levels[3] + 1) * (100 - damages[3]) + (levels[4] + 1) * (100 - damages[4]) + (levels[6] + 1) * (100 - damages[6]) + (levels[7] + 1) * (100 - damages[7]))) * 100 / 300 / 4;
    }

    static void applyDamage(int d) {
        for (int a = 0; a < levels.length; a++) {
            if (levels[a] >= 0) {
                int n = Math.min(9, d / ((levels[a] + 1) * (a + 1)) / 1000);
                damages[a] = Math.min(damages[a] + n, 99);
            }
        }
    }

    static private int getMoney() {
        return money + FishingCanvas.moneyBonus + FishingCanvas.money;
    }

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
        if (imgHelp == null) {
            imgHelp = FishingCanvas.loadImage(0, 13194, 4);
        }
        updateTexts();
        imgWidth = imgBuy.getWidth();
        imgHeight = imgBuy.getHeight();

    }
    
    static void ensureIcon() {
        if (imgHelp == null) {
            imgHelp = FishingCanvas.loadImage(0, 13194, 4);
        }
    }

    public static void releaseImages() {
        
        imgUp = null;
        imgBuy = null;
        imgIcon = null;
        imgTile = null;
        imgEdge = null;
        imgSlider = null;
        imgFrame = null;
        imgLine = null;
        imgHelp = null;
    }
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
        ix = imgHelp.getWidth() / 4;
        iy = FishingCanvas.screenHeight - FishingCanvas.getBannerHeight() - imgHelp.getHeight() - fontMoney.lineHeight() - 4;
        g1.drawImage(imgHelp, ix, iy, Graphics.TOP | Graphics.LEFT);
        fontMoney.drawText(g1, ix + imgHelp.getWidth() / 2, iy + imgHelp.getHeight(), Graphics.TOP | Graphics.HCENTER);


        iy = (imgTile.getHeight() / 3);
        ix = iy;
        int columns = (FishingCanvas.screenWidth - 1) / (ix - 1);
        int x5 = ((FishingCanvas.screenWidth - 1) % (ix - 1)) / 2; // относительно сетки
        int y5 = FishingCanvas.screenHeight - FishingCanvas.getBannerHeight() - iy - 3 * fontTick1.lineHeight() - 4;

        // on short screens the column strip is shifted right by one cell
        boolean f = false;
        int right = x5;
        if (y5 < (4 * ix + imgLine.getHeight())) {
            right += ix - 1;
            f = true;
        } else {
            y5 -= fontTick1.lineHeight();
        }
        int i = (f) ? 1 : 0;
        int xa = right;
        while (i < Math.min(columns, columnCount)) {
            int c = (selectedColumn - 3 + columnCount + i) % columnCount;
            int levelz = levels[c];

            if (levelz < 0) {
                g1.setClip(xa, y5, ix, iy);
                g1.drawImage(imgEmpty, xa, y5, Graphics.TOP | Graphics.LEFT);
            } else {
                    g1.setClip(xa, y5, ix, iy);
                    g1.drawImage(imgTile, xa - c * (ix - 1), y5 -levels[c]* iy, Graphics.TOP | Graphics.LEFT);
            }

            xa += ix - 1;
            i++;
        }
        
        g1.setClip(0, 0, FishingCanvas.screenWidth, FishingCanvas.screenHeight);

        int dx = fontMax1.lineHeight() * 3 + 4;
        int dy = x5 + 2 * (ix-1);
        int dw = FishingCanvas.screenWidth - dy - 2;
        int dh = y5 + iy;
        
        g1.setColor(0x1b4d74);
        
        g1.fillRoundRect(dy, dh, dw, dx, 3, 3);

        g1.setColor(0x000000);
        g1.drawRoundRect(dy, dh, dw, dx, 3, 3);

        g1.setColor(0x0b7a98);
        g1.drawRoundRect(dy + 1, dh + 1, dw - 2, dx - 2, 2, 2);

        int x4 = x5 + 2* (ix - 1) + 2 +fontTick1.lineHeight()/2;
        int y4 = y5 + iy + 2;

        fontTick1.drawText(g1, x4, y4, Graphics.TOP | Graphics.LEFT);
        y4 += fontMax1.lineHeight();
        fontTick2.drawText(g1, x4, y4, Graphics.TOP | Graphics.LEFT);
        y4 += fontMax2.lineHeight();
        fontDamageNum.drawText(g1, x4, y4, Graphics.TOP | Graphics.LEFT);


        int frameX = x5 + 3 * (ix - 1);
        g1.drawImage(imgFrame, frameX -1, y5 -1 , Graphics.TOP | Graphics.LEFT);
        int px3 = dy+ dw - 4;
        int py3 = y4 - 2*fontMax1.lineHeight() +2;
        g1.drawImage(imgUp, px3, py3, Graphics.RIGHT | Graphics.TOP);

        this.iconw = ix - 1;
        this.iconh = iconw;
        this.x1 = frameX - 3 * iconw;
        this.y1 = y5;
        this.x2 = px3 - imgUp.getWidth();
        this.y2 = py3;
        
        int n = Math.max(imgLine.getHeight()+1, y5-iy*4 -2);
        if(FishingCanvas.screenHeight == 416) n = 32;
        
        g1.setClip(1, n, ix, iy *4);
        
        
        if (selectedColumn > 2 && selectedColumn != 7 && levels[selectedColumn] >= 0) {
            g1.drawImage(imgEmpty, 1, n, Graphics.TOP | Graphics.LEFT);
        } 
                    g1.drawImage(imgTile, 1 - selectedColumn * (ix - 1), n + iy, Graphics.TOP | Graphics.LEFT);
        
        g1.setClip(0, 0, FishingCanvas.screenWidth, FishingCanvas.screenHeight);
        
        this.x0 = 1;
        this.y0 = n;
        x5 = 1+ ix;
        y5 = n + iy * (selectedRow + 1);
        
        dx = fontMax1.lineHeight() * 3 + 4;
        g1.setColor(0x1b4d74);
        
        g1.fillRoundRect(x5, y5, dw, dx, 3, 3);
        
        g1.setColor(0x000000);
        g1.drawRoundRect(x5, y5, dw, dx, 3, 3);
        
        g1.setColor(0x0b7a98);
        g1.drawRoundRect(x5 + 1, y5 + 1, dw - 2, dx - 2, 2, 2);
        g1.drawImage(imgBuy, x5 + dw - ix/ 4, y5 + iy / 4, Graphics.RIGHT | Graphics.TOP);
        
        this.x3 = x5 + dw - ix / 4 - imgWidth ;
        this.y3 = y5 + iy / 4 ;
        if (price > getMoney()) {
            g1.setColor(0xFF0000);
        } else {
            g1.setColor(0xFFFFFF);
        }
        
        g1.drawRoundRect(x5 - ix, y5, ix - 1, iy - 1, 2, 2);
        
        
        g1.drawImage(imgLine, x5, y5, Graphics.BOTTOM | Graphics.HCENTER);
        fontPrice.drawText(g1, x5, y5 - imgLine.getHeight() + 1, Graphics.TOP | Graphics.HCENTER);
        
        x4 = x5 + ix / 2;
        y4 = y5 + 2;
        fontMax1.drawText(g1, x4, y4, Graphics.TOP | Graphics.LEFT);
        y4 += fontMax1.lineHeight();
        fontMax2.drawText(g1, x4, y4, Graphics.TOP | Graphics.LEFT);
        y4 += fontMax2.lineHeight();
        fontMaxText.drawText(g1, x4, y4, Graphics.TOP | Graphics.LEFT);

        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    
    public final void input(int menuKeys) {
        if (FishingCanvas.pointerX >= 0 && FishingCanvas.pointerY >= 0 && !FishingCanvas.isLeftSoftTapped() && !FishingCanvas.isRightSoftTapped()) {

            if (FishingCanvas.pointerX >= x0 && FishingCanvas.pointerX <= x0 + iconw
                    && FishingCanvas.pointerY >= y0 && (FishingCanvas.pointerY - y0) < 4 * iconh) {

                int row = (FishingCanvas.pointerY - y0) / iconh;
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
                
            } else if (FishingCanvas.pointerY >= y1 && FishingCanvas.pointerY <= y1 + iconh) {
                int shift = Math.max(0, (FishingCanvas.pointerX - x1) / iconw);
                int op = selectedColumn + costTable[0].length - 3 + shift;
                while (op < 0) {
                    op += costTable[0].length;
                }
                op %= costTable[0].length;
                
                if (selectedColumn != op) {
                    selectedColumn = op;
                    selectedRow = Math.max(0, levels[selectedColumn]);
                }
            } else if (FishingCanvas.pointerX >= x3 && FishingCanvas.pointerX <= x3 + imgWidth
                    && FishingCanvas.pointerY >= y3 && FishingCanvas.pointerY <= y3 + imgHeight) {
                if (FishingCanvas.pointerY < y3 + imgHeight / 2) {
                    menuKeys |= 0x201; // up
                } else {
                    menuKeys |= 0x8002; // down
                }
            } else if (FishingCanvas.pointerX >= x2 && FishingCanvas.pointerX <= x2 + imgHeight
                    && FishingCanvas.pointerY >= y2 && FishingCanvas.pointerY <= y2 + imgWidth
                    ) {
                if (FishingCanvas.pointerX < x2 + imgHeight / 2) {
                    menuKeys |= 0x804; // left
                } else {
                    menuKeys |= 0x2008; // right
                }
            }
            updateTexts();

            FishingCanvas.pointerY = -1;
            FishingCanvas.pointerX = -1;
        }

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
                if (selectedColumn > 2 && selectedColumn != 7 && levels[selectedColumn] >= 0) {
                    selectedRow = -1;
                } else {
                    selectedRow = 0;
                }
            }
            updateTexts();

        }

        if ((menuKeys & 0x1090) != 0 || FishingCanvas.isLeftSoftTapped() || rowChanged) { // fire
            rowChanged = false;
            if (price <= getMoney()) {
                money -= price;
                levels[selectedColumn] = selectedRow;
                damages[selectedColumn] = 0;
                selectedRow = Math.max(0, levels[selectedColumn]);
            }
            updateTexts();
            FishingCanvas.saveParams();
        }

    }

    private void updateTexts() {
        if (selectedRow >= 0) {
            fontMax1 = new BitmapFont(Texts.strings[65 + selectedColumn], 1);
            fontMax2 = new BitmapFont(Texts.strings[65 + columnCount * (1 + selectedRow) + selectedColumn], 1);
        } else {
            fontMax1 = new BitmapFont(Texts.strings[65 + selectedColumn], 1);
            fontMax2 = new BitmapFont("-", 1);
        }

        if (levels[selectedColumn] >= 0) {
            fontTick1 = new BitmapFont(Texts.strings[65 + selectedColumn], 1);
            fontTick2 = new BitmapFont(Texts.strings[65 + columnCount * (1 + levels[selectedColumn]) + selectedColumn], 1);
        } else {
            fontTick1 = new BitmapFont("-", 1);
            fontTick2 = new BitmapFont("", 1);
        }

        int max = 0;
        int prev = 0;
        if (selectedRow >= 0) {
            max = costTable[selectedRow][selectedColumn];
            fontMaxText = new BitmapFont(Texts.strings[64] + " " + max, 1);
        } else {
            
            fontMaxText = new BitmapFont("", 1);
        }

        int defencemoney = 0;

        if (levels[selectedColumn] >= 0) {
            prev = costTable[levels[selectedColumn]][selectedColumn];

            defencemoney = prev * damages[selectedColumn] / 100;

            fontDamageNum = new BitmapFont(Texts.strings[46] + " " + defencemoney, 1);

        } else {
            fontDamageNum = new BitmapFont("", 1);

        }

        price = max - (prev - defencemoney);

        String pm = (price > 0) ? "-" : "+";

        fontPrice = new BitmapFont(pm + Math.abs(price), 1);
        fontMoney = new BitmapFont("" + getMoney(), 1);
        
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
