/*
 * Shows an undecorated, screen-centred window with an image and a progress bar counting startup
 * steps. Callers raise the bar's maximum with addStartupTask, call start to launch a background
 * thread, and report each step through startTaskStep and finishTaskStep. The thread polls until
 * the bar's value reaches its maximum and then disposes the window.
 */
package dgs.gui;

import dgs.plugin.PluginLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

public class Splash extends JWindow
{
  public Thread splashThread;
  public JProgressBar progress;
  public Vector tasks;
  private int displaySeconds;

  public Splash(int initialRange)
  {
    JLabel icon;
    try
    {
    // When the image is missing the URL is null, ImageIcon throws NullPointerException and a text
    // label takes its place.
    java.net.URL url = PluginLoader.class.getClassLoader().getResource("image/SellaNMS.png");
    icon = new JLabel (new ImageIcon(url));
    }
    catch (java.lang.NullPointerException npe)
    {
      System.out.println("Unable to load resource for splash screen.");
      icon = new JLabel ("Splash Screen Image");
    }
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    displaySeconds = initialRange;
    tasks = new Vector();
    progress = new JProgressBar(0, 1);
    splashThread = new SplashThread(this, this);
    progress.setStringPainted(true);
    getContentPane().add(progress,  BorderLayout.SOUTH);
    getContentPane().add(icon,      BorderLayout.CENTER);
    pack();
    Dimension splashSize = icon.getPreferredSize();
    // Centres by the image's preferred size alone, so the progress bar's height is not counted.
    setLocation((screenSize.width/2) - (splashSize.width/2), (screenSize.height/2) - (splashSize.height/2));
    setVisible(true);
  }

  public void start()
  {
    splashThread.start();
  }

  public void addStartupTask(String process, int times)
  {
  progress.setMaximum(progress.getMaximum()+times);
  tasks.add(process);
  }

  public void startTaskStep(String process)
  {
  /* This will wait for hopefully every tasks begining. this is usefull when there is no known amount of processes */
    try
    {
    // Pauses displaySeconds*100/maximum milliseconds in integer arithmetic: 3 seconds and a
    // maximum of 6 give 50 ms. A maximum of 0 makes the division throw, and the catch swallows it.
    Thread.sleep(displaySeconds*100/progress.getMaximum());
    } catch (Exception e) {/* ignored */}
    progress.setString(process);
  }

  public void finishTaskStep()
  {
  // Once the value reaches the maximum, isLoading turns false and the splash thread disposes the
  // window.
  progress.setValue(progress.getValue()+1);
  }

  public boolean isLoading()
  {
    if (progress.getValue() < progress.getMaximum())
      return true;
    else
      return false;
  }

/**
 * The constructor in Splash passes the same window as both arguments, and run reads only the
 * instance field.
 */
public static class SplashThread extends Thread
{
  Splash splash = null;
  Splash instance = null;
  public SplashThread(Splash splash, Splash instance)
  {
    this.splash = splash;
    this.instance = instance;
  }

  public void run()
  {
    try
      {
        // Dispose the splash window once all task steps are finished
        while (instance.progress.getValue() < instance.progress.getMaximum()) {
          // Polls every millisecond, reading the bar from this thread rather than the event
          // thread.
          sleep(1);
        }
        instance.dispose();
      }
      catch (Exception e)
      {
      }
  }
}
}
