package app.chart;

/**
 * Repaint thread
 */
public class RepaintThread extends Thread
{
	// Use to control repaint process
	private Thread t = null;
	private ChartApplet d = null;
	// while set, the thread goes on but does not repaint
	private volatile boolean paused = false;

	/**
	 * Constructor
	 * 
	 * @param d chart to repaint
	 */
	public RepaintThread(ChartApplet d)
	{
		this.d = d;
	}

	/**
	 * To start the thread
	 */
	public void start()
	{
		// This object is never started itself; a new thread runs its run(), and pause and resume
		// set the flag that thread reads.
		t = new Thread(this);
		t.start();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		// Sleep for 3 seconds
		try
		{
			Thread.sleep(3000);
		}
		catch (InterruptedException ex)
		{
			return;
		}

		while (true)
		{
			if (!paused) d.repaint();

			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException ex)
			{
				return;
			}
		}
	}

	// support pause/continue
	public void pauseRepaint()
	{
		paused = true;
	}

	public void resumeRepaint()
	{
		paused = false;
	}

}
