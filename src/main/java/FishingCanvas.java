/*
 * Runs the game's interface on one full-screen canvas. A thread in run() loops in passes of at
 * least 75 ms: key and pointer events become bit masks, the update method chosen by screenState
 * advances that screen, and its draw method paints into an offscreen image. Each screen is a state
 * machine on stateStep, where step 0 builds labels and lists, so changing screens means
 * setScreenWithTexts resetting the step. Settings, scores, counters and shop data live in static
 * fields saved to one record store. Images come from packed resource files, texts from
 * Texts.strings, and SMS and payment data from param.dat and code.csv.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Soft-key labels are drawn by drawBottomBar, and soft keys arrive as ordinary key codes mapped in
 * keyCodeToMask. As a Runnable the canvas hosts the game loop in run(). As a CommandListener it
 * takes no action for any command.
 */
public final class FishingCanvas extends FullCanvas implements Runnable, CommandListener {

    /**
     * Byte sizes of the packed image resources "d0" to "d5", indexed by the imageIndex argument of
     * loadImage. loadImage allocates a buffer of exactly this size before reading the file.
     */
    private static final int[] imageSizes = new int[]{
        59911, 37164, 159028, 133540, 119398, 7054
    };
    /**
     * These are defaults until showNotify copies the real canvas size. The static block derives
     * centerX, centerY, rowHeight and maxTextWidth from them, and the two final values stay as
     * computed from 360 by 640: 160 and 340.
     */
    public static int screenWidth = 360;
    public static int screenHeight = 640;
    public static int centerX;
    public static int centerY;
    /**
     * Key state is kept as bit masks with one bit per key from keyCodeToMask. heldKeys is what the
     * event callbacks last reported and prevHeldKeys is heldKeys at the previous frame boundary.
     * pressedKeys and releasedKeys are the edges computed at that boundary, in paint or in run
     * when nothing was repainted, so update code sees a press for exactly one frame.
     */
    private static int pressedKeys;
    private static int releasedKeys;
    private static int heldKeys;
    private static int prevHeldKeys;
    /**
     * Bits whose release arrived while they were not yet in prevHeldKeys. At the next frame
     * boundary the press edge is still computed from heldKeys, and only then is heldKeys cleared.
     * A tap shorter than a frame therefore still yields one press.
     */
    private static int pendingKeys;
    /**
     * While positive, keyPressed and keyRepeated ignore events; run decrements it once per loop
     * pass.
     */
    private static int keyLockTicks;
    /**
     * Selects the update and draw method pair. The value -1 makes run leave its loop, save the
     * settings and destroy the MIDlet.
     */
    private static int screenState;
    /**
     * Step inside the current screen. 0 means the screen is not initialised yet, and drawScreen
     * draws nothing while it is 0.
     */
    private static int stateStep;
    /**
     * Set by pauseGame and cleared by updateState. While it is set, run skips updating and paint
     * skips drawing.
     */
    boolean paused;
    /**
     * Request flag for a repaint. run clears it before each update, and the frame repaints only if
     * some code sets it again; otherwise the key edges are computed in run instead of paint.
     */
    static boolean needRepaint;
    private static String topText;
    private static String bottomText;
    static FishingCanvas instance;
    /**
     * When true, a two-line notice from drawDialog covers the screen and processInput swallows
     * input until a key press or touch dismisses it. It is raised by hide and show events.
     */
    static boolean showingDialog;
    /**
     * One packed resource file held in memory and identified by loadedImageIndex, which is -1
     * until the first load. Consecutive images from the same file therefore do not reread it.
     */
    private static byte[] imageData;
    private static int loadedImageIndex;
    /**
     * Random nonzero id picked on the title screen while it is still 0. Its hexadecimal form is
     * part of the checksum that unlock codes are tested against. It is saved by writeParams
     * together with the counters below.
     */
    public static int userId;
    public static int registeredFlag;
    public static int money;
    public static int moneyBonus;
    public static int monetokCount;
    public static int sms3Count;
    public static int inviteCount;
    public static int playerId;
    public static int bestScore;
    public static String playerName;
    public static int totalScore;
    /**
     * netBusy is set around the blocking SMS sends, and requestBusy is set while the score request
     * thread runs. Either one keeps hide and show events from raising the dialog.
     */
    boolean netBusy;
    boolean requestBusy;
    static String userIdText;
    /**
     * Milliseconds since the last key or pointer event. run adds the frame times, and past 5000 ms
     * it calls DeviceControl.setLights(0, 100) and starts counting again.
     */
    public long idleTime;
    Scene gameScreen;
    ShopPanel shopScreen;
    LevelMenu mapScreen;
    /**
     * soundOn is not written by writeParams, so it is chosen again on the title screen at each
     * start; vibrationOn is saved.
     */
    static boolean soundOn;
    static boolean vibrationOn;
    public static Image backgroundImage;
    public static Image bannerImage;
    public static Image logoImage;
    public static Image titleImage;
    public static Image selectorImage;
    public static Image headerImage;
    public static Image arrowImage;
    /**
     * Milliseconds left before the splash accepts a key. Once it is below zero, its remainder
     * modulo 1000 drives the blinking prompt in drawSplash.
     */
    public static int splashTimer;
    /**
     * Highlighted row of menuItems, shared by every menu screen. setMenu sets it, and
     * handleMenuSelection wraps it around at both ends.
     */
    static int selectedIndex;
    static BitmapFont[] menuItems;
    static BitmapFont titleLabel;
    static BitmapFont coinsLabel;
    /**
     * Options of the code and payment screen and the row last chosen, kept in static fields across
     * visits.
     */
    static String[] codeMenuTexts;
    static int codeMenuChoice;
    /**
     * Wrapped text lines, or record ranks, of the current panel. listOffset is the first shown
     * index and visibleCount the page size, where 0 tells the next draw to compute it from the
     * available height.
     */
    static BitmapFont[] listItems;
    static int listOffset;
    static int visibleCount;
    static BitmapFont topLabel;
    static BitmapFont bottomLabel;
    /**
     * Screen, step and soft-key texts saved by openPauseMenu so that the pause menu's first option
     * can restore the game exactly. -1 means nothing is saved.
     */
    int savedState;
    int savedStep;
    String savedTopText;
    String savedBottomText;
    /**
     * Remembered highlight for each menu, passed to setMenu so that returning to a menu restores
     * the previous row.
     */
    int menuChoice;
    static String[] menuTexts;
    int playMenuChoice;
    int recordsMenuChoice;
    int settingsChoice;
    static String[] settingsTexts;
    int pauseChoice;
    /**
     * Both are fixed in the static block from the default screen size.
     */
    static final int rowHeight;
    static final int maxTextWidth;
    /**
     * Ten local records kept in descending score order by addScore. The parallel arrays hold a
     * type index per entry, used for text 97 plus type and for fishImages, and the time in
     * milliseconds when the entry was set.
     */
    static int[] highScores;
    static int[] highScoreTypes;
    static long[] highScoreTimes;
    /**
     * Both are -1 until chosen on the language and country screens. init shows the language screen
     * while languageIndex is negative, and the reset item in settings puts both back to -1.
     */
    static int countryIndex;
    static int languageIndex;
    /**
     * Values for the chosen country, saved with the other settings. updateCountrySelect fills them
     * from fields 4, 2 and 5 of the code.csv row.
     */
    static String smsNumber;
    static String smsText;
    static String paymentText;
    /**
     * Glyph strip of twelve keys: ten digits, then '+' and '<'. Its character index is the key
     * number in the touch keypads of the code and invite screens.
     */
    BitmapFont digitKeypad;
    /**
     * Rows of code.csv, each a six-element String array from readTable. They are loaded only when
     * init finds no language chosen.
     */
    Vector countryList;
    /**
     * registrationEnabled and monetizationEnabled come from param.dat. smsInviteEnabled is set
     * when the invite URL is a plain http address, and paymentsEnabled is cleared when no country
     * prefix matches. loadMenuTexts shapes the main menu from these flags.
     */
    public static boolean registrationEnabled;
    public static boolean monetizationEnabled;
    public static boolean paymentsEnabled;
    public static boolean smsInviteEnabled;
    /**
     * Set by drawScreen when the canvas is wider than it is tall. updateScreen then only requests
     * repaints, so no screen advances until the device is turned back.
     */
    static boolean screenTooSmall;
    /**
     * Double buffer created once, at the current size, on the first draw. Every screen draws into
     * it, and drawScreen copies it to the canvas.
     */
    static Image offscreenImage;
    /**
     * Checked by updateMoreGames after calling openSite. If it is still false after the call, the
     * screen returns straight to the menu.
     */
    static boolean siteRequestFailed;
    /**
     * Four images, loaded by loadRecordImages, freed by clearImages and indexed by the record
     * type.
     */
    static Image[] fishImages;
    /**
     * Per-row labels of the record tables: the name or type, the value, and a note drawn under the
     * row.
     */
    static BitmapFont[] rowNames;
    static BitmapFont[] rowValues;
    static BitmapFont[] rowNotes;
    NetThread netThread;
    /**
     * Labels and geometry of the six-cell name editor. drawNameEntry stores the box position and
     * cell width so that updateOnlineRecords can map touches to a cell.
     */
    BitmapFont nameLabel;
    BitmapFont nameTitle;
    int nameCursor;
    BitmapFont nameHint;
    BitmapFont nameScoreLabel;
    int nameBoxX;
    int nameBoxY;
    int nameCellWidth;
    int nameBoxHeight;
    /**
     * Auto-repeat for held keys in the name editor. repeatTicks accumulates milliseconds, and a
     * change fires once it passes repeatInterval, which starts at 300 and shortens after each
     * repeat.
     */
    int repeatTicks;
    int repeatInterval;
    /**
     * Geometry of the last drawn menu, written by drawMenuItems and read by getTouchedIndex and
     * handleMenuSelection. menuLineHeight is fixed once from font 0 plus the same 4 pixel gap that
     * drawMenuItems uses.
     */
    static int menuLineHeight;
    static int listFirstIndex;
    static int listTopY;
    static int listBottomY;
    /**
     * Last pressed point, or -1 for both when no press is active. It stays set until
     * pointerReleased or clearPointer, so every frame sees one touch until then.
     */
    static int pointerX;
    static int pointerY;
    static int dragX;
    static int dragY;
    /**
     * phoneCode is the result text of the last code check, phoneBuffer holds the typed digits (up
     * to 16), and phoneSlots shows them as four groups of four.
     */
    String phoneCode;
    BitmapFont phoneDisplay;
    String smsBody;
    String phoneBuffer;
    BitmapFont phoneTitle;
    BitmapFont[] phoneSlots;
    /**
     * Payment kind passed to GMidlet.sendBySlot. It is taken from the chosen menu option and
     * selects which counter a successful send updates.
     */
    int paymentType;
    BitmapFont phoneNumberTitle;
    BitmapFont phoneNumberLabel;
    /**
     * Number typed on the invite screen; it starts as "+".
     */
    String phoneNumber;
    /**
     * Raw param.dat values. The four lists are '|'-separated and index-aligned, so entry i of each
     * list belongs to the i-th country prefix.
     */
    public String countryCode;
    public String smsNumbers;
    public String smsBodyText;
    public String paymentTexts;
    public static String moreGamesUrl;
    public String inviteUrl;
    /**
     * Rows highlighted on the language and country screens. The four localized arrays are indexed
     * by languageIndex, in the same order as languageNamesList.
     */
    int countryPick;
    int languagePick;
    String[] languageNamesList;
    String[] selectLanguageTexts;
    String[] countryTitles;
    String[] resetLanguageTexts;

    FishingCanvas() {
        paused = false;
        netBusy = false;
        requestBusy = false;
        idleTime = 0L;
        savedState = -1;
        savedStep = -1;
        savedTopText = null;
        savedBottomText = null;
        menuChoice = 0;
        playMenuChoice = 0;
        recordsMenuChoice = 0;
        settingsChoice = 0;
        pauseChoice = 0;
        netThread = null;
        nameCursor = 0;
        nameBoxX = 0;
        nameBoxY = 0;
        nameCellWidth = 0;
        nameBoxHeight = 0;
        repeatTicks = 0;
        repeatInterval = 300;
        phoneCode = "";
        smsBody = "";
        paymentType = 0;
        phoneNumber = "+";
        countryCode = "";
        smsNumbers = "";
        smsBodyText = "";
        paymentTexts = "";
        inviteUrl = "";
        countryPick = 0;
        languagePick = 0;
        languageNamesList = new String[]{
            "English", "Deutsch", "Fran\u00e7ais", "Espa\u00f1ol", "Italiano"
        };
        selectLanguageTexts = new String[]{
            "Select Language", "Sprache w\u00e4hlen", "Choisir langue",
            "Elegir idioma", "Scegli lingua"
        };
        countryTitles = new String[]{
            "Country", "Land", "Pays", "Pa\u00eds", "Paese"
        };
        resetLanguageTexts = new String[]{
            "Reset Language", "Sprache zur\u00fcck", "Rejeter langue",
            "Resetear idioma", "Azzera lingua"
        };

        paused = false;
        instance = this;
        // init runs after the field setup above because loadConfig writes countryCode, smsNumbers
        // and the other config fields, which these assignments would otherwise overwrite.
        init();
    }

