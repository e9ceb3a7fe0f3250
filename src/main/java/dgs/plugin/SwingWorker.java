package dgs.plugin;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a new worker thread, then finished() on the
 * Swing event dispatch thread once construct() has returned.
 */
public abstract class SwingWorker
{
	/** Does the time-consuming work; runs on the worker thread. */
	public abstract Object construct();

	/** Runs on the event dispatch thread after construct() returns. */
	public void finished()
	{
	}

	/** Starts the worker thread. */
	public void start()
	{
		new Thread( new Runnable() {
			public void run()
			{
				construct();
				SwingUtilities.invokeLater( new Runnable() {
					public void run()
					{
						finished();
					}
				});
			}
		}).start();
	}
}
