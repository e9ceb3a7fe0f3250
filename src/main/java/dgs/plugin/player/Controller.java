/*
 * Wraps a BasicPlayer to open, play, pause, resume and stop one audio file at a time, tracking
 * state in its own flags instead of querying the player. Volume and balance are kept here and
 * pushed to the player whenever a file is open, and play reapplies them after starting. It
 * registers itself as the player's listener, so a STOPPED event resets the flags and, with repeat
 * on, reopens and replays the current file. A file must be opened before play has any effect, and
 * pause and stop do nothing unless a file is open and playing.
 */
package dgs.plugin.player;

import java.io.File;
import java.util.Map;

import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayer;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerException;
import javazoom.jlgui.basicplayer.BasicPlayerListener;

/**
 * This is the back end controller for the Player plugin.
 */
public class Controller implements BasicPlayerListener {
    protected BasicPlayer player = null;
    /**
     * Refers to the same object as player; commands go through the BasicController interface.
     */
    protected BasicController control = null;
    protected boolean paused, playing, opened, repeat;
    protected File currentFile = null;
    /**
     * Defaults to 60% gain and centred pan until a caller changes them.
     */
    protected double volume = 0.6, balance = 0.0;

    public Controller() {
        player = new BasicPlayer();
        control = player;
        repeat = paused = playing = opened = false;
        volume = 0.6;
        balance = 0.00;
        player.addBasicPlayerListener(this);
    }

    public boolean open(File file) {
        boolean success = true;
        try {
            if (playing) {
                // Cleared before stopping so the STOPPED event this causes does not count as the
                // track ending.
                playing = false;
                control.stop();
            }
            currentFile = file;
            control.open(file);
            // Only reached if control.open did not throw; on failure the catch clears opened and
            // the method returns false.
            opened = true;
            if (opened == false) {
                volume(volume);
                balance(balance);
            }
        } catch (BasicPlayerException e) {
            success = false;
            opened = false;
            e.printStackTrace();
        }
        return success;
    }

    public void play() {
        try {
            if (opened) {
                // A paused track is resumed through pause(), which toggles back to playing.
                if (paused) {
                    pause();
                } else if (!playing) {
                    playing = true;
                    paused = false;
                    control.play();
                    // the line has its gain and pan only once it plays
                    volume(volume);
                    balance(balance);
                }
            }
        } catch (BasicPlayerException e) {
            // Leaves playing false after a failed start, so a later play() tries again.
            playing = false;
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            if (opened && playing) {
                if (paused) {
                    paused = false;
                    control.resume();
                } else {
                    paused = true;
                    control.pause();
                }
            }
        } catch (BasicPlayerException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (opened && playing) {
                paused = false;
                playing = false;
                control.stop();
            }
        } catch (BasicPlayerException e) {
            e.printStackTrace();
        }
    }

    public void volume(double vol) {
        try {
            // Out-of-range input keeps the old value: with volume at 0.6, volume(1.5) prints the
            // message and 0.6 stays in effect.
            if (vol >= 0.0 && vol <= 1.0) {
                volume = vol;
                // Before a file is open the value is only stored, to be applied by play().
                if (opened) control.setGain(vol);
            } else {
                System.out.println("Volume must be a value between 0.0 and 1.0.");
            }
        } catch (BasicPlayerException e) {
            e.printStackTrace();
        }
    }

    public void balance(double bal) {
        try {
            // Pan runs from -1.0 (left) to 1.0 (right); 0.0 is centred.
            if (bal >= -1.0 && bal <= 1.0) {
                balance = bal;
                if (opened) control.setPan(bal);
            } else {
                System.out.println("Balance must be a value between -1.0 and 1.0.");
            }
        } catch (BasicPlayerException e) {
            e.printStackTrace();
        }
    }

    public void repeat(boolean rep) {
        System.out.println("Setting repeat to " + rep);
        repeat = rep;
    }

    public boolean getRepeat() {
        return repeat;
    }

    public double getVolume() {
        return volume;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * Only stateUpdated acts on player events; the other listener callbacks do nothing.
     */
    public void opened(Object stream, Map properties) {
    }

    public void progress(int bytesread, long microseconds, byte[] pcmdata, Map properties) {
    }

    public void stateUpdated(BasicPlayerEvent event) {
        if (event.getCode() == BasicPlayerEvent.STOPPED) {
            System.out.println("Player stopped playing.");
            // stop() and open() clear playing first: only the end of the file repeats
            boolean ended = playing;
            // Clearing opened lets the open() below reopen the file from scratch and the play()
            // after it pass its opened check.
            playing = paused = opened = false;
            if (repeat && ended) {
                System.out.println("Restarting playback of " +
                        currentFile.getName());
                open(currentFile);
                play();
            }
        }
    }

    public void setController(BasicController controller) {
    }

    public void display(String msg) {
    }
}