    /**
     * Called when the canvas is hidden. Sound is muted and the game paused first, while
     * showingDialog is still false, because pauseGame does nothing once the dialog is up. The
     * dialog is then raised unless the online records screen or a network or SMS send is active,
     * so returning needs a key press.
     */
    protected final void hideNotify() {
        try {
            SoundManager.disable();
            SoundManager.stopCurrent();
            pauseGame();
            if (screenState != 27 && !netBusy && !requestBusy) {
                showingDialog = true;
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called when the canvas becomes visible. Sound comes back only if the player turned it on.
     * The dialog is raised except on screens 27, 11, 0 and 28 or while busy, and updateState then
     * resumes only what the dialog allows. The screen size is reread last so that later layout
     * uses the current dimensions.
     */
    protected final void showNotify() {
        try {
            if (soundOn) {
                SoundManager.enable();
            }
            if (screenState != 27 && !netBusy && !requestBusy
                    && screenState != 11 && screenState != 0
                    && screenState != 28) {
                showingDialog = true;
            }
            updateState();

            screenWidth = getWidth();
            screenHeight = getHeight();
            centerX = screenWidth >> 1;
            centerY = screenHeight >> 1;
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Undoes a pause. Music resumes only on screens from 1 upward other than 3 and 11. Neither
     * music nor the game scene resumes while the dialog is shown; processInput calls this again
     * when the dialog is dismissed.
     */
    public final void updateState() {
        if (paused) {
            paused = false;
            needRepaint = true;
        }
        if (soundOn && screenState >= 1 && screenState != 3
                && screenState != 11) {
            if (showingDialog) {
                return;
            }
            SoundManager.resume();
        }
        if (showingDialog) {
            return;
        }
        resumeScene();
    }

    /**
     * Pauses at most once: it does nothing if already paused or if the dialog is up. It stops
     * sound and vibration, then lets pauseScene freeze the game and open the pause menu when the
     * game screen is active.
     */
    public final void pauseGame() {
        if (!paused) {
            if (showingDialog) {
                return;
            }
            SoundManager.stopCurrent();
            SoundManager.cancelVibrate();
            paused = true;
            pauseScene();
        }
    }

    /**
     * Stops the current sound and vibration and drops a pending repaint request; paused is left
     * unchanged.
     */
    public static void resumeGame() {
        SoundManager.stopCurrent();
        SoundManager.cancelVibrate();
        needRepaint = false;
    }

    /**
     * Maps a key code to one bit. Codes -1 to -4 and the matching game actions give 1, 2, 4 and 8.
     * -6 gives 16, -7 and -666 both give 32, -10 gives 64, and -5 and FIRE give 128. Digits 1 to 9
     * give 256 to 65536, 0 gives 131072, star 262144 and pound 524288. Codes not listed go through
     * getGameAction; anything it rejects or does not know yields 0, which callers treat as no key.
     */
    private int keyCodeToMask(final int key) {
        switch (key) {
            case -666:
                return 32;
            case -10:
                return 64;
            case KEY_POUND:
                return 524288;
            case -6:
                return 16;
            case KEY_STAR:
                return 262144;
            case KEY_NUM0:
                return 131072;
            case KEY_NUM1:
                return 256;
            case KEY_NUM2:
                return 512;
            case KEY_NUM3:
                return 1024;
            case KEY_NUM4:
                return 2048;
            case KEY_NUM5:
                return 4096;
            case KEY_NUM6:
                return 8192;
            case KEY_NUM7:
                return 16384;
            case KEY_NUM8:
                return 32768;
            case KEY_NUM9:
                return 65536;
            case -5:
                return 128;
            case -7:
                return 32;
            case -4:
                return 8;
            case -3:
                return 4;
            case -2:
                return 2;
            case -1:
                return 1;
            default: {
                try {
                    switch (getGameAction(key)) {
                        case FIRE: {
                            return 128;
                        }
                        case LEFT: {
                            return 4;
                        }
                        case RIGHT: {
                            return 8;
                        }
                        case DOWN: {
                            return 2;
                        }
                        case UP: {
                            return 1;
                        }
                        default:
                            return 0;
                    }
                } catch (final Exception ex) {
                    return 0;
                }
            }
        }
    }

    /**
     * A press replaces heldKeys rather than adding to it, so only the most recent key counts as
     * held. Every press also resets the idle timer used for the backlight.
     */
    protected final void keyPressed(final int key) {
        System.out.println(
                new StringBuffer().append("Нажата клавиша").append(key).
                toString());
        idleTime = 0L;
        if (keyLockTicks > 0) {
            return;
        }
        heldKeys = keyCodeToMask(key);
        // Bits 16 and 32 are the keys mapped from -6 and from -7 or -666. If such a key is pressed
        // again while it is still in prevHeldKeys, meaning its release was not seen, prevHeldKeys
        // is cleared so that the next frame boundary reports it as a fresh press.
        final int softMask = 48;
        if ((heldKeys & (prevHeldKeys & softMask)) != 0) {
            pressedKeys = 0;
            prevHeldKeys = 0;
        }
    }

    /**
     * Repeats only refresh heldKeys. The bit is already in prevHeldKeys, so no new press edge
     * results.
     */
    protected final void keyRepeated(final int key) {
        System.out.println(
                new StringBuffer().append("Нажата клавиша").append(key).
                toString());
        idleTime = 0L;
        if (keyLockTicks > 0) {
            return;
        }
        heldKeys = keyCodeToMask(key);
    }

    /**
     * If the key was already seen at a frame boundary, its bit is cleared at once. Otherwise the
     * release is queued in pendingKeys, so the pending press still produces one edge before
     * heldKeys is emptied.
     */
    protected final void keyReleased(final int keyCode) {
        idleTime = 0L;
        if ((prevHeldKeys & keyCodeToMask(keyCode)) != 0) {
            heldKeys &= ~keyCodeToMask(keyCode);
        } else {
            pendingKeys |= keyCodeToMask(keyCode);
        }
    }

    /**
     * Runs every frame but acts only while the dialog is shown. The first key edge or touch hides
     * it and resumes the paused scene and music: track 2 on the map screen 19, track 1 on the shop
     * screen 18, and track 0 on other screens from 1 upward except 3 and 11. It then clears the
     * key masks so the dismissing key does not also act on the screen underneath.
     */
    private void processInput() {
        if (showingDialog) {
            final boolean hasInput = pressedKeys != 0
                    || isTouchPressed();
            if (hasInput) {
                showingDialog = false;
                updateState();
                for (int spin = 0; spin < 50; ++spin) {
                    Thread.yield();
                }
                if (soundOn && screenState >= 1 && screenState != 3
                        && screenState != 11 && screenState != 19
                        && screenState != 18) {
                    SoundManager.play(0);
                } else if (soundOn && screenState == 19) {
                    SoundManager.play(2);
                } else if (soundOn && screenState == 18) {
                    SoundManager.play(1);
                }
                heldKeys = 0;
                releasedKeys = 0;
                pressedKeys = 0;
            }
            needRepaint = true;
        }
    }

    /**
     * Draws nothing until text 108 is loaded, which happens only after a language file is read.
     * The box is two small bold lines plus 16 pixels high, centred vertically, with 4 pixel side
     * margins. Text 108 has its bottom on the centre line (anchor 33, bottom and horizontal
     * centre), and text 0 starts 2 pixels below it (anchor 17, top and centre).
     */
    private static void drawDialog(final Graphics g) {
        if (Texts.strings[108] == null) {
            return;
        }
        if (showingDialog) {
            g.setClip(0, 0, screenWidth, screenHeight);
            final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
            final int fontHeight = font.getHeight();
            g.setColor(16777215);
            final int h = fontHeight * 2 + 16;
            final int y = centerY - h / 2;
            g.fillRoundRect(4, y, screenWidth - 8, h, 8, 8);
            g.setColor(8066);
            g.drawRoundRect(4, y, screenWidth - 8, h, 8, 8);
            g.setFont(font);
            g.setColor(16569093);
            g.drawString(Texts.strings[108], centerX, centerY, 33);
            g.setColor(8066);
            g.drawString(Texts.strings[0], centerX, centerY + 2, 17);
        }
    }

    /**
     * Game loop on its own thread, running until screenState becomes -1. Each pass measures the
     * time since the previous pass and gives it to the screen as the frame step, then sleeps so
     * that a pass lasts at least 75 ms: if update and repaint took 30 ms, it sleeps 45. While
     * paused it only yields. On exit, settings are saved before destroyApp.
     */
    public final void run() {
        stateStep = 0;
        long now = System.currentTimeMillis();
        while (screenState != -1) {
            if (keyLockTicks > 0) {
                --keyLockTicks;
            }
            final long elapsed = System.currentTimeMillis() - now;
            now = System.currentTimeMillis();
            idleTime += elapsed;
            // After 5000 ms without input, the backlight is switched on again with
            // DeviceControl.setLights and the count restarts.
            if (idleTime > 5000L) {
                idleTime = 0L;
                DeviceControl.setLights(0, 100);
            }
            if (!paused) {
                // In the game, when sound is enabled and none of tracks 3 to 6 is playing, track 3
                // is restarted, so the game music loops.
                if (screenState == 3 && SoundManager.isEnabled()
                        && !SoundManager.isPlaying(4)
                        && !SoundManager.isPlaying(6)
                        && !SoundManager.isPlaying(5)
                        && !SoundManager.isPlaying(3)) {
                    SoundManager.stopCurrent();
                    SoundManager.play(3);
                }
                needRepaint = false;
                processInput();
                updateScreen((int) elapsed);
                // serviceRepaints blocks until paint has run, and paint computes the key edges
                // itself. Only when no repaint is requested are the edges computed here, so
                // exactly one frame boundary happens per pass.
                if (needRepaint) {
                    needRepaint = false;
                    repaint();
                    serviceRepaints();
                } else {
                    pressedKeys = (~prevHeldKeys & heldKeys);
                    releasedKeys = (prevHeldKeys & ~heldKeys);
                    prevHeldKeys = heldKeys;
                    if (pendingKeys != 0) {
                        heldKeys = 0;
                    }
                    pendingKeys = 0;
                }
                Thread.yield();
                try {
                    // now was taken before the update, so frameTime covers both update and
                    // drawing. Passes that already took 75 ms or more do not sleep.
                    final long frameTime = System.currentTimeMillis() - now;
                    if (frameTime < 75L) {
                        Thread.sleep(75L - frameTime);
                    }
                } catch (Exception ex) {
                }
            } else {
                Thread.yield();
            }
        }
        saveParams();
        Thread.yield();
        GMidlet.running.destroyApp(true);
    }

    /**
     * Greedy word wrap into lines no wider than maxWidth, using the bitmap font's widths for the
     * given style. Returns null for null text. Example with every glyph 10 wide and maxWidth 50:
     * "ab cdef" reaches 50 at 'd' and breaks at the space to give "ab". The width then restarts at
     * 20 for "cd", and the text ends with the line "cdef".
     */
    private static String[] wrapText(final String text, final int maxWidth,
                                     final int style) {
        if (text == null) {
            return null;
        }
        // The initial capacity is the text length divided by how many '0' glyphs fit on a line; it
        // is only a size hint for the Vector.
        final Vector lines = new Vector(
                text.length() / (maxWidth / BitmapFont.charAdvance('0', style)),
                10);
        int currentWidth = 0;
        int startPos = 0;
        int lastSpacePos = 0;
        int charPos = 0;
        final char[] chars = text.toCharArray();
        final byte[] widths = new byte[chars.length];
        // Widths are cached in 256 pages of 256 entries, keyed by the high and low byte of the
        // character, so each distinct character is measured once. A zero entry means the character
        // has not been measured yet.
        final byte[][] cache = new byte[256][];
        for (int i = 0; i < chars.length; ++i) {
            final char ch = chars[i];
            final int page = ch >> 8;
            int sub = ch & 0xFF;
            byte[] charData;
            if ((charData = cache[page]) == null) {
                charData = (cache[page] = new byte[256]);
            }
            if (charData[sub] == 0) {
                charData[sub] = (byte) BitmapFont.charAdvance(ch, style);
            }
            widths[i] = charData[sub];
        }
        while (charPos < chars.length) {
            final char currentChar;
            // A newline always ends the line. The newline itself is not copied, and the next line
            // starts after it.
            if ((currentChar = chars[charPos]) == '\n') {
                lines.addElement(
                        new String(chars, startPos, charPos - startPos));
                lastSpacePos = (startPos = ++charPos);
                currentWidth = 0;
            } else {
                if (currentChar == ' ') {
                    lastSpacePos = charPos;
                }
                currentWidth += widths[charPos];
                if (currentWidth >= maxWidth) {
                    // Breaking at the last space drops that space. lastSpacePos equal to startPos
                    // means the line has no space.
                    if (lastSpacePos != startPos) {
                        lines.addElement(new String(chars, startPos,
                                lastSpacePos - startPos));
                        lastSpacePos = startPos = lastSpacePos + 1;
                    } else {
                        // Punctuation may overhang instead of starting a new line
                        if (charPos + 1 < chars.length) {
                            // The overhang is not allowed for the last character of the text. The
                            // width keeps growing here, so the next character triggers this check
                            // again.
                            if (chars[charPos] == '.') {
                                ++charPos;
                                continue;
                            }
                            if (chars[charPos] == ',') {
                                ++charPos;
                                continue;
                            }
                            if (chars[charPos] == '!') {
                                ++charPos;
                                continue;
                            }
                            if (chars[charPos] == '?') {
                                ++charPos;
                                continue;
                            }
                            if (chars[charPos] == ')') {
                                ++charPos;
                                continue;
                            }
                            if (chars[charPos] == ';') {
                                ++charPos;
                                continue;
                            }
                            if (chars[charPos] == ':') {
                                ++charPos;
                                continue;
                            }
                        }
                        // With no space available, the line is cut before the current character,
                        // which starts the next line.
                        lines.addElement(
                                new String(chars, startPos, charPos - startPos));
                        lastSpacePos = (startPos = charPos);
                    }
                    // The new line's width is recomputed from its first character through the
                    // current one, because those characters already belong to it.
                    currentWidth = 0;
                    for (int i = startPos; i <= charPos; ++i) {
                        currentWidth += widths[i];
                    }
                }
                ++charPos;
            }
        }
        // Whatever follows the last break becomes the final line; text ending in a newline adds no
        // empty line.
        if (startPos < text.length()) {
            lines.addElement(
                    new String(chars, startPos, chars.length - startPos));
        }
        final String[] result = new String[lines.size()];
        for (int j = 0; j < result.length; ++j) {
            result[j] = (String) lines.elementAt(j);
        }
        lines.removeAllElements();
        return result;
    }

    /**
     * Frame boundary for the key state whenever run requested a repaint. Edges are computed before
     * drawing, and queued releases clear heldKeys afterwards. Nothing is drawn while paused; the
     * dialog is drawn over the screen.
     */
    protected final void paint(final Graphics g) {
        pressedKeys = (~prevHeldKeys & heldKeys);
        releasedKeys = (prevHeldKeys & ~heldKeys);
        prevHeldKeys = heldKeys;
        if (g != null) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.clipRect(0, 0, screenWidth, screenHeight);
            if (!paused) {
                drawScreen(g);
                drawDialog(g);
            }
        }
        if (pendingKeys != 0) {
            heldKeys = 0;
        }
        pendingKeys = 0;
    }

    /**
     * Reads the saved settings from record 1 if the store has records, then always writes them
     * back, which creates the store with defaults on the first start. Any failure, such as a
     * record from a different layout ending early, is only logged. It leaves the fields partly
     * read, and saveParams is then skipped as well.
     */
    private static final void loadParams() {
        try {
            RecordStore rs;
            if ((rs = RecordStore.openRecordStore("rx9637", true)) != null
                    && rs.getNumRecords() > 0) {
                final DataInputStream in = new DataInputStream(
                        new ByteArrayInputStream(rs.getRecord(1)));
                rs.closeRecordStore();
                readParams(in);
                in.close();
            } else {
                rs.closeRecordStore();
            }
            saveParams();
        } catch (Exception ex) {
            System.out.println(
                    new StringBuffer().append("E:loadParams").append(
                    ex.getMessage()).
                    toString());
        }
    }

    /**
     * Writes all settings into one byte array, then deletes the whole store and recreates it. The
     * data therefore ends up as the only record, where readParams finds it as record 1. Errors are
     * only logged.
     */
    public static final void saveParams() {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        try {
            writeParams(out);
            final byte[] data = bytes.toByteArray();
            out.close();
            try {
                RecordStore.deleteRecordStore("rx9637");
            } catch (Exception ex) {
            }
            RecordStore rs;
            if ((rs = RecordStore.openRecordStore("rx9637", true)) != null) {
                if (rs.getNumRecords() > 0) {
                    rs.setRecord(1, data, 0, data.length);
                } else {
                    rs.addRecord(data, 0, data.length);
                }
                rs.closeRecordStore();
            }
        } catch (Exception ex2) {
            System.out.println(
                    new StringBuffer().append("E:saveParams").append(
                    ex2.getMessage()).
                    toString());
        }
    }

    /**
     * True when the resource could be opened and read; the number of bytes that arrived is not
     * checked.
     */
    private static boolean readResourceOk(final byte[] dst,
                                          final String name) {
        return readResourceBytes(dst, name, 0) >= 0;
    }

    /**
     * Reads the class-path resource "/" + name into dst after skipping skip bytes, and stops when
     * dst is full or the stream ends. Returns the byte count. Any exception, including one from a
     * missing resource, gives -1.
     */
    private static int readResourceBytes(final byte[] dst, final String name,
                                         int skip) {
        try {
            final InputStream is = name.getClass().getResourceAsStream(
                    new StringBuffer().append("/").append(name).toString());
            while (skip > 0) {
                skip -= (int) is.skip(skip);
            }
            int len;
            int n;
            for (len = 0; len < dst.length
                    && (n = is.read(dst, len, dst.length - len)) >= 0; len += n) {
            }
            is.close();
            return len;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Images are stored as byte ranges inside the packed files "d0" to "d5". The requested file is
     * loaded whole into imageData unless it is already the cached one, and then the range
     * offset..offset+length is decoded. For example, loadImage(130, 166, 0) reads d0 once and
     * decodes bytes 130 to 295. Alternating between two files rereads each one every time. Returns
     * null if decoding fails.
     */
    public static final Image loadImage(final int offset, final int length,
                                        final int imageIndex) {
        if (loadedImageIndex != imageIndex) {
            imageData = null;
            final int dataSize = imageSizes[imageIndex];
            imageData = new byte[dataSize];
            readResourceOk(imageData,
                           new StringBuffer().append("d").append(imageIndex).
                           toString());
            loadedImageIndex = imageIndex;
        }
        Image image = null;
        try {
            image = Image.createImage(imageData, offset, length);
        } catch (Exception ex2) {
            System.out.println(
                    new StringBuffer().append("E loadImage2: ").append(offset).
                    append("|").append(length).toString());
        }
        return image;
    }

    /**
     * Takes no action for any command: the one tested case returns, and every other case reaches
     * the end of the method.
     */
    public final void commandAction(final Command command,
                                    final Displayable displayable) {
        if (displayable != null && displayable.equals(this) && command != null) {
            return;
        }
    }

    /**
     * Order matters. param.dat is read before the country data that is selected from it, and saved
     * data is loaded after both, so stored ids and counters override what param.dat set. The
     * keypad strip is built before any screen uses it. Without a saved language, the country table
     * is read and the language screen (28) opens; otherwise texts are loaded and the title screen
     * (0) opens.
     */
    private final void init() {
        loadConfig("param.dat");
        loadCountryCodes();
        loadParams();
        loadImages();
        digitKeypad = new BitmapFont("0123456789+<", 0);
        if (languageIndex < 0) {
            countryList = readTable("code.csv");
            setScreen(28);
        } else {
            loadLanguage();
            setScreen(0);
        }
    }

    private static void setScreen(final int stateIndex) {
        setScreenWithTexts(stateIndex, null, null);
    }

    /**
     * Switching screens resets the step to 0, so the next update initialises the new screen. It
     * also replaces the soft-key labels and forgets the current touch, so the tap that caused the
     * switch does not also act on the new screen.
     */
    private static void setScreenWithTexts(final int stateIndex, final String topText, final String bottomText) {
        screenState = stateIndex;
        stateStep = 0;
        needRepaint = true;
        setTexts(topText, bottomText);
        clearPointer();
    }

    /**
     * Builds the main menu from the feature flags. The order is play (text 1), invite (24) when
     * SMS invites are on, code entry (26) unless the restricted case holds, records (4), settings
     * (7), about (8), help (11), more games (17) when a site URL exists, and exit (9) last. The
     * restricted case is "registration on and monetization off, or payments off", since && binds
     * tighter than ||. With everything present the menu has 9 entries; with none of the optional
     * ones it has 6.
     */
    private static void loadMenuTexts() {
        String[] items;
        if (smsInviteEnabled) {
            if (GMidlet.siteUrl != null) {
                if (registrationEnabled && !monetizationEnabled
                        || !paymentsEnabled) {
                    menuTexts = new String[8];
                    items = menuTexts;
                    items[6] = Texts.strings[17];
                    items[7] = Texts.strings[9];
                } else {
                    menuTexts = new String[9];
                    items = menuTexts;
                    items[7] = Texts.strings[17];
                    items[8] = Texts.strings[9];
                }
            } else if (registrationEnabled && !monetizationEnabled
                    || !paymentsEnabled) {
                menuTexts = new String[7];
                items = menuTexts;
                items[6] = Texts.strings[9];
            } else {
                menuTexts = new String[8];
                items = menuTexts;
                items[7] = Texts.strings[9];
            }
        } else if (GMidlet.siteUrl != null) {
            if (registrationEnabled && !monetizationEnabled
                    || !paymentsEnabled) {
                menuTexts = new String[7];
                items = menuTexts;
                items[5] = Texts.strings[17];
                items[6] = Texts.strings[9];
            } else {
                menuTexts = new String[8];
                items = menuTexts;
                items[6] = Texts.strings[17];
                items[7] = Texts.strings[9];
            }
        } else if (registrationEnabled && !monetizationEnabled
                || !paymentsEnabled) {
            menuTexts = new String[6];
            items = menuTexts;
            items[5] = Texts.strings[9];
        } else {
            menuTexts = new String[7];
            items = menuTexts;
            items[6] = Texts.strings[9];
        }
        // This second pass fills the leading entries. The first pass above already placed the
        // more-games and exit entries at the end of the correctly sized array.
        if (smsInviteEnabled) {
            if (registrationEnabled && !monetizationEnabled
                    || !paymentsEnabled) {
                menuTexts[0] = Texts.strings[1];
                items = menuTexts;
                items[1] = Texts.strings[24];
                items[2] = Texts.strings[4];
                items[3] = Texts.strings[7];
                items[4] = Texts.strings[8];
                items[5] = Texts.strings[11];
            } else {
                menuTexts[0] = Texts.strings[1];
                items = menuTexts;
                items[1] = Texts.strings[24];
                items[2] = Texts.strings[26];
                items[3] = Texts.strings[4];
                items[4] = Texts.strings[7];
                items[5] = Texts.strings[8];
                items[6] = Texts.strings[11];
            }
        } else if (registrationEnabled && !monetizationEnabled
                || !paymentsEnabled) {
            menuTexts[0] = Texts.strings[1];
            items = menuTexts;
            items[1] = Texts.strings[4];
            items[2] = Texts.strings[7];
            items[3] = Texts.strings[8];
            items[4] = Texts.strings[11];
        } else {
            menuTexts[0] = Texts.strings[1];
            items = menuTexts;
            items[1] = Texts.strings[26];
            items[2] = Texts.strings[4];
            items[3] = Texts.strings[7];
            items[4] = Texts.strings[8];
            items[5] = Texts.strings[11];
        }
    }

    /**
     * Only the game screen (3) reacts: the scene is paused, and the pause menu replaces it.
     */
    private void pauseScene() {
        if (screenState == 3 && gameScreen != null) {
            gameScreen.pause();
            openPauseMenu();
        }
    }

    private void resumeScene() {
        if (screenState == 3 && gameScreen != null) {
            gameScreen.resume();
        }
    }

    /**
     * Layout of the saved record, which readParams must read in exactly this order and count. It
     * holds the settings and country strings, the ids and counters, the player name, the shop
     * money, a level and damage pair per shop column, the vibration flag, and then a score, type
     * and time for each of the ten records. Changing the layout makes earlier saves unreadable.
     */
    private static void writeParams(final DataOutputStream stream) throws
            IOException {
        stream.writeInt(languageIndex);
        stream.writeInt(countryIndex);
        stream.writeUTF(smsNumber);
        stream.writeUTF(smsText);
        stream.writeUTF(paymentText);
        stream.writeInt(userId);
        stream.writeInt(registeredFlag);
        stream.writeInt(money);
        stream.writeInt(moneyBonus);
        stream.writeInt(monetokCount);
        stream.writeInt(sms3Count);
        stream.writeInt(inviteCount);
        stream.writeInt(playerId);
        stream.writeInt(bestScore);
        stream.writeInt(totalScore);
        stream.writeUTF(playerName);
        stream.writeInt(ShopPanel.money);
        for (int j = 0; j < ShopPanel.columnCount; ++j) {
            stream.writeInt(ShopPanel.levels[j]);
            stream.writeInt(ShopPanel.damages[j]);
        }
        stream.writeBoolean(vibrationOn);
        for (int i = 0; i < highScores.length; ++i) {
            stream.writeInt(highScores[i]);
            stream.writeInt(highScoreTypes[i]);
            stream.writeLong(highScoreTimes[i]);
        }
    }

    /**
     * Mirror of writeParams. ShopPanel.columnCount and the length of highScores must match the
     * values used when the record was written, or reading fails or misaligns.
     */
    private static void readParams(final DataInputStream stream) throws
            IOException {
        languageIndex = stream.readInt();
        countryIndex = stream.readInt();
        smsNumber = stream.readUTF();
        smsText = stream.readUTF();
        paymentText = stream.readUTF();
        userId = stream.readInt();
        registeredFlag = stream.readInt();
        money = stream.readInt();
        moneyBonus = stream.readInt();
        monetokCount = stream.readInt();
        sms3Count = stream.readInt();
        inviteCount = stream.readInt();
        playerId = stream.readInt();
        bestScore = stream.readInt();
        totalScore = stream.readInt();
        playerName = stream.readUTF();
        ShopPanel.money = stream.readInt();
        for (int j = 0; j < ShopPanel.columnCount; ++j) {
            ShopPanel.levels[j] = stream.readInt();
            ShopPanel.damages[j] = stream.readInt();
        }
        vibrationOn = stream.readBoolean();
        for (int i = 0; i < highScores.length; ++i) {
            highScores[i] = stream.readInt();
            highScoreTypes[i] = stream.readInt();
            highScoreTimes[i] = stream.readLong();
        }
    }

    /**
     * Calls the current screen's update with the frame time. When the screen is in landscape,
     * nothing advances. Exceptions are printed and swallowed, so one failing frame does not end
     * the loop; unknown states do nothing.
     */
    private final void updateScreen(final int lastTime) {
        if (screenTooSmall) {
            needRepaint = true;
            return;
        }
        try {
            switch (screenState) {
                case 0:
                    updateTitleScreen();
                    break;
                case 1:
                    updateSplash(lastTime);
                    break;
                case 2:
                    updateMainMenu();
                    break;
                case 3:
                    updateGame(lastTime);
                    break;
                case 6:
                    updateSettings();
                    break;
                case 8:
                    updateAbout();
                    break;
                case 9:
                    updateHelp();
                    break;
                case 10:
                    updateExit();
                    break;
                case 11:
                    updateResumeMenu();
                    break;
                case 14:
                    updateMoreGames();
                    break;
                case 16:
                    updateInvite();
                    break;
                case 17:
                    updatePlayMenu();
                    break;
                case 18:
                    updateShop();
                    break;
                case 19:
                    updateMap(lastTime);
                    break;
                case 21:
                    updateCodeEntry();
                    break;
                case 25:
                    updateRecordsMenu();
                    break;
                case 26:
                    updateLocalRecords();
                    break;
                case 27:
                    updateOnlineRecords(lastTime);
                    break;
                case 28:
                    updateLanguageSelect();
                    break;
                case 29:
                    updateCountrySelect();
                    return;
                default:
                    return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renders into the offscreen image and copies it to the canvas. When the canvas is wider than
     * it is tall, a message is drawn directly instead and screenTooSmall is set. A screen at step
     * 0 has not been built yet, so the method returns before copying and the previous frame stays
     * visible.
     */
    private final void drawScreen(Graphics g) {
        if (offscreenImage == null) {
            offscreenImage = Image.createImage(screenWidth, screenHeight);
        }

        final Graphics og = offscreenImage.getGraphics();

        if (getHeight() < getWidth()) {
            g.setColor(0);
            g.setClip(0, 0, getWidth(), getHeight());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(16777215);
            g.drawString("Mode is not supported.", getWidth() / 2 - 2,
                         getHeight() / 2, 33);
            g.drawString("Please turn the device", getWidth() / 2 + 2,
                         getHeight() / 2, 17);
            screenTooSmall = true;
            return;
        }
        screenTooSmall = false;
        try {
            if (stateStep == 0) {
                return;
            }

            switch (screenState) {
                case 0: {
                    drawTitleScreen(og);
                    break;
                }
                case 1: {
                    drawSplash(og);
                    break;
                }
                case 2: {
                    drawMainMenu(og);
                    break;
                }
                case 3: {
                    drawGameScreen(og);
                    break;
                }
                case 6: {
                    drawSettings(og);
                    break;
                }
                case 8: {
                    drawAbout(og);
                    break;
                }
                case 9: {
                    drawHelp(og);
                    break;
                }
                case 10: {
                    drawExit(og);
                    break;
                }
                case 11: {
                    drawResumeMenu(og);
                    break;
                }
                case 14: {
                    drawMoreGames(og);
                    break;
                }
                case 16: {
                    drawInvite(og);
                    break;
                }
                case 17: {
                    drawPlayMenu(og);
                    break;
                }
                case 18: {
                    drawShop(og);
                    break;
                }
                case 19: {
                    drawMap(og);
                    break;
                }
                case 21: {
                    drawCodeEntry(og);
                    break;
                }
                case 25: {
                    drawRecordsMenu(og);
                    break;
                }
                case 26: {
                    drawLocalRecords(og);
                    break;
                }
                case 27: {
                    drawOnlineRecords(og);
                    break;
                }
                case 28: {
                    drawLanguageSelect(og);
                    break;
                }
                case 29: {
                    drawCountrySelect(og);
                    break;
                }
                default:
                    break;
            }
            // The soft-key bar is drawn last so that it stays above every screen's content.
            if (stateStep != 0) {
                drawBottomBar(og);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        g.drawImage(offscreenImage, 0, 0, 20);
    }

    /**
     * Replaces the left and right soft-key labels; null hides a side. Old labels are cleared
     * before the new bitmap labels are built.
     */
    public static void setTexts(final String top, final String bottom) {
        if (topLabel != null) {
            topLabel.clear();
        }
        topLabel = null;
        if (bottomLabel != null) {
            bottomLabel.clear();
        }
        bottomLabel = null;
        topText = top;
        bottomText = bottom;
        if (topText != null) {
            topLabel = new BitmapFont(topText, 1);
        }
        if (bottomText != null) {
            bottomLabel = new BitmapFont(bottomText, 1);
        }
        needRepaint = true;
    }

    /**
     * Tiles the banner along the bottom edge, except in the game, and draws the left label from x
     * 5 and the right label ending 5 pixels from the right edge. Their bottom sits at screenHeight
     * minus half the gap between banner height and text height, capped at screenHeight - 1. A 40
     * pixel banner with 20 pixel text puts it 10 pixels above the bottom edge.
     */
    private static void drawBottomBar(final Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        if (screenState == 3) {
            g.setColor(13553358);
        }
        final int y = Math.min(screenHeight - 1,
                               screenHeight -
                               (getBannerHeight() - BitmapFont.lineHeight(1)) /
                               2);
        if ((topText != null || bottomText != null) && bannerImage != null
                && screenState != 3) {
            for (int x = 0; x < screenWidth; x += bannerImage.getWidth()) {
                g.drawImage(bannerImage, x, screenHeight, 36);
            }
        }
        if (topText != null && topLabel != null) {
            topLabel.drawText(g, 5, y, 36);
        }
        if (bottomText != null && bottomLabel != null) {
            bottomLabel.drawText(g, screenWidth - 5, y, 40);
        }
    }

    /**
     * Height of the loaded banner, or 0 before it is loaded. It is also the height of the touch
     * strip treated as soft keys.
     */
    public static int getBannerHeight() {
        if (bannerImage != null) {
            return bannerImage.getHeight();
        }
        return 0;
    }

    private void clearSavedState() {
        savedState = -1;
        savedStep = -1;
    }

    /**
     * Saves where the game was, including its soft-key texts, then pauses the scene and opens the
     * pause menu (11). Requires gameScreen to exist.
     */
    public final void openPauseMenu() {
        savedState = screenState;
        savedStep = stateStep;
        savedTopText = topText;
        savedBottomText = bottomText;
        pauseChoice = 0;
        gameScreen.pause();
        setScreenWithTexts(11, Texts.strings[101], null);
    }

    /**
     * Step 0 prepares the title: menu texts, banner and background, and the prompt with two soft
     * labels. Later a key with bit 16, 32, 128 or 4096, or a soft-key tap, answers the prompt.
     * Bits 16, 128 and 4096 and the left tap turn sound on, the other answers turn it off, and the
     * splash (1) follows.
     */
    private final void updateTitleScreen() {
        if (stateStep == 0) {
            loadMenuTexts();
            needRepaint = true;
            ++stateStep;
            bannerImage = loadImage(130, 166, 0);
            backgroundImage = loadImage(0, 130, 0);
            titleLabel = new BitmapFont(Texts.strings[131], 0);
            setTexts(Texts.strings[106], Texts.strings[107]);
            // 0 means no id yet, so a random absolute value is retried until it is nonzero.
            while (userId == 0) {
                userId = Math.abs(Scene.random.nextInt());
            }
        } else {
            final int gameKeysMask = 0x10b0;
            if ((pressedKeys & gameKeysMask) != 0 || isLeftSoftTapped()
                    || isRightSoftTapped()) {
                final int gameActionsMask = 0x1090;
                if ((pressedKeys & gameActionsMask) == 0
                        && !isLeftSoftTapped()) {
                    soundOn = false;
                } else {
                    soundOn = true;
                }
                setScreenWithTexts(1, null, null);
                titleLabel = null;
                needRepaint = true;
            }
        }
    }

    /**
     * Step 0 loads the logo and sets a 1000 ms wait, and step 1 initialises sound according to the
     * title choice. After the wait, any key or touch opens the main menu (2). In every frame after
     * the wait, including the one that leaves, param.dat and the country data are read again,
     * which also reapplies any registration setting from param.dat over the saved values.
     */
    private final void updateSplash(final int timeStep) {
        if (stateStep == 0) {
            logoImage = null;
            logoImage = loadImage(18274, 41637, 0);
            splashTimer = 1000;
            needRepaint = true;
            ++stateStep;
            return;
        }
        if (stateStep == 1) {
            SoundManager.init();
            if (soundOn) {
                SoundManager.enable();
                SoundManager.play(0);
            } else {
                SoundManager.disable();
            }
            titleLabel = new BitmapFont(Texts.strings[0], 0);
            needRepaint = true;
            ++stateStep;
        }
        if ((splashTimer -= timeStep) > 0) {
            return;
        }
        needRepaint = true;
        if (pressedKeys != 0 || isTouchPressed()) {
            setScreenWithTexts(2, Texts.strings[101], null);
            logoImage = null;
            titleLabel = null;
            System.gc();
        }
        loadConfig("param.dat");
        loadCountryCodes();
    }

    /**
     * Drops images the shop, map and game screens do not need, so their memory can be reclaimed.
     * loadImages and loadRecordImages reload them when they are needed.
     */
    private static void clearImages() {
        titleImage = null;
        headerImage = null;
        for (int i = 0; i < fishImages.length; ++i) {
            fishImages[i] = null;
        }
    }

    /**
     * Loads only the images that are missing, so repeated calls from the menu cost nothing once
     * everything is loaded.
     */
    private static void loadImages() {
        if (bannerImage == null) {
            bannerImage = loadImage(130, 166, 0);
        }
        if (backgroundImage == null) {
            backgroundImage = loadImage(0, 130, 0);
        }
        if (titleImage == null) {
            titleImage = loadImage(0, 24147, 1);
        }
        if (headerImage == null) {
            headerImage = loadImage(24147, 1669, 1);
        }
        if (arrowImage == null) {
            arrowImage = loadImage(26170, 199, 1);
        }
        if (selectorImage == null) {
            selectorImage = loadImage(25816, 354, 1);
        }
    }

    /**
     * Step 0 builds the menu with the remembered row. Later frames move the highlight. A touch on
     * a row, a key with bit 16, 128 or 4096, or the left tap opens the chosen screen.
     */
    private final void updateMainMenu() {
        if (stateStep == 0) {
            SoundManager.play(0);
            loadImages();
            titleLabel = new BitmapFont(Texts.strings[10], 0);
            setMenu(menuTexts, menuChoice);
            setTexts(Texts.strings[101], null);
            needRepaint = true;
            ++stateStep;
        } else {
            handleMenuSelection();
            int touchSelected = 0;
            final int touchIndex = getTouchedIndex();
            if (touchIndex >= 0 && touchIndex < menuItems.length) {
                selectedIndex = touchIndex;
                touchSelected = 1;
            }
            final int gameActionsMask = 0x1090;
            if ((pressedKeys & gameActionsMask) != 0 || isLeftSoftTapped()
                    || touchSelected != 0) {
                // The chosen row is remembered so the highlight returns to it when the menu is
                // shown again.
                final int choice = (menuChoice = selectedIndex);
                // Menu layout depends on the enabled features, see loadMenuTexts()
                if (GMidlet.siteUrl != null) {
                    if (smsInviteEnabled) {
                        if (registrationEnabled && !monetizationEnabled
                                || !paymentsEnabled) {
                            int adjustedChoice = choice;
                            if (GMidlet.siteUrl == null && choice == 6) {
                                adjustedChoice = choice + 1;
                            }
                            // Eight rows without the code item: play menu 17, invite 16, records
                            // 25, settings 6, about 8, help 9, more games 14 and exit 10.
                            switch (adjustedChoice) {
                                case 0: {
                                    setScreenWithTexts(17, null, null);
                                    break;
                                }
                                case 1: {
                                    setScreenWithTexts(16, null, Texts.strings[103]);
                                    break;
                                }
                                case 2: {
                                    setScreenWithTexts(25, null, Texts.strings[103]);
                                    break;
                                }
                                case 3: {
                                    setScreenWithTexts(6, Texts.strings[104], Texts.strings[103]);
                                    break;
                                }
                                case 4: {
                                    setScreenWithTexts(8, null, Texts.strings[103]);
                                    break;
                                }
                                case 5: {
                                    setScreenWithTexts(9, null, Texts.strings[103]);
                                    break;
                                }
                                case 6: {
                                    setScreenWithTexts(14, null, null);
                                    break;
                                }
                                case 7: {
                                    setScreenWithTexts(10, Texts.strings[106], Texts.strings[107]);
                                    break;
                                }
                                default:
                                    break;
                            }
                        } else {
                            int adjustedChoice = choice;
                            if (GMidlet.siteUrl == null && choice == 7) {
                                adjustedChoice = choice + 1;
                            }
                            // Nine rows: the code item (21) comes third, and every later row moves
                            // down by one.
                            switch (adjustedChoice) {
                                case 0: {
                                    setScreenWithTexts(17, null, null);
                                    break;
                                }
                                case 1: {
                                    setScreenWithTexts(16, null, Texts.strings[103]);
                                    break;
                                }
                                case 2: {
                                    setScreenWithTexts(21, null, Texts.strings[103]);
                                    break;
                                }
                                case 3: {
                                    setScreenWithTexts(25, null, Texts.strings[103]);
                                    break;
                                }
                                case 4: {
                                    setScreenWithTexts(6, Texts.strings[104], Texts.strings[103]);
                                    break;
                                }
                                case 5: {
                                    setScreenWithTexts(8, null, Texts.strings[103]);
                                    break;
                                }
                                case 6: {
                                    setScreenWithTexts(9, null, Texts.strings[103]);
                                    break;
                                }
                                case 7: {
                                    setScreenWithTexts(14, null, null);
                                    break;
                                }
                                case 8: {
                                    setScreenWithTexts(10, Texts.strings[106], Texts.strings[107]);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    } else if (registrationEnabled && !monetizationEnabled
                            || !paymentsEnabled) {
                        int adjustedChoice = choice;
                        if (GMidlet.siteUrl == null && choice == 6) {
                            adjustedChoice = choice + 1;
                        }
                        // Seven rows without invite and code: play, records, settings, about,
                        // help, more games and exit.
                        switch (adjustedChoice) {
                            case 0: {
                                setScreenWithTexts(17, null, null);
                                break;
                            }
                            case 1: {
                                setScreenWithTexts(25, null, Texts.strings[103]);
                                break;
                            }
                            case 2: {
                                setScreenWithTexts(6, Texts.strings[104], Texts.strings[103]);
                                break;
                            }
                            case 3: {
                                setScreenWithTexts(8, null, Texts.strings[103]);
                                break;
                            }
                            case 4: {
                                setScreenWithTexts(9, null, Texts.strings[103]);
                                break;
                            }
                            case 5: {
                                setScreenWithTexts(14, null, null);
                                break;
                            }
                            case 6: {
                                setScreenWithTexts(10, Texts.strings[106], Texts.strings[107]);
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        int adjustedChoice = choice;
                        if (GMidlet.siteUrl == null && choice == 7) {
                            adjustedChoice = choice + 1;
                        }
                        switch (adjustedChoice) {
                            case 0: {
                                setScreenWithTexts(17, null, null);
                                break;
                            }
                            case 1: {
                                setScreenWithTexts(21, null, Texts.strings[103]);
                                break;
                            }
                            case 2: {
                                setScreenWithTexts(25, null, Texts.strings[103]);
                                break;
                            }
                            case 3: {
                                setScreenWithTexts(6, Texts.strings[104], Texts.strings[103]);
                                break;
                            }
                            case 4: {
                                setScreenWithTexts(8, null, Texts.strings[103]);
                                break;
                            }
                            case 5: {
                                setScreenWithTexts(9, null, Texts.strings[103]);
                                break;
                            }
                            case 6: {
                                setScreenWithTexts(14, null, null);
                                break;
                            }
                            case 7: {
                                setScreenWithTexts(10, Texts.strings[106], Texts.strings[107]);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                } else if (smsInviteEnabled) {
                    if (registrationEnabled && !monetizationEnabled
                            || !paymentsEnabled) {
                        // Without a site URL there is no more-games row, so exit follows help
                        // directly.
                        switch (choice) {
                            case 0: {
                                setScreenWithTexts(17, null, null);
                                break;
                            }
                            case 1: {
                                setScreenWithTexts(16, null, Texts.strings[103]);
                                break;
                            }
                            case 2: {
                                setScreenWithTexts(25, null, Texts.strings[103]);
                                break;
                            }
                            case 3: {
                                setScreenWithTexts(6, Texts.strings[104], Texts.strings[103]);
                                break;
                            }
                            case 4: {
                                setScreenWithTexts(8, null, Texts.strings[103]);
                                break;
                            }
                            case 5: {
                                setScreenWithTexts(9, null, Texts.strings[103]);
                                break;
                            }
                            case 6: {
                                setScreenWithTexts(10, Texts.strings[106], Texts.strings[107]);
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        switch (choice) {
                            case 0: {
                                setScreenWithTexts(17, null, null);
                                break;
                            }
                            case 1: {
                                setScreenWithTexts(16, null, Texts.strings[103]);
                                break;
                            }
                            case 2: {
                                setScreenWithTexts(21, null, Texts.strings[103]);
                                break;
                            }
                            case 3: {
                                setScreenWithTexts(25, null, Texts.strings[103]);
                                break;
                            }
                            case 4: {
                                setScreenWithTexts(6, Texts.strings[104], Texts.strings[103]);
                                break;
                            }
                            case 5: {
                                setScreenWithTexts(8, null, Texts.strings[103]);
                                break;
                            }
                            case 6: {
                                setScreenWithTexts(9, null, Texts.strings[103]);
                                break;
                            }
                            case 7: {
                                setScreenWithTexts(10, Texts.strings[106], Texts.strings[107]);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                } else if (registrationEnabled && !monetizationEnabled
                        || !paymentsEnabled) {
                    // The smallest layout: six rows with no invite, code or more-games item.
                    switch (choice) {
                        case 0: {
                            setScreenWithTexts(17, null, null);
                            break;
                        }
                        case 1: {
                            setScreenWithTexts(25, null, Texts.strings[103]);
                            break;
                        }
                        case 2: {
                            setScreenWithTexts(6, Texts.strings[104], Texts.strings[103]);
                            break;
                        }
                        case 3: {
                            setScreenWithTexts(8, null, Texts.strings[103]);
                            break;
                        }
                        case 4: {
                            setScreenWithTexts(9, null, Texts.strings[103]);
                            break;
                        }
                        case 5: {
                            setScreenWithTexts(10, Texts.strings[106], Texts.strings[107]);
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    switch (choice) {
                        case 0: {
                            setScreenWithTexts(17, null, null);
                            break;
                        }
                        case 1: {
                            setScreenWithTexts(21, null, Texts.strings[103]);
                            break;
                        }
                        case 2: {
                            setScreenWithTexts(25, null, Texts.strings[103]);
                            break;
                        }
                        case 3: {
                            setScreenWithTexts(6, Texts.strings[104], Texts.strings[103]);
                            break;
                        }
                        case 4: {
                            setScreenWithTexts(8, null, Texts.strings[103]);
                            break;
                        }
                        case 5: {
                            setScreenWithTexts(9, null, Texts.strings[103]);
                            break;
                        }
                        case 6: {
                            setScreenWithTexts(10, Texts.strings[106], Texts.strings[107]);
                            break;
                        }
                        default:
                            break;
                    }
                }
                needRepaint = true;
            }
        }
    }

    /**
     * Forgets the panel title and text lines so the next screen starts empty.
     */
    private static void clearList() {
        titleLabel = null;
        if (listItems != null) {
            for (int i = 0; i < listItems.length; ++i) {
                listItems[i] = null;
            }
            listItems = null;
        }
    }

    /**
     * Builds a titled text panel. The text is wrapped to maxTextWidth, narrowed by the logo width
     * when a logo is loaded, and visibleCount is reset so the next draw computes the page size.
     * The text must not be null.
     */
    private static void setListAndTitle(final String title, final String text) {
        clearList();
        if (title != null) {
            titleLabel = new BitmapFont(title, 0);
        }
        final String[] lines = wrapText(text, maxTextWidth -
                                        ((logoImage != null)
                                         ? logoImage.getWidth() : 0), 1);
        listItems = new BitmapFont[lines.length];
        for (int i = 0; i < listItems.length; ++i) {
            listItems[i] = new BitmapFont(lines[i], 1);
        }
        listOffset = 0;
        visibleCount = 0;
    }

    /**
     * Moves the menu highlight with the up keys (bits 1 and 512) and the down keys (bits 2 and
     * 32768), wrapping at both ends; an index out of range is first reset to 0. A touch above the
     * drawn rows acts as up and one below them as down, and the touch is consumed. Touches on the
     * soft-key strip are left for the caller.
     */
    private static void handleMenuSelection() {
        if (menuItems == null) {
            return;
        }

        if (selectedIndex < 0 || selectedIndex >= menuItems.length) {
            selectedIndex = 0;
        }
        final int upKeysMask = 513;
        final int downKeysMask = 32770;
        if ((pressedKeys & upKeysMask) != 0) {
            if (--selectedIndex < 0) {
                selectedIndex = menuItems.length - 1;
            }
            needRepaint = true;
        } else if ((pressedKeys & downKeysMask) != 0) {
            if (++selectedIndex > menuItems.length - 1) {
                selectedIndex = 0;
            }
            needRepaint = true;
        }
        if (pointerX >= 0 && pointerY >= 0) {
            if (isLeftSoftTapped() || isRightSoftTapped()) {
                return;
            }
            if (pointerY < listTopY) {
                if (--selectedIndex < 0) {
                    selectedIndex = menuItems.length - 1;
                }
                needRepaint = true;
                pointerY = -1;
                pointerX = -1;
            } else if (pointerY > listBottomY) {
                if (++selectedIndex > menuItems.length - 1) {
                    selectedIndex = 0;
                }
                needRepaint = true;
                pointerY = -1;
                pointerX = -1;
            }
        }
    }

    /**
     * Pages a text panel in whole pages. The up and down keys, or a touch in the upper or lower
     * half of the screen, move listOffset by visibleCount, never below 0 and never past the last
     * page. With 25 lines and pages of 10, the offsets are 0, 10 and 20, and down at 20 is
     * ignored.
     */
    private static void scrollList(final BitmapFont[] array, final int visibleCount) {
        if (array == null) {
            return;
        }
        // Does nothing when the whole text fits on the first page.
        if (listOffset == 0 && listOffset + visibleCount >= array.length) {
            return;
        }

        final int upMask = 513;
        final int downMask = 32770;

        if ((pressedKeys & upMask) != 0) {
            if ((listOffset -= visibleCount) < 0) {
                listOffset = 0;
            }
            needRepaint = true;
        } else if ((pressedKeys & downMask) != 0
                && listOffset + visibleCount < array.length) {
            listOffset += visibleCount;
            needRepaint = true;
        }
        if (pointerX >= 0 && pointerY >= 0) {
            if (isLeftSoftTapped() || isRightSoftTapped()) {
                return;
            }
            // Any touch outside the soft-key strip pages the text: the upper half goes back and
            // the lower half goes forward, and the touch is then consumed.
            if (pointerY < centerY) {
                if ((listOffset -= visibleCount) < 0) {
                    listOffset = 0;
                }
                needRepaint = true;
                pointerY = -1;
                pointerX = -1;
            } else if (pointerY >= centerY) {
                if (listOffset + visibleCount < array.length) {
                    listOffset += visibleCount;
                }
                needRepaint = true;
                pointerY = -1;
                pointerX = -1;
            }
        }
    }

    private static void drawMenu(final Graphics g, final int topY,
                                 final int bottomY) {
        drawMenuItems(g, topY, bottomY);
    }

    /**
     * Draws as many rows as fit between sy1 and sy2, centred vertically, keeping the window around
     * the highlight and clamping it to the end of the list. With 9 rows, a 30 pixel row height and
     * a 200 pixel span, (200 + 4) / 30 gives 6 rows; highlight 7 starts the window at 4, which is
     * clamped to 3, so rows 3 to 8 show. The row area is stored for touch hit tests.
     */
    private static void drawMenuItems(final Graphics g, final int sy1, final int sy2) {
        if (menuItems == null) {
            return;
        }
        final int lineHeight = menuItems[0].lineHeight() + 4;
        int visibleCount = (sy2 - sy1 + 4) / lineHeight;
        if (visibleCount > menuItems.length) {
            visibleCount = menuItems.length;
        }
        // The last row has no trailing gap, so 4 pixels are taken off the block height before
        // centring.
        int y = sy1 + (sy2 - sy1 - (lineHeight * visibleCount - 4)) / 2;
        int startIndex = Math.max(0, selectedIndex - visibleCount / 2);
        if (startIndex + visibleCount >= menuItems.length) {
            startIndex = menuItems.length - visibleCount;
        }
        final int selectorOffsetY = menuItems[0].lineHeight() / 2;
        listFirstIndex = startIndex;
        listTopY = y;
        listBottomY = y + lineHeight * visibleCount;
        for (int i = 0; i < visibleCount; ++i) {
            menuItems[i + startIndex].drawText(g, centerX, y, 17);
            if (i + startIndex == selectedIndex) {
                // The selector is drawn with its right edge and vertical centre (anchor 10) at the
                // left side of the highlighted text.
                g.drawImage(selectorImage,
                            centerX - menuItems[i + startIndex].width() / 2 -
                            selectorImage.getWidth() / 2,
                            y + selectorOffsetY, 10);
            }
            y += lineHeight;
        }
        drawScrollArrows(g, startIndex > 0,
                         startIndex >= 0 &&
                         startIndex < menuItems.length - visibleCount, 0);
    }

    /**
     * The arrow image holds two halves side by side. When both flags hold, the whole image is
     * drawn. Otherwise a clip shows one half: the left half when only showUp holds, or the right
     * half when only showDown holds, because the image is then shifted left by half its width. The
     * arrows sit above the banner, raised by yOffset, and shift right with the logo like the panel
     * text. Requires bannerImage.
     */
    private static void drawScrollArrows(final Graphics g, final boolean showUp,
                                         final boolean showDown, final int yOffset) {
        g.setClip(0, 0, screenWidth, screenHeight);
        if (!showUp && !showDown) {
            return;
        }
        if (arrowImage == null) {
            return;
        }
        final int y = screenHeight - arrowImage.getHeight() -
                bannerImage.getHeight() - 1 - yOffset;
        final int xOffset = (logoImage != null)
                ? (logoImage.getWidth() >> 1) : 0;
        if (showUp && showDown) {
            g.drawImage(arrowImage, centerX + xOffset, y, 17);
            return;
        }
        // Only one half of the arrow image is shown
        final int halfWidth = arrowImage.getWidth() / 2;
        g.setClip(centerX + xOffset - halfWidth / 2, y, halfWidth,
                  arrowImage.getHeight());
        g.drawImage(arrowImage,
                    centerX + xOffset - halfWidth / 2 - (showUp ? 0 : halfWidth),
                    y, 20);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Text panel used by the about, help, exit and more-games screens and by the message steps. It
     * draws the frame, the title, and the wrapped lines between just below the title and 80 pixels
     * above the bottom. Nothing is drawn while the step is 0.
     */
    private final void drawPanel(final Graphics g) {
        if (stateStep == 0) {
            return;
        }
        drawFrame(g);
        final int xOffset = (logoImage != null)
                ? (logoImage.getWidth() >> 1) : 0;
        drawListItems(g, centerX + xOffset, 45 + BitmapFont.lineHeight(0),
                      screenHeight - 80, 1);
    }

    /**
     * Draws one page of listItems from listOffset. The page size is computed here once per text,
     * from the height and line height, and is then reused by scrollList. Short texts are centred
     * vertically. The anchor keeps only the horizontal bits (mask 0xD) of the given anchor and
     * forces TOP, so 1 becomes 17.
     */
    private static void drawListItems(final Graphics g, final int x,
                                      final int topY, final int bottomY, final int anchor) {
        if (listItems == null || listItems[0] == null) {
            return;
        }
        final int lineHeight = listItems[0].lineHeight() + 0;
        if (visibleCount == 0) {
            visibleCount = (bottomY - topY + 0) / lineHeight;
        }
        int y = topY + (bottomY - topY - visibleCount * lineHeight + 0 >> 1);
        if (listItems.length < visibleCount) {
            y += (visibleCount - listItems.length) * lineHeight / 2;
        }
        int index = listOffset;
        int count = 0;
        while (index < listItems.length && count < visibleCount) {
            if (listItems[index] != null) {
                listItems[index].drawText(g, x, y, 0x10 | (0xD & anchor));
            }
            y += lineHeight;
            ++index;
            ++count;
        }
        drawScrollArrows(g, listOffset > 0,
                         listOffset >= 0 &&
                         listOffset < listItems.length - visibleCount, 3);
    }

    /**
     * Draws the background and title, then a rounded panel from y 45 down to 4 pixels above the
     * banner, with 4 pixel side margins and a doubled dark outline.
     */
    private final void drawFrame(final Graphics g) {
        drawBackground(g);
        drawTitle(g);
        final int x = 4;
        final int y = 45;
        final int w = screenWidth - x - 4;
        final int h = screenHeight - y - getBannerHeight() - 4;
        g.setColor(0);
        g.drawRoundRect(x, y, w, h, 4, 4);
        g.drawRoundRect(x + 1, y + 1, w, h, 4, 4);
        g.setColor(1789300);
        g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, 4, 4);
        g.setColor(752280);
        g.drawRoundRect(x + 1, y + 1, w - 2, h - 2, 4, 4);
    }

    private void drawTitle(final Graphics g) {
        drawTitleLabel(g, false);
    }

    /**
     * The title's bottom edge sits at y 43, just above the panel at y 45. The header image is
     * drawn only when requested, as on the settings screen.
     */
    private static void drawTitleLabel(final Graphics g, final boolean drawImage) {
        if (titleLabel != null) {
            if (headerImage != null && drawImage) {
                g.drawImage(headerImage, 0, titleLabel.lineHeight(), 20);
            }
            titleLabel.drawText(g, centerX, 43, 33);
        }
    }

    /**
     * Tiles the background across the whole screen from the top-left corner.
     */
    static void drawBackground(final Graphics g) {
        if (backgroundImage != null) {
            for (int x = 0; x < screenWidth; x += backgroundImage.getWidth()) {
                for (int y = 0; y < screenHeight;
                     y += backgroundImage.getHeight()) {
                    g.drawImage(backgroundImage, x, y, 20);
                }
            }
        }
    }

    /**
     * Two options: map (19) and shop (18). The key with bit 32 or the right tap returns to the
     * main menu and resets the remembered row.
     */
    private final void updatePlayMenu() {
        if (stateStep == 0) {
            final String[] options = {
                Texts.strings[19], Texts.strings[2]
            };
            ++stateStep;
            titleLabel = new BitmapFont(Texts.strings[1], 0);
            setMenu(options, playMenuChoice);
            setTexts(Texts.strings[101], Texts.strings[103]);
        } else {
            handleMenuSelection();
            int touchActive = 0;
            System.out.println("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
            final int touchIndex = getTouchedIndex();
            if (touchIndex >= 0 && touchIndex < menuItems.length) {
                selectedIndex = touchIndex;
                touchActive = 1;
            }

            if ((pressedKeys & 0x20) != 0 || isRightSoftTapped()) {
                playMenuChoice = 0;
                setScreenWithTexts(2, Texts.strings[101], null);
            } else {
                final int gameActionsMask = 0x1090;
                if ((pressedKeys & gameActionsMask) != 0 || isLeftSoftTapped()
                        || touchActive != 0) {
                    playMenuChoice = selectedIndex;
                    switch (selectedIndex) {
                        case 0: {
                            setScreenWithTexts(19, null, null);
                            break;
                        }
                        case 1: {
                            setScreenWithTexts(18, null, null);
                            break;
                        }
                        default:
                            break;
                    }
                    needRepaint = true;
                }
            }
        }
    }

    private final void drawAbout(final Graphics g) {
        drawPanel(g);
    }

    private void drawHelp(final Graphics g) {
        drawPanel(g);
    }

    private final void drawPlayMenu(final Graphics g) {
        drawBottomMenu(g);
    }

    private final void drawRecordsMenu(final Graphics g) {
        drawBottomMenu(g);
    }

    /**
     * With no total score, only the online option (text 6) is offered, and row 0 opens the online
     * screen (27). Otherwise row 0 opens local records (26) and row 1 online records.
     */
    private final void updateRecordsMenu() {
        if (stateStep == 0) {
            recordsMenuChoice = 0;
            final String[] bothOptions = {
                Texts.strings[5], Texts.strings[6]
            };
            final String[] singleOption = {
                Texts.strings[6]
            };
            final String[] reverseSingle = new String[]{
                Texts.strings[5]
            };
            ++stateStep;
            titleLabel = new BitmapFont(Texts.strings[4], 0);
            if (totalScore != 0) {
                setMenu(bothOptions, recordsMenuChoice);
            } else {
                setMenu(singleOption, recordsMenuChoice);
            }
            setTexts(Texts.strings[101], Texts.strings[103]);
        } else {
            handleMenuSelection();
            int touchActive = 0;
            final int touchIndex = getTouchedIndex();
            if (touchIndex >= 0 && touchIndex < menuItems.length) {
                selectedIndex = touchIndex;
                touchActive = 1;
            }
            if ((pressedKeys & 0x20) != 0 || isRightSoftTapped()) {
                setScreenWithTexts(2, Texts.strings[101], null);
            } else {
                final int gameActionsMask = 0x1090;
                if ((pressedKeys & gameActionsMask) != 0 || isLeftSoftTapped()
                        || touchActive != 0) {
                    recordsMenuChoice = selectedIndex;
                    if (totalScore != 0) {
                        if (selectedIndex == 0) {
                            setScreenWithTexts(26, null, null);
                        } else {
                            setScreenWithTexts(27, null, null);
                        }
                    } else if (selectedIndex == 0) {
                        setScreenWithTexts(27, null, null);
                    }
                    needRepaint = true;
                }
            }
        }
    }

    /**
     * Pause menu over a running game. Row 0 restores the saved screen, step and labels, resumes
     * the scene and restarts the track matching the panel state (4, 6, 5, or 3 by default). Rows 1
     * and 2 discard the game and open the map or the shop. Any other row discards it and returns
     * to the main menu.
     */
    private final void updateResumeMenu() {
        // The pause menu never shows the dialog, so any dialog raised by a hide event on this
        // screen is dropped here.
        showingDialog = false;
        if (stateStep == 0) {
            SoundManager.stopCurrent();
            pauseChoice = 0;
            String[] items = {
                Texts.strings[15], Texts.strings[3], Texts.strings[2], Texts.strings[18]
            };
            titleLabel = new BitmapFont(Texts.strings[108], 0);
            setMenu(items, pauseChoice);
            setTexts(Texts.strings[101], Texts.strings[113]);
            ++stateStep;
            needRepaint = true;
        } else {
            handleMenuSelection();
            int touchActive = 0;
            final int touchIndex = getTouchedIndex();
            if (touchIndex >= 0 && touchIndex < menuItems.length) {
                selectedIndex = touchIndex;
                touchActive = 1;
            }
            if ((pressedKeys & 0x20) != 0 || isRightSoftTapped()) {
                setScreenWithTexts(2, Texts.strings[101], null);
            } else {
                final int menuActionsMask = 0x1090;
                if ((pressedKeys & menuActionsMask) != 0 || isLeftSoftTapped()
                        || touchActive != 0) {

                    pauseChoice = selectedIndex;
                    switch (pauseChoice) {
                        case 0: {
                            // Restoring the saved nonzero step keeps updateGame from building a
                            // new Scene.
                            screenState = savedState;
                            stateStep = savedStep;
                            clearSavedState();
                            needRepaint = true;
                            gameScreen.resume();
                            setTexts(savedTopText, savedBottomText);
                            if (gameScreen.panel.state == 5) {
                                SoundManager.play(4);
                            } else if (gameScreen.panel.state == 7) {
                                SoundManager.play(6);
                            } else if (gameScreen.panel.state == 6) {
                                SoundManager.play(5);
                            } else {
                                SoundManager.play(3);
                            }
                            break;
                        }
                        case 1: {
                            gameScreen.dispose();
                            gameScreen = null;
                            needRepaint = true;
                            setScreenWithTexts(19, null, null);
                            break;
                        }
                        case 2: {
                            gameScreen.dispose();
                            gameScreen = null;
                            needRepaint = true;
                            setScreenWithTexts(18, null, null);
                            break;
                        }
                        default: {
                            gameScreen.dispose();
                            gameScreen = null;
                            needRepaint = true;
                            setScreenWithTexts(2, Texts.strings[101], null);
                            clearSavedState();
                            break;
                        }
                    }
                    needRepaint = true;
                }
            }
        }
    }

    private final void drawResumeMenu(final Graphics g) {
        drawBottomMenu(g);
    }

    /**
     * Shared layout of the plain menu screens: rows run from two title line heights below the top
     * to two banner heights above the bottom.
     */
    private final void drawBottomMenu(final Graphics g) {
        drawBackground(g);
        drawTitle(g);
        drawMenu(g, BitmapFont.lineHeight(0) * 2,
                 screenHeight - 2 * getBannerHeight() + 2);
    }

    /**
     * Step 0 frees menu images, builds the shop and starts track 1. Later frames pass the new key
     * presses to the shop. The key with bit 32 or the right tap goes back to the play menu with
     * track 0 and releases the shop images.
     */
    private final void updateShop() {
        if (stateStep == 0) {
            clearImages();
            setTexts(Texts.strings[142], Texts.strings[103]);
            shopScreen = new ShopPanel();
            ++stateStep;
            needRepaint = true;
            SoundManager.play(1);
            return;
        }
        needRepaint = true;
        shopScreen.input(pressedKeys);
        if ((pressedKeys & 0x20) != 0 || isRightSoftTapped()) {
            SoundManager.stopCurrent();
            SoundManager.play(0);
            setScreenWithTexts(17, Texts.strings[101], null);
            ShopPanel.releaseImages();
            shopScreen = null;
            System.gc();
            Thread.yield();
        }
    }

    private final void drawShop(final Graphics g) {
        if (shopScreen != null) {
            shopScreen.draw(g);
        }
    }

    /**
     * Step 0 frees images, builds the level map and starts track 2. Later the map gets each
     * frame's time and key presses. Confirming an enabled level starts the game (3) with the game
     * soft labels, and back returns to the play menu with track 0. The map is released either way.
     */
    private final void updateMap(final int timeStep) {
        if (stateStep == 0) {
            clearImages();
            setTexts(Texts.strings[1], Texts.strings[103]);
            mapScreen = new LevelMenu();
            ++stateStep;
            needRepaint = true;
            SoundManager.play(2);
            return;
        }
        needRepaint = true;
        mapScreen.update(timeStep, pressedKeys);
        if ((pressedKeys & 0x20) == 0 && !isRightSoftTapped()) {
            if (((pressedKeys & 0x1090) != 0 || isLeftSoftTapped())
                    && LevelMenu.isSelectedEnabled()) {
                SoundManager.stopCurrent();
                setScreenWithTexts(3, null, null);
                // This setTexts call replaces the null labels set by the screen switch just before
                // it.
                setTexts(Texts.strings[67], Texts.strings[113]);
                mapScreen.release();
                mapScreen = null;
                System.gc();
                Thread.yield();
            }
            return;
        }
        SoundManager.stopCurrent();
        setScreenWithTexts(17, Texts.strings[101], null);
        SoundManager.play(0);
        mapScreen.release();
        mapScreen = null;
        System.gc();
        Thread.yield();
    }

    private final void drawMap(final Graphics g) {
        if (mapScreen != null) {
            mapScreen.paint(g);
        }
    }

    /**
     * Step 0 asks the MIDlet to open the site; unless the call left siteRequestFailed set, the
     * menu returns at once. After a failure, step 1 shows text 128 and falls through to step 2,
     * which pages it. Back leads to step 3, which loads the site URL and shows it as text, and
     * back at step 4 returns to the menu.
     */
    private static void updateMoreGames() {
        switch (stateStep) {
            case 0:
                siteRequestFailed = false;
                SoundManager.stopCurrent();
                GMidlet.running.openSite();
                if (!siteRequestFailed) {
                    setScreenWithTexts(2, Texts.strings[101], null);
                    return;
                }
                ++stateStep;
                return;
            case 1:
                setListAndTitle(null, Texts.strings[128]);
                setTexts(null, Texts.strings[109]);
                ++stateStep;
                needRepaint = true;
                // falls through
            case 2:
                scrollList(listItems, visibleCount);
                if ((pressedKeys & 0x20) != 0 || isRightSoftTapped()) {
                    clearList();
                    ++stateStep;
                    return;
                }
                break;
            case 3:
                GMidlet.running.loadSiteUrl();
                setListAndTitle(Texts.strings[17],
                                new StringBuffer().append(Texts.strings[129]).
                                append(GMidlet.siteUrl).toString());
                setTexts(null, Texts.strings[103]);
                ++stateStep;
                needRepaint = true;
                return;
            case 4:
                scrollList(listItems, visibleCount);
                if ((pressedKeys & 0x20) == 0 && !isRightSoftTapped()) {
                    break;
                }
                clearList();
                setScreenWithTexts(2, null, null);
                break;
            default:
                break;
        }
    }

    private final void drawMoreGames(final Graphics g) {
        drawPanel(g);
    }

    /**
     * Confirmation before leaving. A key with bit 16, 128 or 4096, or the left tap, sets state -1,
     * which ends run's loop, saves and destroys the MIDlet. The key with bit 32 or the right tap
     * returns to the menu.
     */
    private static void updateExit() {
        if (stateStep == 0) {
            setListAndTitle(Texts.strings[9], Texts.strings[132]);
            setTexts(Texts.strings[106], Texts.strings[107]);
            ++stateStep;
            return;
        }
        scrollList(listItems, visibleCount);

        final int menuExitMask = 0x1090;
        if ((pressedKeys & menuExitMask) != 0 || isLeftSoftTapped()) {
            SoundManager.stopCurrent();
            clearList();
            setScreenWithTexts(-1, null, null);
        }
        if ((pressedKeys & 0x20) != 0 || isRightSoftTapped()) {
            clearList();
            setScreenWithTexts(2, Texts.strings[101], null);
        }
    }

    /**
     * Shows texts 135 and 136 as one scrolling panel until back is pressed.
     */
    private static void updateAbout() {
        if (stateStep == 0) {
            setListAndTitle(Texts.strings[8],
                            new StringBuffer().append(Texts.strings[135]).
                            append(Texts.strings[136]).toString());
            setTexts(null, Texts.strings[103]);
            ++stateStep;
        } else {
            scrollList(listItems, visibleCount);
            if ((pressedKeys & 0x20) != 0 || isRightSoftTapped()) {
                clearList();
                setScreenWithTexts(2, Texts.strings[101], null);
            }
        }
    }

    /**
     * Help text with the version. The loop lets the key handling below reset the step and rebuild
     * the text within the same frame. userIdText is emptied on every call but read only while
     * rebuilding at step 0, so a rebuilt text keeps the id.
     */
    private static void updateHelp() {
        userIdText = "";
        while (true) {
            if (stateStep == 0) {
                final StringBuffer sb = new StringBuffer();
                sb.append(Texts.strings[137]).append("\n").append(Texts.strings[138]);
                sb.append(" ").append(GMidlet.version).append(userIdText).
                        append("\n");
                sb.append(Texts.strings[140]);
                setListAndTitle(Texts.strings[11], sb.toString());
                setTexts(null, Texts.strings[103]);
                ++stateStep;
                return;
            }
            scrollList(listItems, visibleCount);
            if ((pressedKeys & 0x20) != 0 || isRightSoftTapped()) {
                clearList();
                setScreenWithTexts(2, Texts.strings[101], null);
            }
            if ((pressedKeys & 0x2000) == 0 && !isLeftSoftTapped()) {
                return;
            }
            // Key 6 rebuilds the text with the user id shown
            userIdText = new StringBuffer().append("").append(userId).toString();
            // Kind-3 codes in updateCodeEntry pay out only while sms3Count is above 0, so this
            // first view of the id allows one of them.
            if (sms3Count == 0) {
                ++sms3Count;
            }
            stateStep = 0;
            clearPointer();
        }
    }

    /**
     * Step 0 offers sound and vibration, plus a language reset unless country and language are
     * both already unset. Activating a row toggles sound, muting it or playing track 0 at once, or
     * toggles vibration. The reset sets both indices to -1 and saves, so the next start opens the
     * language screen, and the menu shrinks to two rows. The key with bit 32 or the right tap
     * returns to the main menu.
     */
    private final void updateSettings() {
        if (stateStep == 0) {
            ++stateStep;
            needRepaint = true;
            settingsChoice = 0;
            titleLabel = new BitmapFont(Texts.strings[7], 0);
            if (countryIndex == -1 & languageIndex == -1) {
                settingsTexts = new String[2];
            } else {
                settingsTexts = new String[3];
            }
            refreshSettingsTexts();
        } else {
            handleMenuSelection();
            int touchActive = 0;
            final int touchIndex = getTouchedIndex();
            if (touchIndex >= 0 && touchIndex < menuItems.length) {
                selectedIndex = touchIndex;
                touchActive = 1;
            }
            if ((pressedKeys & 0x1090) != 0 || isLeftSoftTapped()
                    || touchActive != 0) {
                settingsChoice = selectedIndex;
                switch (selectedIndex) {
                    case 0: {
                        soundOn = !soundOn;
                        if (soundOn) {
                            SoundManager.enable();
                            SoundManager.play(0);
                        } else {
                            SoundManager.stopCurrent();
                            SoundManager.disable();
                        }
                        break;
                    }
                    case 1: {
                        vibrationOn = !vibrationOn;
                        break;
                    }
                    case 2: {
                        countryIndex = -1;
                        languageIndex = -1;
                        saveParams();
                        // After a reset the highlight moves to row 1, the last of the two
                        // remaining rows.
                        selectedIndex = 1;
                        settingsTexts = new String[2];
                        refreshSettingsTexts();
                        break;
                    }
                    default:
                        break;
                }
                // Rebuilds the labels after a toggle so the on or off text matches the new value.
                refreshSettingsTexts();
            }
            if ((pressedKeys & 0x20) != 0 || isRightSoftTapped()) {
                setScreenWithTexts(2, Texts.strings[101], null);
            }
        }
    }

    /**
     * Rebuilds the labels with the on and off texts 13 and 14 and reapplies them with setMenu,
     * keeping the highlighted row. The third label is the localized reset text for the current
     * language.
     */
    private void refreshSettingsTexts() {
        if (settingsTexts != null) {
            settingsTexts[0] = new StringBuffer().append(Texts.strings[12]).append(" ").
                    append(
                    Texts.strings[soundOn ? 13 : 14]).toString();
            settingsTexts[1] = new StringBuffer().append(Texts.strings[144]).append(" ").
                    append(
                    Texts.strings[vibrationOn ? 13 : 14]).toString();
            if (settingsTexts.length > 2) {
                settingsTexts[2] = resetLanguageTexts[languageIndex];
            }
            setMenu(settingsTexts, settingsChoice);
            needRepaint = true;
        }
    }

    /**
     * Step 0 frees images, stops sound, builds the Scene and waits 200 ms. Later frames hand the
     * scene the frame time and the held, new and released key masks.
     */
    private final void updateGame(final int timeStep) {
        if (stateStep == 0) {
            clearImages();
            SoundManager.stopCurrent();
            System.gc();
            Thread.yield();
            gameScreen = new Scene(this);
            ++stateStep;
            needRepaint = true;
            keyReleased(pressedKeys);
            try {
                Thread.sleep(200L);
            } catch (Exception ex) {
            }

        } else if (gameScreen != null) {
            gameScreen.handleInput(timeStep, heldKeys, pressedKeys,
                                   releasedKeys);
            needRepaint = true;
        }
    }

    private final void drawTitleScreen(final Graphics g) {
        drawBackground(g);
        if (logoImage != null) {
            g.drawImage(logoImage, centerX, centerY / 2, 3);
        }
        if (titleLabel != null) {
            titleLabel.drawText(g, centerX, centerY, 17);
        }
    }

    /**
     * Blinking prompt: it shows once the timer is negative, during the first 300 ms of each
     * following second, because Java's remainder keeps the sign of the dividend. At -1250 the
     * remainder is -250 and the prompt shows; at -1500 it is -500 and the prompt is hidden.
     */
    private static void drawSplash(final Graphics g) {
        if (logoImage != null) {
            g.drawImage(logoImage, 0, 0, 20);
        }
        if (splashTimer < 0 && splashTimer % 1000 > -300 &&
                titleLabel != null) {
            titleLabel.drawText(g, centerX, screenHeight - rowHeight, 33);
        }
    }

    /**
     * The title image is centred at the top, half a line down. Menu rows fill the space from its
     * bottom to two banner heights above the bottom of the screen.
     */
    private final void drawMainMenu(final Graphics g) {
        drawBackground(g);
        int menuTop = 0;
        if (titleImage != null) {
            final int y = BitmapFont.lineHeight(0) / 2;
            g.drawImage(titleImage, centerX, y, 17);
            menuTop = y + titleImage.getHeight();
        }
        drawMenu(g, menuTop,
                 screenHeight - 2 * getBannerHeight() + 2);
    }

    private final void drawExit(final Graphics g) {
        drawPanel(g);
    }

    private final void drawSettings(final Graphics g) {
        drawBackground(g);
        drawTitleLabel(g, true);
        drawMenu(g, 2, screenHeight - 40 - 40);
    }

    private final void drawGameScreen(final Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        if (gameScreen != null) {
            gameScreen.paint(g);
        }
    }

    /**
     * Rebuilds menuItems as font-0 labels, which menuLineHeight assumes, and sets the highlight to
     * choice.
     */
    private static void setMenu(final String[] items, final int choice) {
        if (menuItems != null) {
            for (int i = 0; i < menuItems.length; ++i) {
                menuItems[i] = null;
            }
            menuItems = null;
        }
        menuItems = new BitmapFont[items.length];
        for (int i = 0; i < menuItems.length; ++i) {
            menuItems[i] = new BitmapFont(items[i], 0);
        }
        selectedIndex = choice;
    }

    /**
     * Online table rows: a rank, name and score for each slot, with empty notes. Both arrays need
     * as many entries as highScores.
     */
    private static void setScoreRows(final String[] names, final String[] scores) {
        listItems = new BitmapFont[names.length];
        rowNames = new BitmapFont[names.length];
        rowValues = new BitmapFont[names.length];
        rowNotes = new BitmapFont[names.length];
        for (int i = 0; i < highScores.length; ++i) {
            listItems[i] = new BitmapFont(new StringBuffer().append("").append(i + 1).
                    append(".").toString(), 1);
            rowNames[i] = new BitmapFont(names[i], 0);
            rowValues[i] = new BitmapFont(scores[i], 0);
            rowNotes[i] = new BitmapFont("", 1);
        }
    }

    /**
     * Local table rows: the rank, the type's name (text 97 plus type), the score and the date it
     * was set.
     */
    private void buildRecordRows() {
        listItems = new BitmapFont[highScores.length];
        rowNames = new BitmapFont[highScores.length];
        rowValues = new BitmapFont[highScores.length];
        rowNotes = new BitmapFont[highScores.length];
        for (int i = 0; i < highScores.length; ++i) {
            listItems[i] = new BitmapFont(new StringBuffer().append("").append(i + 1).
                    append(".").toString(), 1);
            rowNames[i] = new BitmapFont(Texts.strings[97 + highScoreTypes[i]], 0);
            rowValues[i] = new BitmapFont(new StringBuffer().append("").
                    append(highScores[i]).toString(), 1);
            rowNotes[i] = new BitmapFont(formatDate(highScoreTimes[i]), 1);
        }
    }

    /**
     * Draws six boxes, one per character, outlines the cursor box in a different colour, and
     * stores the box position for touch hit tests. With a 14 pixel 'W', the first box starts 54
     * pixels left of centre and the boxes step by 18. Expects a playerName of six characters, as
     * the default has.
     */
    private void drawNameEntry(final Graphics g) {
        drawFrame(g);
        final int boxHeight = BitmapFont.lineHeight(0) + 2;
        final int cellWidth = BitmapFont.charAdvance('W', 0);
        int x = centerX - (cellWidth + 4) * 3;
        final int y = centerY / 2;
        nameTitle.drawText(g, centerX - 1, y, 33);
        nameBoxX = x;
        nameBoxY = y;
        nameCellWidth = cellWidth + 4;
        nameBoxHeight = boxHeight;
        for (int i = 0; i < 6; ++i) {
            g.setColor(2831954);
            g.fillRect(x - 1, y - 1, cellWidth + 2, boxHeight + 2);
            g.setColor(i == nameCursor ? 16777215 : 1597829);
            g.drawRect(x - 1, y - 1, cellWidth + 2, boxHeight + 2);
            nameLabel.drawAligned(g, i, x + cellWidth / 2, y, 17);
            x += cellWidth + 4;
        }
        nameHint.drawText(g, centerX - 1, y + centerY / 4, 17);
        nameScoreLabel.drawText(g, centerX - 1, y + boxHeight + centerY / 4, 17);
    }

    /**
     * Online score screen. Step 0 summarises the total and best score, showing the best as ---
     * while it holds 9999999, the unset value. Step 1 pages the summary, and confirm opens the
     * name editor (2). Step 2 sends the request, step 3 waits for and parses the reply, and step 4
     * shows an error. Step 5 shows the table, where confirm starts again. Back returns to the
     * records menu.
     */
    private final void updateOnlineRecords(final int timeStep) {
        switch (stateStep) {
            case 0:
                if (bestScore != 9999999 && totalScore > 0) {
                    setListAndTitle(Texts.strings[6],
                            new StringBuffer().append(Texts.strings[44]).append(" ").
                            append(totalScore).append("\n\n").append(Texts.strings[45]).
                            append(" ").append(bestScore).toString());
                } else {
                    setListAndTitle(Texts.strings[6],
                            new StringBuffer().append(Texts.strings[44]).append(" ").
                            append(totalScore).append("\n\n").append(Texts.strings[45]).
                            append(" ---").toString());
                }
                setTexts(Texts.strings[47], Texts.strings[103]);
                ++stateStep;
                needRepaint = true;
                return;
            case 1:
                scrollList(listItems, visibleCount);
                if ((pressedKeys & 0x1090) != 0 || isLeftSoftTapped()) {
                    nameTitle = new BitmapFont(Texts.strings[48], 0);
                    nameLabel = new BitmapFont(playerName, 0);
                    nameHint = new BitmapFont(Texts.strings[49], 0);
                    // Scores above 1000 are split into kilograms and grams: 2345 gives "2 kg 345
                    // g", but exactly 1000 is still shown as "1000 g".
                    if (totalScore > 1000) {
                        nameScoreLabel = new BitmapFont(new StringBuffer().append("").
                                append(totalScore / 1000).append(" kg ").
                                append(totalScore % 1000).append(" g").toString(), 0);
                    } else {
                        nameScoreLabel = new BitmapFont(new StringBuffer().append("").
                                append(totalScore).append(" g ").toString(), 0);
                    }
                    setTexts(Texts.strings[109], Texts.strings[103]);
                    ++stateStep;
                    clearPointer();
                }
                if ((pressedKeys & 0x20) == 0 && !isRightSoftTapped()) {
                    break;
                }
                clearList();
                setScreenWithTexts(25, Texts.strings[101], null);
                return;
            case 2: {
                int touchIdle = 1;
                int touchUp = 0;
                int touchDown = 0;
                // A touch on another cell moves the cursor there. On the cursor's own cell, a
                // touch above or below the boxes acts like up or down. With the boxes starting at
                // x 126 and 18 pixel cells, x 170 gives column 2.
                if (pointerX != -1 || pointerY != -1) {
                    touchIdle = 0;
                }
                if (touchIdle == 0 && pointerY < screenHeight - getBannerHeight()) {
                    final int column = Math.max(0, (pointerX - nameBoxX) / nameCellWidth);
                    final int cursor = Math.min(playerName.length() - 1, column);
                    if (nameCursor != cursor) {
                        nameCursor = cursor;
                    } else if (pointerY < nameBoxY) {
                        touchUp = 1;
                    } else if (pointerY > nameBoxY + nameBoxHeight) {
                        touchDown = 1;
                    }
                }
                // With no key or touch, the repeat timing is reset, so the next press acts at once
                // and repeats start slow again.
                if (pressedKeys == 0 && heldKeys == 0 && touchIdle != 0) {
                    repeatTicks = 0;
                    repeatInterval = 300;
                    return;
                }
                repeatTicks += timeStep;
                // The left keys (bits 4 and 2048) and right keys (bits 8 and 8192) move the
                // cursor, wrapping at both ends.
                if ((pressedKeys & 0x804) != 0 && --nameCursor < 0) {
                    nameCursor = playerName.length() - 1;
                }
                if ((pressedKeys & 0x2008) != 0 && ++nameCursor > playerName.length() - 1) {
                    nameCursor = 0;
                }
                // Held keys repeat faster the longer they are held
                if (touchUp != 0 && repeatTicks > repeatInterval
                        || (pressedKeys & 0x201) != 0
                        || (heldKeys & 0x201) != 0 && repeatTicks > repeatInterval) {
                    final char[] chars = playerName.toCharArray();
                    chars[nameCursor] = BitmapFont.nextChar(chars[nameCursor]);
                    playerName = new String(chars);
                    nameLabel.setText(playerName);
                    repeatTicks = 0;
                    // Each repeat shortens the interval by 20 ms down to 100, giving 300, 280 and
                    // so on, until 100 is reached after ten repeats.
                    if (repeatInterval > 100) {
                        repeatInterval -= 20;
                    }
                } else if (touchDown != 0 && repeatTicks > repeatInterval
                        || (pressedKeys & 0x8002) != 0
                        || (heldKeys & 0x8002) != 0 && repeatTicks > repeatInterval) {
                    final char[] chars = playerName.toCharArray();
                    chars[nameCursor] = BitmapFont.previousChar(chars[nameCursor]);
                    playerName = new String(chars);
                    nameLabel.setText(playerName);
                    repeatTicks = 0;
                    if (repeatInterval > 100) {
                        repeatInterval -= 20;
                    }
                }
                // Confirm builds the request from playerId, the URL-encoded name and totalScore,
                // then starts a NetThread. requestBusy keeps hide and show events from raising the
                // dialog meanwhile.
                if ((pressedKeys & 0x1090) != 0 || isLeftSoftTapped()) {
                    clearList();
                    setListAndTitle(Texts.strings[50], Texts.strings[51]);
                    setTexts(null, Texts.strings[102]);
                    final String base = new StringBuffer().
                            append("http://scores.example/script/getstat_en.php?").
                            append("id=").append(playerId).toString();
                    final String withName = new StringBuffer().append(base).
                            append("&name=").append(UrlEncoder.encode(playerName)).toString();
                    final String url = new StringBuffer().append(withName).
                            append("&score=").append(totalScore).toString();
                    requestBusy = true;
                    netThread = new NetThread(url);
                    netThread.start();
                    ++stateStep;
                    clearPointer();
                }
                if ((pressedKeys & 0x20) != 0 || isRightSoftTapped()) {
                    clearList();
                    setScreenWithTexts(25, Texts.strings[101], null);
                }
                needRepaint = true;
                return;
            }
            case 3:
                needRepaint = true;
                // While the thread runs, back drops the reference and leaves; the thread itself is
                // not stopped here.
                if (netThread.isAlive()) {
                    Thread.yield();
                    if ((pressedKeys & 0x20) == 0 && !isRightSoftTapped()) {
                        break;
                    }
                    netThread = null;
                    requestBusy = false;
                    clearList();
                    setScreenWithTexts(25, Texts.strings[101], null);
                    return;
                }
                requestBusy = false;
                if (netThread != null && !netThread.hasError()) {
                    final String response = netThread.getResponse();
                    String idText = "";
                    String bestText = "";
                    final String[] names = new String[10];
                    final String[] scores = new String[10];
                    int failed = 1;
                    try {
                        // FISHSTAT~id~best~name~score~...~
                        if (response.startsWith("FISHSTAT~")) {
                            final int start = "FISHSTAT~".length();
                            final int idEnd = response.indexOf('~', start);
                            idText = response.substring(start, idEnd);
                            final int bestStart = idEnd + 1;
                            int end = response.indexOf('~', bestStart);
                            bestText = response.substring(bestStart, end);
                            // Name and score pairs are read until the last '~' has been consumed.
                            // "FISHSTAT~42~500~ANN~900~BOB~800~" gives id 42, best 500, and the
                            // rows ANN 900 and BOB 800. More than ten pairs, or a missing '~',
                            // throws and leaves failed at 1.
                            int row = 0;
                            do {
                                final int nameStart = end + 1;
                                final int nameEnd = response.indexOf('~', nameStart);
                                names[row] = response.substring(nameStart, nameEnd);
                                final int scoreStart = nameEnd + 1;
                                end = response.indexOf('~', scoreStart);
                                scores[row] = response.substring(scoreStart, end);
                                ++row;
                            } while (response.lastIndexOf('~', response.length() - 1) > end);
                            failed = 0;
                        }
                    } catch (Exception ex) {
                    }
                    clearList();
                    // On success, the reply's best score and id replace the stored ones, and the
                    // table step (5) follows. A reply in any other form shows text 133 under title
                    // 54 at step 4, and a failed request shows text 53 under title 52 at the same
                    // step.
                    if (failed == 0) {
                        bestScore = Integer.parseInt(bestText);
                        playerId = Integer.parseInt(idText);
                        setListAndTitle(Texts.strings[6],
                                new StringBuffer().append(Texts.strings[44]).append("\n").
                                append(Texts.strings[45]).append(" ").append(bestText).toString());
                        setScoreRows(names, scores);
                        setTexts(Texts.strings[109], Texts.strings[102]);
                        stateStep += 2;
                    } else {
                        setListAndTitle(Texts.strings[54], Texts.strings[133]);
                        ++stateStep;
                    }
                } else {
                    clearList();
                    setListAndTitle(Texts.strings[52], Texts.strings[53]);
                    ++stateStep;
                }
                netThread = null;
                return;
            case 4:
                needRepaint = true;
                scrollList(listItems, visibleCount);
                if ((pressedKeys & 0x20) == 0 && !isRightSoftTapped()) {
                    break;
                }
                clearList();
                setScreenWithTexts(25, Texts.strings[101], null);
                return;
            case 5:
                needRepaint = true;
                scrollList(listItems, visibleCount);
                if ((pressedKeys & 0x20) != 0 || isRightSoftTapped()) {
                    clearList();
                    setScreenWithTexts(25, Texts.strings[101], null);
                }
                if ((pressedKeys & 0x1090) == 0 && !isLeftSoftTapped()) {
                    break;
                }
                stateStep = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Steps 1, 3 and 4 use the text panel, step 2 the name editor, and step 5 the online table
     * (mode 1).
     */
    private void drawOnlineRecords(final Graphics g) {
        switch (stateStep) {
            case 1:
                drawPanel(g);
                return;
            case 2:
                drawNameEntry(g);
                return;
            case 3:
            case 4:
                drawPanel(g);
                return;
            case 5:
                drawRecords(g, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the four type images from file 1 if they are missing, then builds the local table with
     * a fresh page size.
     */
    private final void loadRecordImages() {
        if (fishImages[0] == null) {
            fishImages[0] = loadImage(26369, 1787, 1);
        }
        if (fishImages[1] == null) {
            fishImages[1] = loadImage(28156, 2259, 1);
        }
        if (fishImages[2] == null) {
            fishImages[2] = loadImage(30415, 2682, 1);
        }
        if (fishImages[3] == null) {
            fishImages[3] = loadImage(33097, 4067, 1);
        }
        clearList();
        titleLabel = new BitmapFont(Texts.strings[5], 0);
        buildRecordRows();
        listOffset = 0;
        visibleCount = 0;
    }

    /**
     * Step 0 builds the local table. Step 1 pages it; confirm asks whether to reset (step 2), and
     * back returns to the records menu. Confirming at step 2 clears every record and totalScore,
     * calls ShopPanel.resetParameters, zeroes the shop money, saves, and rebuilds the table at
     * step 0. Back at step 2 returns to step 0 without clearing.
     */
    private final void updateLocalRecords() {
        switch (stateStep) {
            case 0:
                loadRecordImages();
                setTexts(Texts.strings[145], Texts.strings[103]);
                ++stateStep;
                needRepaint = true;
                return;
            case 1:
                scrollList(listItems, visibleCount);
                if ((pressedKeys & 0x1090) != 0 || isLeftSoftTapped()) {
                    clearList();
                    setListAndTitle(Texts.strings[146], Texts.strings[133]);
                    setTexts(Texts.strings[106], Texts.strings[107]);
                    ++stateStep;
                    clearPointer();
                }
                if ((pressedKeys & 0x20) == 0 && !isRightSoftTapped()) {
                    break;
                }
                clearList();
                setScreenWithTexts(25, null, null);
                return;
            case 2:
                if ((pressedKeys & 0x1090) != 0 || isLeftSoftTapped()) {
                    setTexts(Texts.strings[145], Texts.strings[103]);
                    stateStep = 0;
                    totalScore = 0;
                    for (int i = 0; i < highScores.length; ++i) {
                        highScores[i] = 0;
                        highScoreTypes[i] = 0;
                        highScoreTimes[i] = 0L;
                    }
                    ShopPanel.resetParameters();
                    ShopPanel.money = 0;
                    buildRecordRows();
                    saveParams();
                    clearPointer();
                }
                if ((pressedKeys & 0x20) == 0 && !isRightSoftTapped()) {
                    break;
                }
                setTexts(Texts.strings[145], Texts.strings[103]);
                clearList();
                stateStep = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Formats the time as day.month.year in the device's default time zone, without zero padding.
     * Calendar months count from 0, hence the +1.
     */
    private static String formatDate(final long time) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        return new StringBuffer().append("").append(day).append(".").append(month).
                append(".").append(year).toString();
    }

    /**
     * Draws one page of the record table inside the frame. Each row is at least five lines of the
     * rank font plus 3 pixels high; the page size is fixed on the first draw, and the rows spread
     * over the height. With the area bottom at 592 and 20 pixel lines, 546 / 103 gives 5 rows of
     * 109 pixels. Mode 0 (local) skips empty slots and adds the date and type image; mode 1
     * (online) draws every row.
     */
    private void drawRecords(final Graphics g, final int mode) {
        if (listItems != null && listItems[0] != null) {
            drawFrame(g);
            final int right = screenWidth - 4;
            final int bottom = screenHeight - getBannerHeight() - 8;
            final int minRowHeight = listItems[0].lineHeight() * 5 + 3;
            if (visibleCount == 0) {
                visibleCount = (bottom - 49 + 3) / minRowHeight;
            }
            final int step = (bottom - 49 + 3) / visibleCount;
            int y = 49 + (bottom - 49 - visibleCount * step + 3 >> 1);
            if (listItems.length < visibleCount) {
                y += (visibleCount - listItems.length) * step / 2;
            }
            int index = listOffset;
            int count = 0;
            for (; index < listItems.length && count < visibleCount; ++index, ++count) {
                if (listItems[index] != null) {
                    listItems[index].drawText(g, centerX * 11 / 10, y, 17);
                }
                // A separator bar is drawn above every row except the first on the page.
                if (count > 0) {
                    g.setColor(3355494);
                    g.fillRect(8, y - 3, screenWidth - 16, 3);
                    g.setColor(26265);
                    g.fillRect(8, y - 3 + 1, screenWidth - 16, 1);
                }
                if (mode == 1 || highScores[index] > 0) {
                    rowNames[index].drawText(g, 8, y, 20);
                    rowValues[index].drawText(g, right - 4, y, 24);
                    if (mode == 0) {
                        rowNotes[index].drawText(g, 8, y + step - 3, 36);
                    }
                    if (mode == 0 && highScoreTypes[index] >= 0) {
                        g.drawImage(fishImages[highScoreTypes[index]], centerX,
                                    y + step / 2, 3);
                    }
                }
                y += step;
            }
            drawScrollArrows(g, listOffset > 0,
                             listOffset >= 0 &&
                             listOffset < listItems.length - visibleCount, 3);
        }
    }

    private void drawLocalRecords(final Graphics g) {
        switch (stateStep) {
            case 1:
                drawRecords(g, 0);
                return;
            case 2:
                drawPanel(g);
                break;
            default:
                break;
        }
    }

    /**
     * Highest local score of the given type, or 0 when there is none.
     */
    static int bestScoreForType(final int type) {
        int best = 0;
        for (int i = 0; i < highScoreTypes.length; ++i) {
            if (highScoreTypes[i] == type && highScores[i] > best) {
                best = highScores[i];
            }
        }
        return best;
    }

    /**
     * Adds coins to the shop money and inserts the score before the first strictly lower entry,
     * shifting the rest down and dropping the tenth. A score not above any entry is not stored.
     * With 900, 500 and 300 at the top, a new 500 goes to slot 2 and the total becomes 1900.
     * totalScore is the sum of the top three, and everything is saved.
     */
    static void addScore(final int type, final int score, final int coins) {
        ShopPanel.money += coins;
        int pos = 0;
        while (pos < highScores.length) {
            if (highScores[pos] >= score) {
                ++pos;
                continue;
            }
            for (int i = highScores.length - 1; i > pos; --i) {
                highScores[i] = highScores[i - 1];
                highScoreTypes[i] = highScoreTypes[i - 1];
                highScoreTimes[i] = highScoreTimes[i - 1];
            }
            highScores[pos] = score;
            highScoreTypes[pos] = type;
            highScoreTimes[pos] = Calendar.getInstance().getTime().getTime();
            break;
        }
        totalScore = highScores[0] + highScores[1] + highScores[2];
        saveParams();
    }

    /**
     * Maps the current touch to a row of the last drawn menu, counting from the first shown row.
     * Returns -1 when there is no touch or it lies outside the rows. The result can exceed the
     * last row, so callers check it against menuItems.length.
     */
    private static int getTouchedIndex() {
        if (pointerX >= 0 && pointerY >= 0) {
            if (pointerY >= listTopY && pointerY <= listBottomY) {
                return (pointerY - listTopY) / menuLineHeight + listFirstIndex;
            }
            return -1;
        }
        return -1;
    }

    /**
     * The position is kept until release, so update code sees the touch on every frame while the
     * finger is down, unless it consumes the touch.
     */
    protected final void pointerPressed(final int x, final int y) {
        idleTime = 0L;
        pointerX = x;
        pointerY = y;
    }

    protected final void pointerReleased(final int x, final int y) {
        idleTime = 0L;
        pointerY = -1;
        pointerX = -1;
        dragY = -1;
        dragX = -1;
    }

    protected final void pointerDragged(final int x, final int y) {
        idleTime = 0L;
        dragX = x;
        dragY = y;
    }

    /**
     * Any active touch, wherever it is, counts as input for the dialog and the splash.
     */
    private static boolean isTouchPressed() {
        return pointerX >= 0 && pointerY >= 0;
    }

    /**
     * Soft-key taps are touches in the banner strip at the bottom: the left half for the left key
     * and the right half for the right key. With no banner loaded, the strip has no height, and
     * neither test matches points on the screen.
     */
    static boolean isLeftSoftTapped() {
        final int barHeight = getBannerHeight();
        return pointerX >= 0 && pointerX < centerX
                && pointerY > screenHeight - barHeight;
    }

    static boolean isRightSoftTapped() {
        final int barHeight = getBannerHeight();
        return pointerX >= centerX && pointerX <= screenWidth
                && pointerY > screenHeight - barHeight;
    }

    private static void clearPointer() {
        pointerY = -1;
        pointerX = -1;
        dragY = -1;
        dragX = -1;
    }

    // CRC-16/CCITT over the characters of the text
    private static int crc16(final String text) {
        // Starting from -1 behaves like 0xFFFF, because only the low 16 bits survive the first
        // step. Only the low byte of each character enters the sum, and after any character the
        // result is between 0 and 65535.
        int crc = -1;
        for (int i = 0; i < text.length(); ++i) {
            int x = ((crc >> 8) ^ text.charAt(i)) & 0xff;
            x ^= x >> 4;
            crc = ((crc << 8) ^ (x << 12) ^ (x << 5) ^ x) & 0xffff;
        }
        return crc;
    }

    /**
     * Code and payment screen. Step 0 shows the coin balance (shop money plus money plus bonus,
     * with the last two repeated in brackets) and builds the options. Step 1 starts a payment SMS
     * or the code entry (5), step 2 confirms, step 3 sends, and step 4 shows the result. Back at
     * step 2 or 5 returns to step 0; on other steps it returns to the main menu.
     */
    private void updateCodeEntry() {
        if (stateStep == 0) {
            paymentType = 0;
            ShopPanel.loadCoinImage();
            titleLabel = new BitmapFont(Texts.strings[27], 0);
            coinsLabel = new BitmapFont(new StringBuffer().append(Texts.strings[58]).
                    append(" ").append(ShopPanel.money + money + moneyBonus).
                    append("(").append(money + moneyBonus).append(")").toString(), 1);
            phoneDisplay = new BitmapFont("", 0);
            // Unregistered players without automatic registration get texts 20 and 22. Otherwise
            // only text 22 is offered while monetization is on, and no options at all when it is
            // off.
            if (registeredFlag == 0 && !registrationEnabled) {
                codeMenuTexts = new String[2];
                codeMenuTexts[0] = Texts.strings[20];
                codeMenuTexts[1] = Texts.strings[22];
            } else if (monetizationEnabled) {
                codeMenuTexts = new String[1];
                codeMenuTexts[0] = Texts.strings[22];
            } else {
                codeMenuTexts = new String[0];
            }
            setMenu(codeMenuTexts, codeMenuChoice);
            setTexts(Texts.strings[101], Texts.strings[103]);
            needRepaint = true;
            ++stateStep;
        }
        switch (stateStep) {
            case 1: {
                handleMenuSelection();
                int touchActive = 0;
                final int touchIndex = getTouchedIndex();
                if (touchIndex >= 0 && touchIndex < menuItems.length) {
                    selectedIndex = touchIndex;
                    touchActive = 1;
                }
                if ((pressedKeys & 0x1090) != 0 || isLeftSoftTapped()
                        || touchActive != 0) {
                    codeMenuChoice = selectedIndex;
                    final String paymentTitle = Texts.strings[57];
                    // Menu rows map to option numbers. For an unregistered player, row 0 is option
                    // 0 and row 1 is option 1; a registered player's single row is option 1.
                    // Options 2 and up open the sixteen-digit code entry.
                    final int option = registeredFlag == 0 ? codeMenuChoice : codeMenuChoice + 1;
                    if (option >= 2) {
                        phoneBuffer = "";
                        phoneSlots = new BitmapFont[4];
                        for (int i = 0; i < phoneSlots.length; ++i) {
                            phoneSlots[i] = new BitmapFont(phoneBuffer, 0);
                        }
                        phoneTitle = new BitmapFont(Texts.strings[30], 0);
                        setTexts(null, Texts.strings[103]);
                        stateStep = 5;
                        needRepaint = true;
                        return;
                    }
                    System.out.println(new StringBuffer().append("smsText=").append(smsBody).toString());
                    // The country's SMS number becomes all three send addresses used by GMidlet
                    // before the payment text is shown.
                    final String number = smsText;
                    GMidlet.partnerSmsAddress = number;
                    GMidlet.altSmsAddress = number;
                    GMidlet.defaultSmsAddress = number;
                    final String text = new StringBuffer().append(paymentTitle).append("\n").
                            append(paymentText).toString();
                    paymentType = option <= 1 ? option : 3;
                    GMidlet.smsText = smsBody;
                    System.out.println(new StringBuffer().append("smsText=").append(smsBody).toString());
                    needRepaint = true;
                    setListAndTitle(null, text);
                    setTexts(Texts.strings[141], Texts.strings[114]);
                    ++stateStep;
                    clearPointer();
                }
                needRepaint = true;
                break;
            }
            case 2:
                scrollList(listItems, visibleCount);
                if ((pressedKeys & 0x20) == 0 && !isRightSoftTapped()) {
                    if ((pressedKeys & 0x1090) == 0 && !isLeftSoftTapped()) {
                        break;
                    }
                    setListAndTitle(null, Texts.strings[125]);
                    ++stateStep;
                    needRepaint = true;
                    clearPointer();
                    break;
                }
                stateStep = 0;
                clearPointer();
                return;
            case 3:
                // netBusy stops a second send while this one blocks and keeps hide and show events
                // from raising the dialog. A successful send of kind 1 adds 20000 money and counts
                // one pending code of kind 1. Kind 3 counts one code of kind 3, and kind 0 marks
                // the player registered. Every outcome is saved.
                if (!netBusy) {
                    netBusy = true;
                    if (GMidlet.sendBySlot(paymentType)) {
                        setListAndTitle(null, Texts.strings[126]);
                        if (paymentType == 1) {
                            ++monetokCount;
                            System.out.println("+20000 monetok");
                            money += 20000;
                        } else if (paymentType == 3) {
                            ++sms3Count;
                            System.out.println("SMS_3");
                        } else {
                            System.out.println("Zaregistrirovano! )) ");
                            userId = 1;
                            registeredFlag = 1;
                        }
                        saveParams();
                    } else {
                        setListAndTitle(null, Texts.strings[127]);
                    }
                    netBusy = false;
                    needRepaint = true;
                    setTexts(null, Texts.strings[114]);
                    ++stateStep;
                }
                break;
            case 4:
                scrollList(listItems, visibleCount);
                break;
            case 5:
                // Code entry. While a result is shown, confirm clears the digits and the message
                // for a new try. Star and pound delete, and digit keys append up to sixteen
                // digits. On screens without automatic registration, a touch on the keypad row
                // does the same, with keys 10 and 11 deleting. After any change the four groups
                // and the confirm label are updated and the frame ends, so a change and a check
                // never happen in the same frame.
                if ((pressedKeys & 0x20) == 0 && !isRightSoftTapped()) {
                    if (phoneCode.length() != 0
                            && ((pressedKeys & 0x1090) != 0 || isLeftSoftTapped())) {
                        phoneBuffer = "";
                        phoneSlots[0].setText(phoneBuffer);
                        phoneSlots[1].setText(phoneBuffer);
                        phoneSlots[2].setText(phoneBuffer);
                        phoneSlots[3].setText(phoneBuffer);
                        phoneCode = "";
                        phoneDisplay.setText(phoneCode);
                        setTexts(null, Texts.strings[103]);
                        needRepaint = true;
                        clearPointer();
                        return;
                    }
                    if ((pressedKeys & 0xc0000) != 0 && phoneBuffer.length() > 0) {
                        phoneBuffer = phoneBuffer.substring(0, phoneBuffer.length() - 1);
                        needRepaint = true;
                    }
                    if (phoneBuffer.length() < 16 && (pressedKeys & 0x3ff00) != 0) {
                        if ((pressedKeys & 0x20000) != 0) {
                            phoneBuffer = phoneBuffer + "0";
                        } else if ((pressedKeys & 0x100) != 0) {
                            phoneBuffer = phoneBuffer + "1";
                        } else if ((pressedKeys & 0x200) != 0) {
                            phoneBuffer = phoneBuffer + "2";
                        } else if ((pressedKeys & 0x400) != 0) {
                            phoneBuffer = phoneBuffer + "3";
                        } else if ((pressedKeys & 0x800) != 0) {
                            phoneBuffer = phoneBuffer + "4";
                        } else if ((pressedKeys & 0x1000) != 0) {
                            phoneBuffer = phoneBuffer + "5";
                        } else if ((pressedKeys & 0x2000) != 0) {
                            phoneBuffer = phoneBuffer + "6";
                        } else if ((pressedKeys & 0x4000) != 0) {
                            phoneBuffer = phoneBuffer + "7";
                        } else if ((pressedKeys & 0x8000) != 0) {
                            phoneBuffer = phoneBuffer + "8";
                        } else if ((pressedKeys & 0x10000) != 0) {
                            phoneBuffer = phoneBuffer + "9";
                        }
                        needRepaint = true;
                    }
                    if (!registrationEnabled && pointerX != -1 && pointerY != -1
                            && pointerY < screenHeight - getBannerHeight()) {
                        // The touch row mirrors drawCodeEntry: twelve keys, each twice the width
                        // of '4', centred at three quarters of the height. With 20 pixel keys the
                        // row starts 120 pixels left of centre, and a touch 45 pixels into it hits
                        // key 2.
                        final int keyWidth = BitmapFont.charAdvance('4', 0) * 2;
                        final int keysX = centerX - digitKeypad.length() * keyWidth / 2;
                        final int keysY = 3 * screenHeight / 4;
                        if (pointerX >= keysX && pointerX <= keysX + keyWidth * digitKeypad.length()
                                && pointerY >= keysY && pointerY <= keysY + digitKeypad.lineHeight()) {
                            final int key = Math.max(0, (pointerX - keysX) / keyWidth);
                            if (key <= 9 && phoneBuffer.length() < 16) {
                                phoneBuffer = phoneBuffer + key;
                            } else if (key > 9 && phoneBuffer.length() > 0) {
                                phoneBuffer = phoneBuffer.substring(0, phoneBuffer.length() - 1);
                            }
                            pointerX = -1;
                            pointerY = -1;
                            needRepaint = true;
                        }
                        clearPointer();
                    }
                    if (needRepaint) {
                        final int length = phoneBuffer.length();
                        setTexts(length == 16 ? Texts.strings[109] : null, Texts.strings[103]);
                        phoneSlots[0].setText(phoneBuffer.substring(0, Math.min(length, 4)));
                        phoneSlots[1].setText(phoneBuffer.substring(Math.min(length, 4), Math.min(length, 8)));
                        phoneSlots[2].setText(phoneBuffer.substring(Math.min(length, 8), Math.min(length, 12)));
                        phoneSlots[3].setText(phoneBuffer.substring(Math.min(length, 12), Math.min(length, 16)));
                        return;
                    }
                    // Only a full sixteen-digit entry can be checked.
                    if (phoneBuffer.length() == 16
                            && ((pressedKeys & 0x1090) != 0 || isLeftSoftTapped())) {
                        // Digits 1..10 hold the code, 11..15 its checksum against the user id
                        try {
                            final int checksum = Integer.parseInt(phoneBuffer.substring(11, 16));
                            final int code = Integer.parseInt(phoneBuffer.substring(1, 11));
                            // userId and the code are written as upper-case hexadecimal padded to
                            // 10 and 8 digits. The first hex digit of the code is its kind and
                            // must be a decimal digit; otherwise parsing throws and the error text
                            // is shown. A code above 2147483647 also throws.
                            String idHex;
                            for (idHex = Integer.toHexString(userId); idHex.length() < 10;
                                 idHex = new StringBuffer().append("0").append(idHex).toString()) {
                            }
                            String codeHex;
                            for (codeHex = Integer.toHexString(code); codeHex.length() < 8;
                                 codeHex = new StringBuffer().append("0").append(codeHex).toString()) {
                            }
                            final int kind = Integer.parseInt(codeHex.substring(0, 1));
                            final String combined = new StringBuffer().append(idHex).
                                    append(codeHex).toString().toUpperCase();
                            // When the checksum matches, the switch value equals the kind. Kind 0
                            // stores the code as the registration. Kinds 1 and 3 pay 20000 into
                            // money or bonus, but only if a matching send was counted. Any other
                            // value sets error text 55 unless a message is already shown.
                            switch (crc16(combined) - checksum + kind) {
                                case 0:
                                    registeredFlag = code;
                                    phoneCode = Texts.strings[56];
                                    break;
                                case 1:
                                    if (monetokCount > 0) {
                                        --monetokCount;
                                        money += 20000;
                                    }
                                    phoneCode = Texts.strings[56];
                                    break;
                                case 3:
                                    if (sms3Count > 0) {
                                        --sms3Count;
                                        moneyBonus += 20000;
                                    }
                                    phoneCode = Texts.strings[56];
                                    break;
                                default:
                                    if (phoneCode.length() == 0) {
                                        phoneCode = Texts.strings[55];
                                    }
                                    break;
                            }
                        } catch (Exception ex) {
                            if (phoneCode.length() == 0) {
                                phoneCode = Texts.strings[55];
                            }
                        }
                        // The result is saved even on failure, and the result text replaces the
                        // digit groups on screen until cleared.
                        saveParams();
                        phoneDisplay.setText(phoneCode);
                        needRepaint = true;
                    }
                    break;
                }
                stateStep = 0;
                clearPointer();
                return;
            default:
                break;
        }
        // Back from steps 1 and 4 leaves to the main menu and frees the coin image and the balance
        // label.
        if ((pressedKeys & 0x20) != 0 || isRightSoftTapped()) {
            setScreenWithTexts(2, null, null);
            ShopPanel.imgCoin = null;
            coinsLabel = null;
        }
    }

    /**
     * Step 1 draws the coin image, the balance and the options. Step 5 draws four boxes of four
     * digits, the result message over them when set, and the keypad row whose geometry
     * updateCodeEntry uses for hit tests. Other steps use the text panel.
     */
    private void drawCodeEntry(final Graphics g) {
        drawFrame(g);
        if (stateStep == 1) {
            final int imageY = 45 + ShopPanel.imgCoin.getHeight() / 3;
            if (ShopPanel.imgCoin != null) {
                g.drawImage(ShopPanel.imgCoin, centerX, imageY, 17);
            }
            final int labelY = imageY + ShopPanel.imgCoin.getHeight();
            coinsLabel.drawText(g, centerX, labelY, 17);
            drawMenu(g, labelY + coinsLabel.lineHeight(), screenHeight - 40 - 40);
            return;
        }
        if (stateStep == 5) {
            final int boxHeight = BitmapFont.lineHeight(0) + 2;
            final int boxWidth = BitmapFont.charAdvance('0', 0) * 16 + 6 + 2;
            int x = centerX - boxWidth / 2 - 2;
            phoneTitle.drawText(g, x, centerY - 2, 36);
            for (int i = 0; i < 4; ++i) {
                g.setColor(2831954);
                g.fillRect(x, centerY - 1, boxWidth / 4 - 2, boxHeight + 2);
                g.setColor(1597829);
                g.drawRect(x, centerY - 1, boxWidth / 4 - 2, boxHeight + 2);
                phoneSlots[i].drawText(g, x + boxWidth / 8 - 1, centerY, 17);
                x += boxWidth / 4;
            }
            if (phoneDisplay.length() != 0) {
                final int messageX = centerX - boxWidth / 2 - 2;
                g.setColor(2831954);
                g.fillRect(messageX, centerY - 1, boxWidth, boxHeight + 2);
                g.setColor(1597829);
                g.drawRect(messageX, centerY - 1, boxWidth, boxHeight + 2);
                phoneDisplay.drawText(g, centerX, centerY, 17);
            }
            final int keyWidth = BitmapFont.charAdvance('4', 0) * 2;
            int keyX = centerX - digitKeypad.length() * keyWidth / 2;
            final int keyY = 3 * screenHeight / 4;
            for (int i = 0; i < digitKeypad.length(); ++i) {
                g.setColor(1597829);
                g.drawRect(keyX + 1, keyY - 1, keyWidth - 2, boxHeight + 2);
                digitKeypad.drawAligned(g, i, keyX + keyWidth / 2, keyY, 17);
                keyX += keyWidth;
            }
        } else {
            drawPanel(g);
        }
    }

    /**
     * Invite by SMS. Step 0 shows the offer and step 1 confirms or returns. Step 2 edits the
     * number, step 3 sends text 119 with the home URL once, and step 4 shows the result until back
     * is pressed.
     */
    private void updateInvite() {
        if (stateStep == 0) {
            setListAndTitle(Texts.strings[24], Texts.strings[118]);
            setTexts(Texts.strings[106], Texts.strings[103]);
            needRepaint = true;
            ++stateStep;
            return;
        }
        scrollList(listItems, visibleCount);
        if (stateStep == 1) {
            if ((pressedKeys & 0x20) == 0 && !isRightSoftTapped()) {
                if ((pressedKeys & 0x1090) != 0 || isLeftSoftTapped()) {
                    phoneNumberTitle = new BitmapFont(Texts.strings[121], 0);
                    phoneNumber = "+";
                    phoneNumberLabel = new BitmapFont(phoneNumber, 0);
                    ++stateStep;
                    needRepaint = true;
                    clearPointer();
                }
                return;
            }
            setScreenWithTexts(2, null, null);
            return;
        }
        if (stateStep == 2) {
            if ((pressedKeys & 0xc0000) != 0 && phoneNumber.length() > 0) {
                phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 1);
                needRepaint = true;
            }
            // Digit keys append up to sixteen characters, and 0 on an empty number adds "+"
            // instead of a digit.
            if (phoneNumber.length() < 16 && (pressedKeys & 0x3ff00) != 0) {
                if ((pressedKeys & 0x20000) != 0) {
                    if (phoneNumber.length() == 0) {
                        phoneNumber = phoneNumber + "+";
                    } else {
                        phoneNumber = phoneNumber + "0";
                    }
                } else if ((pressedKeys & 0x100) != 0) {
                    phoneNumber = phoneNumber + "1";
                } else if ((pressedKeys & 0x200) != 0) {
                    phoneNumber = phoneNumber + "2";
                } else if ((pressedKeys & 0x400) != 0) {
                    phoneNumber = phoneNumber + "3";
                } else if ((pressedKeys & 0x800) != 0) {
                    phoneNumber = phoneNumber + "4";
                } else if ((pressedKeys & 0x1000) != 0) {
                    phoneNumber = phoneNumber + "5";
                } else if ((pressedKeys & 0x2000) != 0) {
                    phoneNumber = phoneNumber + "6";
                } else if ((pressedKeys & 0x4000) != 0) {
                    phoneNumber = phoneNumber + "7";
                } else if ((pressedKeys & 0x8000) != 0) {
                    phoneNumber = phoneNumber + "8";
                } else if ((pressedKeys & 0x10000) != 0) {
                    phoneNumber = phoneNumber + "9";
                }
                needRepaint = true;
            }
            if (pointerX != -1 && pointerY != -1
                    && pointerY < screenHeight - getBannerHeight()) {
                // Two rows of six keys: 0..5 on top, 6..9, '+' and delete below
                final int cell = Math.min(BitmapFont.charAdvance('4', 0) * 2,
                                          screenWidth / digitKeypad.length());
                // The cell is twice the width of '4' but no more than a twelfth of the screen, and
                // the columns step by two cells less 3 pixels from the row start. With 10 pixel
                // glyphs on a 360 pixel screen, the cell is 20, the row starts 113 pixels left of
                // centre, and each column is 37 wide.
                final int keyHeight = BitmapFont.lineHeight(0) + 2;
                final int keysX = centerX - digitKeypad.length() * cell / 2 + 7;
                final int keyStep = cell * 2 - 3; // as drawInvite steps the keys
                final int topRowY = 3 * screenHeight / 4 - keyHeight;
                final int bottomRowY = 3 * screenHeight / 4 + keyHeight;
                if (pointerX >= keysX && pointerX <= keysX + keyStep) {
                    if (pointerY >= topRowY && pointerY <= topRowY + keyHeight) {
                        // On an empty number, a tapped digit gets a leading "+".
                        if (phoneNumber.length() == 0) {
                            phoneNumber = phoneNumber + "+0";
                        } else {
                            phoneNumber = phoneNumber + "0";
                        }
                    } else if (pointerY >= bottomRowY && pointerY <= bottomRowY + keyHeight) {
                        if (phoneNumber.length() == 0) {
                            phoneNumber = phoneNumber + "+6";
                        } else {
                            phoneNumber = phoneNumber + "6";
                        }
                    }
                } else if (pointerX >= keysX + keyStep && pointerX <= keysX + keyStep * 2) {
                    if (pointerY >= topRowY && pointerY <= topRowY + keyHeight) {
                        if (phoneNumber.length() == 0) {
                            phoneNumber = phoneNumber + "+1";
                        } else {
                            phoneNumber = phoneNumber + "1";
                        }
                    } else if (pointerY >= bottomRowY && pointerY <= bottomRowY + keyHeight) {
                        if (phoneNumber.length() == 0) {
                            phoneNumber = phoneNumber + "+7";
                        } else {
                            phoneNumber = phoneNumber + "7";
                        }
                    }
                } else if (pointerX >= keysX + keyStep * 2 && pointerX <= keysX + keyStep * 3) {
                    if (pointerY >= topRowY && pointerY <= topRowY + keyHeight) {
                        if (phoneNumber.length() == 0) {
                            phoneNumber = phoneNumber + "+2";
                        } else {
                            phoneNumber = phoneNumber + "2";
                        }
                    } else if (pointerY >= bottomRowY && pointerY <= bottomRowY + keyHeight) {
                        if (phoneNumber.length() == 0) {
                            phoneNumber = phoneNumber + "+8";
                        } else {
                            phoneNumber = phoneNumber + "8";
                        }
                    }
                } else if (pointerX >= keysX + keyStep * 3 && pointerX <= keysX + keyStep * 4) {
                    if (pointerY >= topRowY && pointerY <= topRowY + keyHeight) {
                        if (phoneNumber.length() == 0) {
                            phoneNumber = phoneNumber + "+3";
                        } else {
                            phoneNumber = phoneNumber + "3";
                        }
                    } else if (pointerY >= bottomRowY && pointerY <= bottomRowY + keyHeight) {
                        if (phoneNumber.length() == 0) {
                            phoneNumber = phoneNumber + "+9";
                        } else {
                            phoneNumber = phoneNumber + "9";
                        }
                    }
                } else if (pointerX >= keysX + keyStep * 4 && pointerX <= keysX + keyStep * 5) {
                    if (pointerY >= topRowY && pointerY <= topRowY + keyHeight) {
                        if (phoneNumber.length() == 0) {
                            phoneNumber = phoneNumber + "+4";
                        } else {
                            phoneNumber = phoneNumber + "4";
                        }
                    } else if (pointerY >= bottomRowY && pointerY <= bottomRowY + keyHeight) {
                        if (phoneNumber.length() == 0) {
                            phoneNumber = phoneNumber + "+";
                        } else {
                            phoneNumber = phoneNumber + "+";
                        }
                    }
                } else if (pointerX >= keysX + keyStep * 5 && pointerX <= keysX + keyStep * 6) {
                    if (pointerY >= topRowY && pointerY <= topRowY + keyHeight) {
                        if (phoneNumber.length() == 0) {
                            phoneNumber = phoneNumber + "+5";
                        } else {
                            phoneNumber = phoneNumber + "5";
                        }
                    } else if (pointerY >= bottomRowY && pointerY <= bottomRowY + keyHeight) {
                        if (phoneNumber.length() == 0) {
                            phoneNumber = phoneNumber + "";
                        } else {
                            phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 1);
                        }
                    }
                }
                // The touch is consumed whether or not it hit a key.
                pointerX = -1;
                pointerY = -1;
                needRepaint = true;
                clearPointer();
            }
            if (needRepaint) {
                phoneNumberLabel.setText(phoneNumber);
            }
            if ((pressedKeys & 0x20) == 0 && !isRightSoftTapped()) {
                // Confirm is only bit 16 or the left tap, because key 5 (bit 4096) types a digit
                // on this step.
                if (phoneNumber.length() > 0
                        && ((pressedKeys & 0x10) != 0 || isLeftSoftTapped())) {
                    setListAndTitle(Texts.strings[24], Texts.strings[125]);
                    ++stateStep;
                    needRepaint = true;
                    clearPointer();
                }
                return;
            }
            setScreenWithTexts(2, null, null);
            return;
        }
        if (stateStep == 3) {
            if (!netBusy) {
                netBusy = true;
                // Each successful invite adds to inviteCount and to the shop money: 100 until the
                // count reaches 1000, then 10 until 1100, then 1 until 1110, and nothing
                // afterwards. Invites therefore pay at most 1110 in total.
                if (GMidlet.sendSms(phoneNumber, new StringBuffer().append(Texts.strings[119]).
                        append(GMidlet.homeUrl).toString())) {
                    setListAndTitle(Texts.strings[24], Texts.strings[120]);
                    if (inviteCount < 1000) {
                        inviteCount += 100;
                        ShopPanel.money += 100;
                    } else if (inviteCount < 1100) {
                        inviteCount += 10;
                        ShopPanel.money += 10;
                    } else if (inviteCount < 1110) {
                        ++inviteCount;
                        ++ShopPanel.money;
                    }
                } else {
                    setListAndTitle(Texts.strings[24], Texts.strings[127]);
                }
                netBusy = false;
                needRepaint = true;
                setTexts(null, Texts.strings[114]);
                ++stateStep;
                clearPointer();
            }
            return;
        }
        if (stateStep == 4 && ((pressedKeys & 0x20) != 0 || isRightSoftTapped())) {
            setScreenWithTexts(2, null, null);
            return;
        }
    }

    /**
     * Draws a number box twelve '0' glyphs wide with its title above it, then the two keypad rows
     * at three quarters of the height, one box height above and below. The rows use the same cell
     * and step as the hit test in updateInvite.
     */
    private void drawInvite(final Graphics g) {
        drawFrame(g);
        g.setColor(2831909);
        g.setColor(1193815);
        g.setColor(143924);
        if (stateStep == 2) {
            final int boxHeight = BitmapFont.lineHeight(0) + 2;
            final int boxWidth = BitmapFont.charAdvance('0', 0) * 12 + 6 + 2;
            final int x = centerX - boxWidth / 2 - 2;
            phoneNumberTitle.drawText(g, x, centerY - 2, 36);
            g.setColor(2831954);
            g.fillRect(x, centerY - 1, boxWidth - 2, boxHeight + 2);
            g.setColor(1597829);
            g.drawRect(x, centerY - 1, boxWidth - 2, boxHeight + 2);
            phoneNumberLabel.drawText(g, x + 1, centerY, 20);
            final int cell = Math.min(BitmapFont.charAdvance('4', 0) * 2,
                                      screenWidth / digitKeypad.length());
            int keyX = centerX - digitKeypad.length() * cell / 2 + 7;
            final int topRowY = 3 * screenHeight / 4 - boxHeight;
            for (int i = 0; i < 6; ++i) {
                g.setColor(1597829);
                g.drawRect(keyX + 1, topRowY - 1, cell * 2 - 2, boxHeight + 2);
                digitKeypad.drawAligned(g, i, keyX + cell, topRowY, 17);
                keyX += cell * 2 - 3;
            }
            int bottomKeyX = centerX - digitKeypad.length() * cell / 2 + 7;
            final int bottomRowY = 3 * screenHeight / 4 + boxHeight;
            for (int i = 6; i < digitKeypad.length(); ++i) {
                g.setColor(1597829);
                g.drawRect(bottomKeyX + 1, bottomRowY - 1, cell * 2 - 2, boxHeight + 2);
                digitKeypad.drawAligned(g, i, bottomKeyX + cell, bottomRowY, 17);
                bottomKeyX += cell * 2 - 3;
            }
        } else {
            drawPanel(g);
        }
    }

    /**
     * Appends bytes up to the next line feed or the end of the stream, skipping carriage returns
     * and taking each byte as one char. Returns the buffer, which the caller empties between
     * lines.
     */
    private static StringBuffer readLine(final DataInputStream stream,
                                         final StringBuffer buffer) throws IOException {
        for (int read = stream.read(); read != 10 && read != -1; read = stream.read()) {
            if (read != 13) {
                buffer.append((char) read);
            }
        }
        return buffer;
    }

    /**
     * Reads a semicolon-separated resource. Each line gives six fields, the last one being
     * everything after the fifth ';'. Reading stops at the first empty line or the end of the
     * file. A line with fewer than five separators, or a missing resource, makes the whole result
     * null. "a;b;c;d;e;f" yields a to f.
     */
    private Vector readTable(final String name) {
        try {
            final Vector rows = new Vector(60);
            final StringBuffer line = new StringBuffer();
            final DataInputStream in = new DataInputStream(getClass().
                    getResourceAsStream(new StringBuffer().append("/").append(name).toString()));
            while (true) {
                final String[] fields = new String[6];
                if (readLine(in, line).length() <= 0) {
                    in.close();
                    return rows;
                }
                final String text = line.toString();
                int start = 0;
                int separator = text.indexOf(";", 0);
                for (int i = 0; i < 5; ++i) {
                    fields[i] = text.substring(start, separator);
                    start = separator + 1;
                    separator = text.indexOf(";", start);
                }
                fields[5] = text.substring(start);
                rows.addElement(fields);
                line.delete(0, line.length());
            }
        } catch (Exception ex) {
            return null;
        }
    }

    private void loadConfig(final String name) {
        try {
            final Vector values = new Vector();
            StringBuffer buffer = new StringBuffer();
            final DataInputStream in = new DataInputStream(getClass().
                    getResourceAsStream(new StringBuffer().append("/").append(name).toString()));
            int index = 0;
            while ((buffer = buffer.append(in.readUTF())).length() > 1) {
                final String line = buffer.toString();
                final int colon = line.indexOf(":", 0);
                final int length = line.length();
                if (colon > 0) {
                    final String key = line.substring(0, colon).trim();
                    values.addElement(key);
                    final String value = line.substring(colon + 1, length).trim();
                    values.addElement(value);
                    if (key.equals("more_games_url")) {
                        moreGamesUrl = value;
                    } else if (key.equals("sms_invite_url")) {
                        inviteUrl = value;
                    } else if (key.equals("country_code")) {
                        countryCode = value;
                    } else if (key.equals("sms_No_0")) {
                        smsNumbers = value;
                    } else if (key.equals("sms_text")) {
                        smsBodyText = value;
                    } else if (key.equals("payment_text_0")) {
                        paymentTexts = value;
                    } else if (key.equals("registration") && value.equals("yes")) {
                        registrationEnabled = true;
                        userId = 1;
                        registeredFlag = 1;
                        System.out.println(new StringBuffer().append("REGISTATION=").
                                append(registrationEnabled).toString());
                        System.out.println(new StringBuffer().append("REGISTERED_CODE=").
                                append(registeredFlag).toString());
                        System.out.println(new StringBuffer().append("INTERNAL_ID=").
                                append(userId).toString());
                    } else if (key.equals("registration") && value.equals("no")) {
                        registrationEnabled = false;
                    } else if (key.equals("monetization") && value.equals("yes")) {
                        monetizationEnabled = true;
                    } else if (key.equals("monetization") && value.equals("no")) {
                        monetizationEnabled = false;
                    }
                    System.out.println(values.elementAt(index));
                    index += 2;
                    System.out.println(values.elementAt(index - 1));
                    System.out.println(new StringBuffer().append("SMS_IU=").
                            append(smsInviteEnabled).toString());
                }
                buffer.delete(0, buffer.length());
            }
            in.close();
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("Exception in loadParam ").
                    append(ex).toString());
        }
        if (moreGamesUrl.startsWith("http://")) {
            GMidlet.siteUrl = moreGamesUrl;
        } else {
            GMidlet.running.getAppProperty(moreGamesUrl);
            GMidlet.siteUrl = GMidlet.running.getAppProperty(moreGamesUrl);
        }
        if (inviteUrl.startsWith("http://")) {
            GMidlet.homeUrl = inviteUrl;
            smsInviteEnabled = true;
        }
    }

    /**
     * Picks this country's SMS number, SMS body and payment text from the lists, using the index
     * of the matching prefix. When no prefix matches, they are emptied and paymentsEnabled is
     * cleared, which removes the code item from the main menu. Every list needs at least index + 1
     * entries.
     */
    private void loadCountryCodes() {
        final int code = findCountryCode(countryCode);
        System.out.println(new StringBuffer().append("code=").append(code).toString());
        if (code < 0) {
            splitList(countryCode);
            splitList(smsNumbers);
            smsText = "";
            GMidlet.altSmsAddress = "";
            GMidlet.partnerSmsAddress = "";
            splitList(smsBodyText);
            smsBody = "";
            splitList(paymentTexts);
            paymentText = "";
            paymentsEnabled = false;
            System.out.println(new StringBuffer().append("PAYMENTS=").
                    append(paymentsEnabled).toString());
            return;
        }
        splitList(countryCode);
        final Vector numbers = splitList(smsNumbers);
        smsText = numbers.elementAt(code).toString();
        GMidlet.altSmsAddress = numbers.elementAt(code).toString();
        GMidlet.partnerSmsAddress = numbers.elementAt(code).toString();
        smsBody = splitList(smsBodyText).elementAt(code).toString();
        final Vector texts = splitList(paymentTexts);
        paymentText = texts.elementAt(code).toString();
        texts.elementAt(code).toString();
        texts.elementAt(code).toString();
        texts.elementAt(code).toString();
    }

    /**
     * Splits on '|' and trims each item. tailLength is the distance from the last '|' to the end,
     * or the length plus one when there is none, so the loop stops once the last separator has
     * been used and then adds the rest. "a|b|c" gives a, b and c; text without '|' gives itself;
     * "a|b|" ends with an empty item.
     */
    private static Vector splitList(final String text) {
        final Vector items = new Vector();
        final int tailLength = text.length() - text.lastIndexOf('|');
        int start = 0;
        int separator = 0;
        while (true) {
            if (separator + tailLength >= text.length()) {
                items.addElement(text.substring(start, text.length()).trim());
                return items;
            }
            separator = text.indexOf("|", start);
            final String item = text.substring(start, separator).trim();
            start = separator + 1;
            items.addElement(item);
        }
    }

    // Returns the index of the prefix that the SMS centre number starts with
    private int findCountryCode(final String codes) {
        if (codes == null) {
            return -2;
        }
        String smsc;
        // The SMS centre number comes from the wireless.messaging.sms.smsc system property with
        // any leading '+' removed; with no property it is empty. Prefixes are tried in list order
        // and the first match wins, so a shorter prefix listed before a longer one shadows it. The
        // second pass, against an empty string, matches only an empty prefix. -1 means no match
        // and -2 a null list.
        if ((smsc = System.getProperty("wireless.messaging.sms.smsc")) == null) {
            smsc = "";
        }
        if (smsc.startsWith("+")) {
            smsc = smsc.substring(1);
        }
        final Vector vector = splitList(codes);
        final String[] prefixes = new String[vector.size()];
        for (int i = 0; i < vector.size(); ++i) {
            prefixes[i] = vector.elementAt(i).toString();
        }
        int found = 0;
        int index;
        for (index = 0; index < prefixes.length; ++index) {
            if (smsc.startsWith(prefixes[index])) {
                found = 1;
                break;
            }
        }
        if (found == 0) {
            final String fallback = "";
            for (index = 0; index < prefixes.length; ++index) {
                if (fallback.startsWith(prefixes[index])) {
                    found = 1;
                    break;
                }
            }
        }
        if (found == 0) {
            index = -1;
        }
        return index;
    }

    /**
     * Language picker shown before any texts exist, so it uses its own five-language arrays, and
     * the title follows the highlighted row in that row's language. Sound is kept off. Step 0
     * clears the key state so the key that led here does not make the choice. Confirming sets
     * languageIndex, loads its texts, saves and opens the country picker (29).
     */
    private void updateLanguageSelect() {
        SoundManager.stopCurrent();
        SoundManager.disable();
        if (stateStep == 0) {
            languagePick = 0;
            titleLabel = new BitmapFont(selectLanguageTexts[languagePick], 1);
            setMenu(languageNamesList, languagePick);
            setTexts("OK", null);
            pressedKeys = 0;
            heldKeys = 0;
            ++stateStep;
            return;
        }
        handleMenuSelection();
        if (languagePick != selectedIndex) {
            languagePick = selectedIndex;
            titleLabel = new BitmapFont(selectLanguageTexts[languagePick], 1);
            needRepaint = true;
        }
        // A touch only moves the highlight; choosing still needs a confirm key or the left tap.
        final int touchIndex = getTouchedIndex();
        if (touchIndex >= 0 && touchIndex < menuItems.length) {
            selectedIndex = touchIndex;
        }
        if ((pressedKeys & 0x1090) == 0 && !isLeftSoftTapped()) {
            return;
        }
        languageIndex = languagePick = selectedIndex;
        loadLanguage();
        saveParams();
        setScreenWithTexts(29, null, null);
        needRepaint = true;
    }

    private void drawLanguageSelect(final Graphics g) {
        drawBottomMenu(g);
    }

    /**
     * Lists the country names from field 1 of each row, titled with the localized "Country" and
     * field 0 of the highlighted row. Confirming stores the row index as countryIndex, copies
     * fields 4, 2 and 5 into smsNumber, smsText and paymentText, saves and opens the title screen.
     */
    private void updateCountrySelect() {
        if (stateStep == 0) {
            final String[] names = new String[countryList.size()];
            for (int i = 0; i < names.length; ++i) {
                names[i] = ((String[]) countryList.elementAt(i))[1];
            }
            countryPick = 0;
            ++stateStep;
            titleLabel = new BitmapFont(new StringBuffer().append(countryTitles[languageIndex]).
                    append(" (.").append(((String[]) countryList.elementAt(countryPick))[0]).
                    append(")").toString(), 0);
            setMenu(names, countryPick);
            setTexts(Texts.strings[101], null);
            pressedKeys = 0;
            heldKeys = 0;
            return;
        }
        handleMenuSelection();
        if (countryPick != selectedIndex) {
            countryPick = selectedIndex;
            titleLabel = new BitmapFont(new StringBuffer().append(countryTitles[languageIndex]).
                    append(" (.").append(((String[]) countryList.elementAt(countryPick))[0]).
                    append(")").toString(), 0);
            needRepaint = true;
            clearPointer();
        }
        final int touchIndex = getTouchedIndex();
        if (touchIndex >= 0 && touchIndex < menuItems.length) {
            selectedIndex = touchIndex;
        }
        if ((pressedKeys & 0x1090) == 0 && !isLeftSoftTapped()) {
            return;
        }
        countryIndex = languagePick = selectedIndex;
        smsNumber = ((String[]) countryList.elementAt(countryIndex))[4];
        smsText = ((String[]) countryList.elementAt(countryIndex))[2];
        paymentText = ((String[]) countryList.elementAt(countryIndex))[5];
        saveParams();
        setScreenWithTexts(0, null, null);
        needRepaint = true;
    }

    private void drawCountrySelect(final Graphics g) {
        drawBottomMenu(g);
    }

    /**
     * Loads the text file "/lng0" to "/lng4" for the five languages, and "/lng" for any other
     * index, including -1.
     */
    private static void loadLanguage() {
        try {
            final String prefix = "/lng";
            switch (languageIndex) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    Texts.load(new StringBuffer().append(prefix).append(languageIndex).toString());
                    return;
                default:
                    Texts.load(prefix);
                    break;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    static {
        // Defaults for a first start: no language or country (-1), no player id (-1), best score
        // 9999999 as the unset value, the name "USER00", sound on, vibration off, and monetization
        // and payments on. rowHeight, maxTextWidth and menuLineHeight are fixed here once and
        // never recomputed.
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        pressedKeys = 0;
        releasedKeys = 0;
        heldKeys = 0;
        prevHeldKeys = 0;
        pendingKeys = 0;
        keyLockTicks = 0;
        screenState = 0;
        stateStep = 0;
        needRepaint = false;
        topText = null;
        bottomText = null;
        showingDialog = false;
        loadedImageIndex = -1;
        userId = 0;
        registeredFlag = 0;
        money = 0;
        moneyBonus = 0;
        monetokCount = 0;
        sms3Count = 0;
        inviteCount = 0;
        playerId = -1;
        bestScore = 9999999;
        playerName = "USER00";
        totalScore = 0;
        userIdText = "";
        soundOn = true;
        vibrationOn = false;
        listOffset = 0;
        visibleCount = 0;
        settingsTexts = null;
        rowHeight = screenHeight / 4;
        maxTextWidth = screenWidth - 16 - 4;
        highScores = new int[10];
        highScoreTypes = new int[highScores.length];
        highScoreTimes = new long[highScores.length];
        countryIndex = -1;
        languageIndex = -1;
        smsNumber = "";
        smsText = "";
        paymentText = "";
        registrationEnabled = false;
        monetizationEnabled = true;
        paymentsEnabled = true;
        smsInviteEnabled = false;
        screenTooSmall = false;
        siteRequestFailed = false;
        fishImages = new Image[]{
            null, null, null, null
        };
        menuLineHeight = BitmapFont.lineHeight(0) + 4;
        listFirstIndex = 0;
        listTopY = 0;
        listBottomY = screenHeight;
        pointerX = -1;
        pointerY = -1;
        dragX = -1;
        dragY = -1;
        moreGamesUrl = "";
    }
}
