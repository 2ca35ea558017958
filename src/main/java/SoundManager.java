/*
 * Plays a fixed set of seven sound resources through one shared instance created by init and freed
 * by release. Every static call checks that instance first, so calls before init or after release
 * do nothing. One player at a time is current. Stopping it records whether it was running, so
 * resume can restart that same sound once, and a volume of zero turns sound off.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {

    public static SoundManager instance = null;
    
    /**
     * Doubles as the on/off switch: 0 means disabled, 90 is the level used when enabled.
     */
    private static int volume = 90;
    private static final String[] extensions = {".mid", ".wav"}; // FORMATS
    private static final String[] soundNames = {"s1", "s2", "s3", "s4", "s5", "s6", "s7"}; // FILENAMES
    /**
     * Every entry picks the first extension, so each sound loads as "/sN.mid".
     */
    private static final int[] formatIndices = {0, 0, 0, 0, 0, 0, 0}; // format index per sound
    private Player[] players;
    /**
     * Index of the player last started, or -1 if none or if starting failed.
     */
    private int currentIndex = -1;

    // for continue -------------
    public static int playingTrack = -1;
    /**
     * Position saved by stopPlayer; resumePlayer does not read it.
     */
    private static long mediaTime = -1L;

    static void init() {
        if (instance == null) {
            instance = new SoundManager();
        }
    }

    static boolean isEnabled() {
        return volume != 0;
    }
    /**
     * Any exception, including a missing instance, missing players or a null player, reports
     * false.
     */
    static boolean isPlaying(int index) {
        try {
            return (instance.players[index].getState() == Player.STARTED);
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Turning sound back on also restarts a sound that disable stopped while it was playing.
     */
    static void enable() {
        volume = 90;
        resume();
    }

    /**
     * Stops first, while volume is still non-zero, so the stopped track is recorded for resume.
     */
    static void disable() {
        stopCurrent();
        volume = 0;
    }

    public static void stopCurrent() {
        if (instance != null) {
            instance.stopPlayer();
        }
    }

    /**
     * Ignored when sound is disabled.
     */
    public static void play(int index) {
        if (instance != null) {
            if (volume > 0) {
                instance.startPlayer(index);
            }
        }
    }

    public static void resume() {
        if (instance != null) {
            instance.resumePlayer();
        }
    }

    public static void release() {
        if (instance != null) {
            instance.releasePlayers();
            instance = null;
        }
    }

    private SoundManager() {
        String root = "/";
        players = new Player[SoundManager.soundNames.length];
        for (int i = 0; i < players.length; i++) {
            // Sounds 0 to 4 loop without end (-1), and sounds 5 and 6 play once.
            players[i] = loadPlayer(root + soundNames[i] + extensions[formatIndices[i]], formatIndices[i], ((i == 0 || i == 1 || i == 2 || i == 3 || i == 4) ? -1 : 1));
        }
    }

    /**
     * Loads a sound resource into a prefetched player.
     * 
     * @param file resource path
     * @param ext format index, 0 for MIDI, otherwise WAV
     * @param loopCount player loop count
     * @return the player, or null if it could not be loaded
     */
    private final Player loadPlayer(String file, int ext, int loopCount) {
        InputStream is;
        Player player = null;
        if ((is = getClass().getResourceAsStream(file)) != null) {
            try {
                player = Manager.createPlayer(is, (ext == 0) ? "audio/midi" : "audio/x-wav");

                if (player != null) {
                    // Realizing and prefetching here moves the loading cost to init rather than to
                    // the first play.
                    player.realize();
                }
                player.prefetch();
                player.setLoopCount(loopCount);
            } catch (Exception e) {
                System.out.println("wrong sound:" + file);
                e.printStackTrace();
                if (player != null) {
                    player.close();
                }
                player = null;
                try {
                    is.close();
                } catch (Exception e2) {
                }
            }
        }
        return player;
    }

    private void releasePlayers() {
        if (players != null) {
            for (int i = 0; i < players.length; i++) {
                if (players[i] != null) {
                    try {
                        if (players[i].getState() != Player.CLOSED) {
                            players[i].stop();
                        }
                        players[i].close();
                    } catch (Exception e) {
                    }
                    players[i] = null;
                }
            }
            players = null;
        }
    }

    private void startPlayer(int index) {
        if(players == null || index < 0 || index >= players.length || players[index] == null) 
            return;
        
        try {
                // Asking for the sound that is already running does nothing, so looping music is
                // not restarted. A different sound stops the current one first.
                if (currentIndex == index) {
                    if (players[index].getState() == Player.STARTED) {
                        return;
                    }
                } else {
                    stopPlayer();
                }
                currentIndex = index;
                // The volume is applied before each start, since it can change between calls.
                VolumeControl vc = (VolumeControl) players[index].getControl("VolumeControl");
                if(vc != null) {
                    vc.setLevel(volume);
                }
                if (volume > 0) {
                    players[index].prefetch();
                    players[index].start();
                }
        } catch (Exception e) {
            currentIndex = -1;
            e.printStackTrace();
        }
    }

    private void stopPlayer() {
        if (players == null || currentIndex < 0 || players[currentIndex] == null) 
            return;
        
        try {
            // playingTrack is set only if the player was actually running, so resume never starts
            // a sound that had already finished.
            playingTrack = -1;

            if (players[currentIndex].getState() == Player.STARTED) {
                playingTrack = currentIndex;
                mediaTime = players[currentIndex].getMediaTime();
                if (mediaTime == -1L) {
                    mediaTime = 0;
                }
            }
            if (players[currentIndex].getState() != Player.CLOSED) {
                players[currentIndex].stop();
                Thread.yield();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resumePlayer() {
        if (playingTrack < 0) {
            return;
        }
        if (players == null || currentIndex < 0 || currentIndex >= players.length || players[currentIndex] == null || volume <= 0) {
            return;
        }

        try {
            VolumeControl vc = (VolumeControl) players[currentIndex].getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(volume);
            }

            if (players[currentIndex].getState() != Player.CLOSED) {
                // After stop, start continues from the position where the player stopped.
                players[currentIndex].start();
            }

            // Cleared so one stop leads to at most one resume.
            playingTrack = -1;
        } catch (Exception e) {
            System.out.println("SOUND: _resume exception");
            players[currentIndex].getState();
            currentIndex = -1;
            playingTrack = -1;
            e.printStackTrace();
        }
    }

    static void vibrate() {
        try {
            if (GMidlet.running != null) {
                // Vibrates for 300 ms; cancelVibrate passes 0 to stop it.
                Display.getDisplay(GMidlet.running).vibrate(300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    static void cancelVibrate() {
        try {
            if (GMidlet.running != null) {
                Display.getDisplay(GMidlet.running).vibrate(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
