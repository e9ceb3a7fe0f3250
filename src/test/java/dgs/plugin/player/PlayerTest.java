/*
 * Writes a short tone file, starts the program with its output captured, and plays the file
 * through the Player menu. It checks status, gain, pan and repeat on the plugin's controller. The
 * single test runs these steps in order, and the second open relies on the volume and balance set
 * during the first.
 */
package dgs.plugin.player;

import static dgs.Program.*;
import static org.junit.Assert.*;

import dgs.plugin.PluginLoader;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFileChooser;

import javazoom.jlgui.basicplayer.BasicPlayer;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Player plays a sound file to the stand-in device. */
public class PlayerTest {
    /**
     * Written to the working directory in setup, then chosen in the file dialog by its absolute
     * path.
     */
    static File tone = new File("tone.wav");

    @BeforeClass
    public static void startProgram() throws Exception {
        // four seconds of a 440 Hz tone, 16 bit stereo
        byte[] samples = new byte[4 * 4 * 22050];
        // A frame is four bytes, two per channel, so i / 4 is the frame index and both channels
        // get the same value. Only the odd, high byte of each little-endian sample is set, at
        // amplitude 100. 4 * 4 * 22050 bytes make 88200 frames, which is four seconds at 22050 Hz.
        for (int i = 0; i < samples.length; i += 2) samples[i + 1] = (byte) (100 * Math.sin(i / 4 * 2 * Math.PI * 440 / 22050));
        AudioFormat format = new AudioFormat(22050, 16, 2, true, false);
        // The stream length is given in frames, hence samples.length / 4.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length / 4),
                AudioFileFormat.Type.WAVE, tone);
        // Output is captured before the program starts, so the repeat message can be found in it
        // later.
        captureOutput();
        startLoggedIn();
    }

    static void open() throws Exception {
        click(menu("View", "Player", "Open"));
        // Waits until the Open window holds exactly one file chooser before selecting the file in
        // it.
        await(() -> findAll(window("Open"), JFileChooser.class, c -> true).size() == 1);
        JFileChooser chooser = find(window("Open"), JFileChooser.class, c -> true);
        edt(() -> { chooser.setSelectedFile(tone.getAbsoluteFile()); chooser.approveSelection(); return null; });
    }

    @Test
    public void openPlaysThenPauseResumeStopVolumeBalanceAndRepeat() throws Exception {
        // Centering first gives the pan a known starting point.
        clickMenu("View", "Player", "Balance", "Center");
        Controller control = ((View) PluginLoader.getInstance("Player").getView()).control;
        // the null device takes samples as fast as they come: pace the player as a sound card would
        control.player.setSleepTime(100);
        open();
        await(() -> control.player.getStatus() == BasicPlayer.PLAYING);
        assertTrue(control.player.hasGainControl());
        assertTrue(control.player.hasPanControl());

        // Gain is compared before and after Quiet, not against a fixed number.
        float gain = control.player.getGainValue();
        clickMenu("View", "Player", "Volume", "Quiet");
        float quiet = control.player.getGainValue();
        assertTrue(quiet < gain);
        clickMenu("View", "Player", "Balance", "Left");
        assertEquals(-1.0f, control.player.getPan(), 0.01f);

        clickMenu("View", "Player", "Control", "Pause");
        assertEquals(BasicPlayer.PAUSED, control.player.getStatus());
        clickMenu("View", "Player", "Control", "Pause");
        assertEquals(BasicPlayer.PLAYING, control.player.getStatus());
        clickMenu("View", "Player", "Control", "Stop");
        assertEquals(BasicPlayer.STOPPED, control.player.getStatus());

        // the next file keeps the volume and balance, and with Repeat on, its end starts it again
        open();
        await(() -> control.player.getStatus() == BasicPlayer.PLAYING);
        // The second open keeps the Quiet gain and left pan instead of resetting them.
        assertEquals(quiet, control.player.getGainValue(), 0.01f);
        assertEquals(-1.0f, control.player.getPan(), 0.01f);
        clickMenu("View", "Player", "Control", "Repeat");
        // With the four-second file and 100 ms pacing, the end comes after a few seconds, when the
        // log line shows Repeat restarted playback. The pan must still be left afterwards.
        await(() -> output.toString().contains("Restarting playback of tone.wav"));
        await(() -> control.player.getStatus() == BasicPlayer.PLAYING);
        assertEquals(-1.0f, control.player.getPan(), 0.01f);
        // and Stop stops
        clickMenu("View", "Player", "Control", "Stop");
        // Here the status is read after a one-second pause, unlike the first Stop, which was
        // checked at once.
        Thread.sleep(1000);
        assertEquals(BasicPlayer.STOPPED, control.player.getStatus());
    }
}
