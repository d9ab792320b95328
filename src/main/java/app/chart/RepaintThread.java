package app.chart;

/**
 * Repaint thread
 */
public class RepaintThread extends Thread
{
	// Use to control repaint process
	private Thread t = null;
	private ChartApplet d = null;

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
		// act on that thread.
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
		}

		while (true)
		{
			d.repaint();

			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException ex)
			{
			}
		}
	}

	// support pause/continue
	@SuppressWarnings({ "deprecation"})
	public void pauseRepaint()
	{
		// Call start() first, since t stays null until then.
		t.suspend();
	}

	@SuppressWarnings("deprecation")
	public void resumeRepaint()
	{
		t.resume();
	}

}
