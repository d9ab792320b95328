package app.chart;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

public class ChartApplet extends Applet {
	public int maxLabelWidth;



	public String fontName = decodeString("");

	//the chart this applet draws
	public ChartBase chart;

	//the point under the mouse, and where the mouse is
	private DataPoint highlighted;
	private int mouseX;
	private int mouseY;

	private RepaintThread repaintThread;

	//the charts drawn from one series, in the order of the selection list's entries
	private static final String[] SERIES_CHARTS = {"BarChart","BarChart3","ChartPlot","PieChart","DonutChart"};

	//the selection list where it is open: its corner, and the chart chosen in it
	private boolean listOpen;
	private int listX;
	private int listY;
	private String selectedChart;

	//the values of the data file, which stand for the parameters of their names
	private Properties data;

	//builds the chart named by the chart parameter from the other parameters
	public void init() {
		readDataFile();
		if(parameter("fontName") != null) fontName = parameter("fontName");
		chart = buildChart();
		setBackground(colorOf(parameter("backgroundColor"),Color.white));
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				hover(e.getX(),e.getY());
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				select(e.getX(),e.getY(),e.getButton() == MouseEvent.BUTTON3);
			}
		});
	}

	public void start() {
		if(repaintThread == null) {
			repaintThread = new RepaintThread(this);
			repaintThread.start();
		} else {
			repaintThread.resumeRepaint();
		}
	}

	public void stop() {
		repaintThread.pauseRepaint();
	}

	//highlights the point under the mouse; none where there is none
	private void hover(int x,int y) {
		DataPoint point = chart.pointAt(x,y);
		if(point == null && highlighted == null && !listOpen) return;
		highlighted = point;
		mouseX = x;
		mouseY = y;
		repaint();
	}

	//a right-click opens the selection list at the mouse; a left click acts on the entry under it and closes the list
	private void select(int x,int y,boolean rightClick) {
		if(rightClick) {
			listOpen = true;
			listX = Math.max(0,Math.min(x,getWidth() - 120));
			listY = Math.max(0,Math.min(y,getHeight() - 100));
		} else if(listOpen) {
			listOpen = false;
			int choice = drawList(new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB).getGraphics(),x,y);
			String name = chart.getClass().getSimpleName();
			if(!isSeriesChart() && choice == 0) {
				//the flat and the 3-D chart of the same data
				if(name.equals("BarChart2")) selectedChart = "ChartPainter";
				if(name.equals("ChartPainter")) selectedChart = "BarChart2";
			} else if(isSeriesChart() && choice < 5) {
				selectedChart = SERIES_CHARTS[choice];
			}
			if(selectedChart != null && !selectedChart.equals(name)) {
				chart = buildChart();
				highlighted = null;
			}
		}
		mouseX = x;
		mouseY = y;
		repaint();
	}

	private boolean isSeriesChart() {
		return Arrays.asList(SERIES_CHARTS).contains(chart.getClass().getSimpleName());
	}

	//draws the selection list, and gives the number of its entry under x, y (99 for none)
	private int drawList(Graphics g,int x,int y) {
		return drawSelectionList(g,!isSeriesChart(),chart.getClass().getSimpleName(),listX,listY,120,isSeriesChart() ? 100 : 40,x - listX,y - listY);
	}

	//reads the data file named by the dataFile parameter; true where its values changed
	private boolean readDataFile() {
		if(getParameter("dataFile") == null) return false;
		Properties values = new Properties();
		try {
			InputStream in = resolveUrl(getParameter("dataFile"),getDocumentBase()).openStream();
			values.load(in);
			in.close();
		} catch(IOException ex) {
			ex.printStackTrace();
			return false;
		}
		if(values.equals(data)) return false;
		data = values;
		return true;
	}

	//paint covers the whole applet, so the background is not cleared first
	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics screen) {
		//the data file is read at each repaint, and the chart built anew where it changed
		if(readDataFile()) {
			chart = buildChart();
			highlighted = null;
		}
		//drawn off screen first, so that a repaint does not show the chart half drawn
		Image buffer = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);
		Graphics g = buffer.getGraphics();
		g.setColor(getBackground());
		g.fillRect(0,0,getWidth(),getHeight());
		chart.paint(g);
		if(highlighted != null) {
			chart.highlight(g,highlighted);
			drawTooltip(mouseX,mouseY,getWidth(),getHeight(),g,highlighted,chart.fontSize,chart.highlightColor,Color.black);
		}
		if(listOpen) drawList(g,mouseX,mouseY);
		screen.drawImage(buffer,0,0,null);
	}

	//the value of a parameter, from the data file where it names one, or null
	private String parameter(String name) {
		return data != null && data.getProperty(name) != null ? data.getProperty(name) : getParameter(name);
	}

	//a hex colour, or the fallback where the text is none
	private Color colorOf(String hex,Color fallback) {
		return hex != null && isHexColor(hex.trim()) ? parseHexColor(hex.trim()) : fallback;
	}

	private String[] listParameter(String name) {
		String value = parameter(name);
		return value == null ? new String[0] : value.split(",",-1);
	}

	private ChartBase buildChart() {
		try {
			int size = parameter("fontSize") == null ? 12 : Integer.parseInt(parameter("fontSize").trim());
			int top = parameter("heading") == null ? 0 : size + 14;	//room for the heading
			ChartBase aChart = Class.forName("app.chart." + (selectedChart != null ? selectedChart : parameter("chart"))).asSubclass(ChartBase.class)
					.getConstructor(int.class,int.class,int.class,int.class,Color.class,Color.class,int.class)
					.newInstance(0,top,getWidth(),getHeight() - top,colorOf(parameter("backgroundColor"),Color.white),colorOf(parameter("textColor"),Color.black),size);
			aChart.applet = this;

			//each setting from the parameter of its own name
			for(Field setting : ChartBase.class.getFields()) {
				String value = parameter(setting.getName());
				Class<?> type = setting.getType();
				if(value == null || setting.getName().equals("width") || setting.getName().equals("height")) continue;
				if(type == String.class) setting.set(aChart,value);
				else if(type == int.class) setting.setInt(aChart,Integer.parseInt(value.trim()));
				else if(type == double.class) setting.setDouble(aChart,Double.parseDouble(value.trim()));
				else if(type == boolean.class) setting.setBoolean(aChart,Boolean.parseBoolean(value.trim()));
				else if(type == Color.class) setting.set(aChart,colorOf(value,(Color)setting.get(aChart)));
			}
			Color bar = colorOf(parameter("barColor"),null);
			Color center = colorOf(parameter("centerColor"),null);
			if(bar != null) aChart.setBarColor(bar);
			if(center != null && aChart instanceof DonutChart) ((DonutChart)aChart).setCenterColor(center);

			//intervals: start,end,colour,caption for a band (a line where end is blank), text,colour,caption otherwise
			aChart.intervals = new Interval[0];
			for(int n = 1;parameter("interval" + n) != null;n++) {
				String[] fields = listParameter("interval" + n);
				Interval interval;
				try {
					double start = Double.parseDouble(fields[0].trim());
					boolean line = fields[1].trim().length() == 0;
					interval = new Interval(start,line ? start : Double.parseDouble(fields[1].trim()),line,colorOf(fields[2],null),fields.length > 3 ? fields[3] : null);
				} catch(NumberFormatException notNumeric) {
					interval = new Interval(fields[0],colorOf(fields[1],null),fields.length > 2 ? fields[2] : null);
				}
				aChart.intervals = (Interval[])resizeArray(aChart.intervals,n);
				aChart.intervals[n - 1] = interval;
			}
			aChart.intervalCount = aChart.intervals.length;

			//the data: category labels, then per series its values, label, colour and point colours
			DataSet set = new DataSet();
			set.labels = parameter("labels") == null ? null : listParameter("labels");
			set.pointCount = set.labels != null ? set.labels.length : listParameter("values1").length;
			int seriesCount = parameter("series") == null ? 1 : Integer.parseInt(parameter("series").trim());
			String prefix = parameter("valuePrefix") == null ? "" : parameter("valuePrefix");
			String suffix = parameter("valueSuffix") == null ? "" : parameter("valueSuffix");
			for(int n = 1;n <= seriesCount;n++) {
				DataSeries series = new DataSeries(set.pointCount);
				series.label = parameter("label" + n);
				series.color = colorOf(parameter("color" + n),Color.blue);
				String[] colors = listParameter("colors" + n);
				String[] values = listParameter("values" + n);
				for(int k = 0;k < set.pointCount;k++) {
					DataPoint point = new DataPoint();
					point.label = set.labels == null ? null : set.labels[k];
					point.color = k < colors.length ? colorOf(colors[k],null) : null;
					point.valueText = prefix + (k < values.length ? values[k].trim() : "") + suffix;
					series.points[k] = point;
				}
				//each number of the points from its list: values, open, high, low, close, volume, xValue, magnitude
				for(Field member : DataPoint.class.getFields()) {
					String[] entries = listParameter((member.getName().equals("value") ? "values" : member.getName()) + n);
					if(member.getType() != double.class || entries.length == 0) continue;
					for(int k = 0;k < set.pointCount;k++) {
						if(k >= entries.length || entries[k].trim().length() == 0) series.points[k].hidden = true;
						else member.setDouble(series.points[k],Double.parseDouble(entries[k].trim()));
					}
				}
				set.series.addElement(series);
			}
			if(!aChart.layout(set.pointCount,set,suffix,prefix)) aChart.layout(set.pointCount,set.series.elementAt(0),suffix,prefix);
			return aChart;
		} catch(ReflectiveOperationException ex) {
			throw new IllegalArgumentException(parameter("chart"),ex);
		}
	}

	//computes tick values for an axis; the last element of the result holds the number of digits to show
	public double[] computeTicks(int maxNumberOfLabels,double min,double max,boolean logarithmic,int thePrecision) {

		double result[] = new double[maxNumberOfLabels + 1];

		double tickWidth, logInterval;
		boolean wideRange = false;
		double tempNumber = 0.0;
		int initialNumberCount = 0;


		logInterval = (max - min) / (double)(maxNumberOfLabels - 1);

		tempNumber = logInterval;


		if(logarithmic) {
			//interval is very large
			if(logInterval > 100.0) wideRange = true;


			int count = 0;
			if(wideRange) {

				while((tempNumber > 1000.0) && (count < 50)) {
					tempNumber = tempNumber / 10.0;

					count++;
				}

			} else {
				while((tempNumber < 1e1) && (count < 50)) {
					tempNumber = tempNumber * 10.0;

					count++;
				}
				initialNumberCount = count;
				initialNumberCount--;

			}

			tickWidth = Math.ceil(tempNumber / 10) * (double)10;

			//Get a nice round value for tickValue
			if(wideRange) {
				count = 0;
				while((tickWidth <= logInterval) && (count < 50)) {
					if((tickWidth * 1.2) > logInterval) {
						tickWidth = tickWidth * 1.2;
					} else {
						tickWidth = tickWidth * 10.0;
					}
					count++;
				}

			} else {
				count = 0;
				while((tickWidth >= logInterval) && (count < 50)) {
					tickWidth = tickWidth / 10.0;
					count++;
				}
				tickWidth = tickWidth * 10.0;

			}

		} else {

			if(thePrecision == 0) {
				tickWidth = Math.ceil(logInterval);

			} else {
				initialNumberCount = thePrecision;
				tickWidth = logInterval * (double)initialNumberCount;
				tickWidth = Math.ceil(tickWidth * 10);
				tickWidth = tickWidth / (initialNumberCount * 10);
			}
		}



		for(int k = 0; k < maxNumberOfLabels; k++) {
			result[k] = (min + (double)((double)k * tickWidth));

		}

		if(initialNumberCount < 0) initialNumberCount = 0;
		result[maxNumberOfLabels] = initialNumberCount;

		return result;

	}

	//given a data min/max, this routine computes the min, max, step size, number of labels
	//and digits of precision to use in the resulting graph
	public double[] computeAxisRange(double minIn,double maxIn,boolean minFixed,boolean maxFixed,int fixedPrecision,boolean usePrecision) {
		double dNumberOfDivisions;
		double difference;
		double logInterval = 0.0;
		double min,max;
		double sideInterval = 0.0;
		double tempMin2 = 0.0;
		double tempMax2 = 0.0;

		int expectedPrecisions = 0;
		boolean hasZeroAxis = false;
		boolean zeroTickFound = false;
		boolean autoRange = false;
		int[] numberOfDivisions = new int[11];


		min=minIn;
		max=maxIn;


		if((min > 0) && (max < 0)) hasZeroAxis = true;


		//Label the bottom and top
		//case 1 - minimum and maximum are not manually set
		if( (!minFixed) && (!maxFixed)) {

			/** Round max/min to the nearest sig digit **/
			if((min > 0) && (max > 0)) max = 0.0;
			if((min < 0) && (max < 0)) min = 0.0;

			max = roundToSignificant(max);
			min = roundToSignificant(min);

			autoRange = true;

		} else if((minFixed) && (!maxFixed)) {	//minimum is specified but not maximum
			if((max < 0) && (min < 0)) min = 0.0;
			min = roundOutward(min);

		} else if((!minFixed) && (maxFixed)) {	//maximum is specified but not minimum
			if((min > 0)  && (max > 0)) max = 0.0;
			max = roundOutward(max);
		}


		difference = (safeSubtract(min,max));

		/** Check to see how many divisions would be best when computing ticks w/o
		 * manually specifying them **/
		for(int k = 2; k < 11;k++) {
			logInterval = safeDivide(difference,k);

			numberOfDivisions[k] = labelWeight(logInterval);

			if(hasZeroAxis) {
				double rem = 0;
				rem = hasZeroMultiple(logInterval,k,max);

				if(rem > 0) {
					zeroTickFound = true;
					numberOfDivisions[k] = (int)(numberOfDivisions[k] + rem);
				}
			}
		}




		dNumberOfDivisions = 0;		//best number of divisions
		expectedPrecisions = 0;		//best label weight so far

		//pick the number of divisions that results in the most convenient tick values
		for(int k = 3; k < 11; k++) {
			if(numberOfDivisions[k] > expectedPrecisions) {
				expectedPrecisions = numberOfDivisions[k];
				dNumberOfDivisions = k;
			}
		}

		if(hasZeroAxis && !zeroTickFound && !minFixed && !maxFixed) {

			//make the range symmetric around 0
			tempMin2 = min;
			tempMax2 = max;
			min = Math.max(min,Math.abs(max));
			max = min * (-1);
			difference = min-max;
			dNumberOfDivisions = 4;
			//if a quarter of the range on one side is unused, pull that side in
			if(tempMax2 >= max + (safeDivide(difference,4))) {
				max = max + (safeDivide(difference,4));
				difference = min - max;
				dNumberOfDivisions = 3;
			} else if(tempMin2 <= min - (safeDivide(difference,4))) {
				min = min - (safeDivide(difference,4));
				difference = min - max;
				dNumberOfDivisions = 3;
			}

		}


		/**  Case a: no number of divisions found  **/
		if((dNumberOfDivisions == 0)) {	

			if(!minFixed && !maxFixed) {

				logInterval = safeDivide(difference,5.0);

				//choose a value such that (max-min)/divisions = n * 10 ^ d
				sideInterval = Math.ceil(logInterval);


				int nonZeroMin = (int)Math.ceil(safeDivide(min,sideInterval));
				int nonZeroMax = (int)Math.floor(safeDivide(max,sideInterval));

				max = nonZeroMax * sideInterval;
				min = nonZeroMin * sideInterval;

				dNumberOfDivisions = (Math.abs(nonZeroMin) + Math.abs(nonZeroMax));
			
			} else {

				logInterval = safeDivide(difference,5.0);
				sideInterval = logInterval;
				dNumberOfDivisions = 5;

			}

			/**  Case b: a number of divisions was found  **/
		} else if (dNumberOfDivisions != 0) {
			sideInterval = safeDivide(difference,dNumberOfDivisions);

			if(autoRange) {

				//drop a step from a side that goes beyond the data
				if( ((min != 0.0) && ( min - sideInterval) > minIn)) {
					min = (min - sideInterval);
					dNumberOfDivisions--;
				}

				if(((max < 0) && ( max + sideInterval) < maxIn)) {
					max = max + sideInterval;

					dNumberOfDivisions--;
				}
			}
		}


		int numberOfLogDigits = decimalPlaces(sideInterval);
		if(usePrecision) {
			numberOfLogDigits = fixedPrecision;
		}

		double pairs[] = {min,max,sideInterval,dNumberOfDivisions,numberOfLogDigits};
		return pairs;
	}


	//computes the number of decimal places; the result is discarded
	public void setPrecision(double aNumber) {
		decimalPlaces(aNumber);
	
	}






	//rounds x away from zero; values between -1 and 1 keep one significant digit
	public double roundOutward(double x) {
		double toRet = 0.0;

		if(x == 0.0) return 0.0;	//if x==0, return 0

		if (x > 0.0) {
			if ((x > 0.0) && (x < 1.0)) {
				toRet = truncateSignificant(x);			//if 0<x<1, keep one sig. digit
			} else {
				toRet = Math.ceil(x);		//otherwise, round up
			}
		} else if ((x < 0.0) && (x > -1.0)) {
			toRet = truncateSignificant(x);
		} else {
			toRet = Math.floor(x);
		}

		return toRet;
	}

	//rounds x away from zero at its leading digit
	public double roundToSignificant(double x) {
		double toRet = 0.0;
		double logInterval = exponentOf(x);

		if(x == 0.0) return 0.0;

		if(x >= 0.0) {
			toRet = safeMultiply(Math.ceil(safeDivide(x,Math.pow(10.0,logInterval))),Math.pow(10.0,logInterval));
		} else {
			toRet = safeMultiply(Math.floor(safeDivide(x,Math.pow(10.0,logInterval))),Math.pow(10.0,logInterval));
		}

		return toRet;
	}

	//finds the tick offset closest to zero; the result is not used
	public void chooseStepOffset(double min, double max) {

		double difference = min - max;
		int divisions = 0;
		double offset=0.0;
		double tmpOffset = 0.0;


		for(int i = 3;i < 11;i++) {
			double logInterval = safeDivide(difference,i);
			for(int k = 0;k <= i;k++) {
				tmpOffset = max + (double)((double)k * logInterval);

				//Get the first divisor
				if(divisions == 0) {
					divisions = i;
					offset = tmpOffset;

				} else {
					//See if its even better
					if(Math.abs(tmpOffset) < Math.abs(offset)) {
						divisions = i;
						offset = tmpOffset;
					}
				}
			}
		}

		if(offset > 0.0) {
			double newMax = max + offset;

		} else {
			double newMin = min + offset;
		}
	}


	public void alignBoundary(double aStepSize,double aNumber ) {
		double nearestMultiple = aStepSize * (int)Math.ceil(Math.abs(aNumber)/aStepSize);
		double skew = 0.0;



		if(Math.abs(aNumber) > Math.abs(aStepSize)/4) {
			 skew = (Math.abs(aNumber)/4);
		}

	}




	//returns the base-10 exponent of x
	public double exponentOf(double x) {
		if(x == 0.0) return 0.0;

		return Math.floor(Math.log(Math.abs(x)) / Math.log(10));
	}


	//return the length of a number as a String
	public int formattedLength(double aNumber) {
		NumberFormat aFormat = NumberFormat.getInstance();
		aFormat.setParseIntegerOnly(true);
		aFormat.setGroupingUsed(false);


		return aFormat.format(aNumber).length();

	}
	public double safeDivide(double x, double y) {
		double xExp = this.exponentOf(x);
		double yExp = this.exponentOf(y);
		double minExp = 0.0;

		if(y == 0.0) return 0.0;

		//take the larger of x and y's exponents, or if either is negative
		//take the more negative of the two
		if(xExp < 0.0 || yExp < 0.0) {
			minExp = Math.min(xExp,yExp);
		} else {
			minExp = Math.max(xExp,yExp);	//on the if both + case
		}

		if(minExp <= 0) {


			minExp = Math.abs(minExp);
			minExp = minExp + 4.0;
			return ((x * Math.pow(10,minExp)) / (y * Math.pow(10,minExp)));

		} else {
			return x/y;
		}
	}

	public double safeMultiply(double x, double y) {
		double xExp = this.exponentOf(x);
		double yExp = this.exponentOf(y);
		double minExp;
	//take the larger of x and y's exponents, or if either is negative
	//take the more negative of the two
		if(y == 0.0 || x == 0.0) return 0.0;

		if(xExp < 0.0 || yExp < 0) {
			minExp = Math.min(xExp,yExp);
		} else {
			minExp = Math.max(xExp,yExp);	//on the if both > 0 case

		}


		if(minExp <= 0) {

			minExp = Math.abs(minExp);
			minExp = minExp + 4.0;

			//move all x and y up by a power of 10 equal to minExp, multiply, and return it
			return ((x*Math.pow(10,minExp)*(y*Math.pow(10,minExp))) / Math.pow(10,(minExp*2)));
		} else {
			return x*y;
		}
	}

	public double safeAdd(double x,double y) {
		double xExp = this.exponentOf(x);
		double yExp = this.exponentOf(y);
		double minExp;

		if(xExp < 0 || yExp < 0) {
			minExp = Math.min(xExp,yExp);
		} else {
			minExp = Math.max(xExp,yExp);	//on the if both > 0 case
		}

		if(minExp <= 0) {
			minExp = Math.abs(minExp);
			minExp = minExp + 4.0;

			return ( (x * Math.pow(10,minExp) + y*Math.pow(10,minExp))/Math.pow(10,minExp));
		} else {
			return x+y;	
		}
	}

	public double safeSubtract(double x,double y) {
		double xExp = this.exponentOf(x);
		double yExp = this.exponentOf(y);
		double minExp;




		if(xExp < 0 || yExp < 0) {
			minExp = Math.min(xExp,yExp);
		} else {
			minExp = Math.max(xExp,yExp);	//on the if both > 0 case
		}

		if(minExp <= 0) {
			minExp = Math.abs(minExp);
			minExp = minExp + 3.0;

			return ( (x * Math.pow(10,minExp) - y*Math.pow(10,minExp))/Math.pow(10,minExp));
		} else {
			return x-y;	
		}
	}

	public double safeRemainder(double x,double y) {
		double xExp = this.exponentOf(x);
		double yExp = this.exponentOf(y);
		double minExp;


		if(xExp < 0 || yExp < 0) {
			minExp = Math.min(xExp,yExp);
		} else {
			minExp = Math.max(xExp,yExp);	//on the if both > 0 case
		}

		if(minExp <= 0) {
			minExp = Math.abs(minExp);
			minExp = minExp + 3.0;

			return ( (x * Math.pow(10,minExp) % (y*Math.pow(10,minExp)))/Math.pow(10,minExp));
			
		} else {
		
			return x % y;	
			
		}
	}

	//rounds a value between -1 and 1 to its first significant digit, away from zero
	public double truncateSignificant(double a) {
		boolean isNeg = false;
		double x = 0.0;
		int cnt = 0;

		if(a < 0.0) isNeg = true;

		a = Math.abs(a);

		if((a > 0.0) && ((a < 1.0))) {
			x = a;
			//how many shifts until greater than 1?
			for(int i = 1;i<100;i++) {
				x = x * 10;
				if(x > 1.0f) {
					cnt = i;
					break;
				}
			}
			x = a*Math.pow(10,cnt);
			
			x = Math.ceil(x);

			a = x / Math.pow(10,cnt);

		}

		if(isNeg) a = a * -1.0;

		return a;
	}

	public int decimalPlaces(double x) {
		int rcnt = 0;

		if(safeRemainder(x,1.0) == 0) rcnt = 0;
		else if(safeRemainder(x,0.1) == 0.0) rcnt = 1;
		else if(safeRemainder(x,0.01) == 0.0) rcnt = 2;
		else if(safeRemainder(x,0.001) == 0.0) rcnt =  3;
		else if(safeRemainder(x,0.0001) == 0.0) rcnt  = 4;
		else if(safeRemainder(x,1e-05) == 0.0) rcnt = 5;
		else if(safeRemainder(x,1e-06) == 0.0) rcnt = 6;
		else if(safeRemainder(x,1e-07) == 0.0) rcnt = 7;
		else if(safeRemainder(x,1e-08) == 0.00) rcnt = 8;
		else if(safeRemainder(x,1e-09) == 0.0) rcnt = 9;
		else if(safeRemainder(x,1e-10) == 0) rcnt = 10;
		else if(safeRemainder(x,1e-11) == 0.0) rcnt = 11;
		else if(safeRemainder(x,1e-12) == 0.0) rcnt = 12;
		else if(safeRemainder(x,1e-13) == 0.0) rcnt = 13;
		else if(safeRemainder(x,1e-14) == 0.0) rcnt = 14;
		else if(safeRemainder(x,1e-15) == 0.0) rcnt = 15;
		else if(safeRemainder(x,1e-16) == 0.0) rcnt = 16;
		else if(safeRemainder(x,1e-17) == 0.0) rcnt = 17;
		else if(safeRemainder(x,1e-18) == 0.0) rcnt = 18;
		else if(safeRemainder(x,1e-19) == 0.0) rcnt = 19;
		else rcnt = 20;

		return rcnt;

	}








	//weigh the x value of a tick, giving preference to integers and multiples of powers of 10
	int labelWeight(double x) {
		int cnt = 0;
		int cnt2 = 0;

		if((x % 1) == 0) cnt = cnt + 30;	//bonus if a whole number

		double place = x - (x % 1);


		cnt2 = new Double(place).toString().length();
		for(int i = 1;(i<cnt2) && (x % Math.pow(10,i)) == 0;i++) {
			cnt = cnt + 100;	//bonus for each power of 10 that divides x
		}

		String m = new Double(x).toString();
		int max  = 20;

		int decPos = m.lastIndexOf(String.valueOf(""));

		cnt = cnt + (max - (m.length()-decPos));

		return cnt;
	}

	//returns 1000 if a tick mark has a 0 crossover, zero otherwise
	public int hasZeroMultiple(double x, int y, double max) {
		for(int k=0;k<=y;k++) {
			if((k * x + max) == 0.0) {
				return 1000;
			}
		}
		return 0;
	}

	//computes an int x offset that will center a string of a specified font and components width
	public int centeredX(String aString,Font aFont,int components) {
		FontMetrics aMetrics;

		aMetrics = this.getFontMetrics(aFont);

		return components/2 - (aMetrics.stringWidth(aString)/2);

	}

	//returns half the width of a string in the given font
	public int halfTextWidth(String aString,Font aFont) {
		FontMetrics aMetrics;

		aMetrics = this.getFontMetrics(aFont);

		return (aMetrics.stringWidth(aString)/2);
	}


	//returns the line height of a font, or 1 for empty text or a missing font
	public int textHeight(String aString,Font aFont) {
		FontMetrics aMetrics;

		if(aString == null || aString.length() == 0) return 1;
		
		if(aFont == null) {
			System.out.println(decodeString(""));
			return 1;
		}

		aMetrics  = this.getFontMetrics(aFont);

		return aMetrics.getHeight();
	}

	//returns the width of a string, or 1 for empty text or a missing font
	public int textWidth(String aString,Font aFont) {
		FontMetrics aMetrics;

		if((aString == null) || (aString.length() == 0)) return 1;
		if(aFont == null) {
			System.out.println(decodeString(""));
			return 1;
		}

		aMetrics = this.getFontMetrics(aFont);

		return aMetrics.stringWidth(aString);
	}

	public int rawTextWidth(String aString,Font aFont) {

		return this.getFontMetrics(aFont).stringWidth(aString);

	}

	//compute and adjusted text positon given an angle of text
	public int[] rotatedTextOffset(String label,Font aFont,int height, int angle,int x, int y) {
		int width = textWidth(label,aFont);

		int toRet[] = new int[2];
		toRet[0] = x;
		toRet[1] = y;

		if(angle < 0) angle = 360 + angle; else if (angle > 360) angle = angle - 360;

		if ((angle > 250) && (angle < 290)) {	//Top
			toRet[0] = toRet[0] - width/2;
		} else if ((angle > 70) && (angle < 110)) {	//Bottom
			toRet[0] = toRet[0] - width/2;
			toRet[1] = toRet[1] + height;
		} else if ((angle > 160) && (angle < 200)) {	//Left
			toRet[0] = toRet[0] - width;
			toRet[1] = toRet[1] + height/2;
		} else if ((angle > 340) || (angle < 20)) {	//Right
			toRet[1] = toRet[1] + height/2;
		} else if ((angle >= 200) && (angle <= 250)) {//Top Left
			toRet[0] = toRet[0] - width;
		} else if ((angle >= 290) && (angle <= 340)) {//Top Right
			//no adjustment
		} else if ((angle >= 20) && (angle <= 70)) {//Bottom Right
			toRet[1] = toRet[1] + height;
		} else if ((angle >= 110) && (angle <= 160)) {//Bottom Left
			toRet[0] = toRet[0] - width;
			toRet[1] = toRet[1] + height;
		}

		return toRet;

	}


	//draws an 8x8 point marker of the given type
	public void drawSymbol(Graphics g,int aType,int x,int y) {
		if(aType == 1) {	//triangle

			g.fillRect(x+3,y,2,2);
			g.fillRect(x+2,y+2,4,2);
			g.fillRect(x+1,y+4,6,2);
			g.fillRect(x,y+6,8,2);

		} else if(aType == 2) {	//Plus

			g.fillRect(x,y+3,8,2);
			g.fillRect(x+3,y,2,8);

		} else if (aType == 3) {	//circle

			g.fillOval(x,y,8,8);
			
		} else if(aType == 4) { //X


			g.drawLine(x,y,x + 1,y);
			g.drawLine(x + 6,y,x + 7,y);

			g.drawLine(x+1,y+1,x + 2,y + 1);
			g.drawLine(x+5,y + 1,x + 6,y + 1);



			g.drawLine(x+2,y + 2,x + 5,y + 2);
			g.fillRect(x + 3,y + 3,2,2);
			g.drawLine(x+2,y + 5,x + 5,y+5);



			g.drawLine(x+1,y + 6,x + 2,y+6);
			g.drawLine(x+5,y + 6,x + 6,y+6);


			g.drawLine(x,y + 7,x + 1,y+7);
			g.drawLine(x + 6,y + 7,x + 7,y+7);
		} else if(aType == 5) {	//upside-down triangle
			g.fillRect(x + 3,y+6,2,2);
			g.fillRect(x + 2,y+4,4,2);
			g.fillRect(x + 1,y+2,6,2);
			g.fillRect(x,y,8,2);

		}

	}

	//draws a grey 3d frame with an optional centered title
	public void drawTitledFrame(Graphics g,String aTitle,int x,int y,int width,int height) {

		Color lightFill = new Color(192,192,192);
		Color lightShades = new Color(223,223,223);
		Color darkShades = new Color(128,128,128);


		//the box with a grey 3d look
		g.setColor(lightFill);
		g.fillRect(x,y,width,height);

		g.setColor(lightShades);
		g.drawLine(x-2,y-2,x-2,y+height);
		g.drawLine(x-2,y-2,x+width,y-2);
		g.setColor(Color.white);
		g.drawLine(x-1,y-1,x-1,(y-1)+height);
		g.drawLine(x-1,y-1,x-1+width,y-1);


		g.setColor(Color.black);
		g.drawLine(x+1+width,y-2,x+1+width,y+1+height);
		g.drawLine(x-2,y+1+height,x+1+width,y+1+height);


		//the outer rectangle

		g.drawRect(x-3,y-3,width+5,height+5);

		g.setColor(darkShades);
		g.drawLine(x+width,y-1,x+width,y+height);
		g.drawLine(x-1,y+height,x+width,y+height);

		//the title of the frame
		if(aTitle.length()>0) {
			Font aFont = new Font(this.decodeString(""),Font.PLAIN,12);

			g.setColor(Color.black);
			g.setFont(aFont);
			g.drawString(aTitle,x + centeredX(aTitle,aFont,width),y+15);
		}
	}

	public int drawSelectionList(		Graphics g, boolean dimensionChoice,  String chartType, int x,int y, int frameWidth, int frameHeight, int lastX, int lastY) {
		Color darkFill = new Color(49,106,197);
		Color lightFill = new Color(192,192,192);
		Color darkShades = new Color(128,128,128);


		int interval = 15;
		int activeChoice = 99;


		//frame (outer area)
		g.setColor(Color.black);
		g.fillRect(x,y,frameWidth,frameHeight);
		g.setColor(lightFill);
		g.fillRect(1+x,1+y,frameWidth-2,frameHeight-2);
		g.setFont(new Font(this.decodeString(""),Font.PLAIN,12));

		int xoffset = 6+x;
		int verticalOffset = interval;

		g.setColor(darkShades);

		if(dimensionChoice) {
			g.drawLine(xoffset,y+verticalOffset+5,xoffset+frameWidth-10,y+verticalOffset+5);
		} else {
			g.drawLine(xoffset,y+(interval * 5)+5,xoffset+frameWidth-10,y+(interval * 5)+5);
		}

		g.setColor(Color.black);

		if(dimensionChoice) {
			String types[] = new String[2];
			types[0] = decodeString("");
			types[1] = new StringBuffer(decodeString("")).append(chartType).toString();


			for(int k=0;k<2;k++) {

				int lineOffset = interval * (k+1);
				if(k==1) lineOffset = lineOffset + 5;

				if(lastX>0 && lastX < frameWidth && lastY > (lineOffset-12) && lastY < (lineOffset+3)) {
					//draw the hilighted box
					g.setColor(darkFill);
					g.fillRect(x+1,y+lineOffset-12,frameWidth-2,15);
					g.setColor(Color.white);	//draw white text
					if(k==1) activeChoice = 5;
					else activeChoice = k;
				} else {
					g.setColor(Color.black);
				}

				g.drawString(types[k],xoffset,y+lineOffset);

			}
		} else {
			String types[] = new String[6];
			types[0] = decodeString("");
			types[1] = decodeString("");
			types[2] = decodeString("");
			types[3] = decodeString("");
			types[4] = decodeString("");
			types[5] = new StringBuffer(decodeString("")).append(chartType).toString();

			for(int k=0;k<6;k++) {

				int lineOffset = interval * (k+1);
				if(k==5) lineOffset = lineOffset + 5;

				if((lastX>0 && lastX < frameWidth && lastY > (lineOffset-12) && lastY < (lineOffset+3))) {
					//draw the hilighted box
					g.setColor(darkFill);
					g.fillRect(x+1,y+lineOffset-12,frameWidth-2,15);
					g.setColor(Color.white);	//draw white text
					activeChoice = k;
				} else {
					g.setColor(Color.black);
				}

				g.drawString(types[k],xoffset,y+lineOffset);
			}
		}
		return activeChoice;
	}


	public void drawTooltip(int lastX,int lastY, int componentXEnd, int componentYEnd,Graphics g, DataPoint aPoint,int pointHeight, Color fill, Color outline) {
		String theString = aPoint.tooltip;

		if(theString == null) return;

		int xOffset = -3;
		int yOffset = -24;

		g.setFont(new Font(fontName,Font.PLAIN,pointHeight));
		FontMetrics aMetrics = this.getFontMetrics(new Font(fontName,Font.PLAIN,pointHeight));

		if(theString.indexOf(decodeString("")) == -1 ) {	//single line
			int pointWidth = aMetrics.stringWidth(theString);

			if(((lastX - xOffset + pointWidth + 6) > componentXEnd)) lastX = componentXEnd - ((pointWidth + xOffset) + 17);
			if(((lastY - yOffset + pointHeight + 20) > componentYEnd)) {
				lastX = lastX + 20;
				lastY= lastY - 40;
				//check again if its gone off and to the right
				if(((lastX - xOffset + pointWidth + 6) > componentXEnd)) {
					lastX = componentXEnd - ((pointWidth + xOffset) + 17);
					lastY = lastY - 22;
				}

			}

			/** Render a box behind the text with a bit of margin */
			g.setColor(fill);
			g.fillRect(lastX-xOffset,lastY-yOffset,pointWidth+5,pointHeight+2);

			g.setColor(Color.black);
			g.drawRect(lastX-xOffset-1,lastY-yOffset-1,pointWidth+6,pointHeight+3);

			g.drawString(theString,lastX - xOffset + 2,lastY - yOffset + pointHeight-1);

		} else {	//more than one line
			int maxWidth = 0;
			int numberOfStrings = 0;
	
			String[] clauses = splitString(theString,decodeString(""));

			for(int i = 0;i<25;i++) {
				if(clauses[i] == null) break;
				if(aMetrics.stringWidth(clauses[i]) > maxWidth) {
					maxWidth = aMetrics.stringWidth(clauses[i]);
				}
				numberOfStrings++;
			}

			int pointWidth = maxWidth;
			int totalHeight = (pointHeight + 2) * numberOfStrings;

			if(((lastX - xOffset + pointWidth + 6) > componentXEnd)) lastX = componentXEnd - ((pointWidth + xOffset) + 17);
			if(((lastY - yOffset + totalHeight + 20) > componentYEnd)) {
				lastX = lastX + 20;
				lastY= lastY - 40;
				//check again if its gone off and to the right
				if(((lastX - xOffset + pointWidth + 6) > componentXEnd)) {
					lastX = componentXEnd - ((pointWidth + xOffset) + 17);
					lastY = lastY - 22;
				}
			}

			g.setColor(fill);
			g.fillRect(lastX-xOffset,lastY-yOffset,pointWidth + 5,totalHeight + 2);

			g.setColor(Color.black);
			g.drawRect(lastX-xOffset-1,lastY-yOffset-1,pointWidth + 6,totalHeight + 3);

			//display the clauses one per line
			for(int i = 0;i<numberOfStrings;i++) {
				g.drawString(clauses[i],lastX - xOffset + 2,lastY - yOffset -1+( (i+1) * (pointHeight + 2)));
			}

		}
	}


	//draws a label one character per line, e.g. for vertical axes
	public void drawVerticalText(int x,int y,Graphics ctx,String lbl,int lblFontSize,int maxHeight) {
		int fWidth = 0;
		int verticalSpacing = 2;
		FontMetrics aMetrics;
		Font aFont;

		while((((lbl.length()-1) * (lblFontSize + verticalSpacing)) > maxHeight) && (lblFontSize > 7)) {

			lblFontSize--;
			if(lblFontSize == 12) verticalSpacing = 1;
		}

		aFont = new Font(fontName,Font.BOLD,lblFontSize);
		aMetrics = this.getFontMetrics(aFont);		
		ctx.setFont(aFont);

		if(maxLabelWidth == 0) {

			for(int q = 0;q<lbl.length();q++) {
				if(aMetrics.stringWidth(String.valueOf(lbl.charAt(q))) > maxLabelWidth ) maxLabelWidth = aMetrics.stringWidth(String.valueOf(lbl.charAt(q)));
			}

			maxLabelWidth = maxLabelWidth / 2;
		}

		int cumulativeHeight = y;
		cumulativeHeight = cumulativeHeight + ((maxHeight - ((lbl.length()-1) * (lblFontSize + verticalSpacing))) / 2);


		for(int p=0;p<lbl.length();p++) {
			fWidth = aMetrics.stringWidth(String.valueOf(lbl.charAt(p)));
			ctx.drawString(String.valueOf(lbl.charAt(p)),x + maxLabelWidth - fWidth/2,cumulativeHeight + (p * (lblFontSize + verticalSpacing)));
		}
	}

	//checks whether a label wider than its slot would run into a neighbouring label
	public boolean hasNeighborLabel(DataSet set, int numberOfPoints, int componentWidth, int aFontSize) {

		int[] label_widths = new int[numberOfPoints];
		boolean retVal = false;
		double numberOfLabels = 0;

		Font boldFont = new Font(fontName,Font.PLAIN,aFontSize);

		for(int q=0;q<numberOfPoints;q++) {
			if(set.labels[q] != null) label_widths[q] = textWidth(set.labels[q],boldFont);
			else label_widths[q] = 0;
		}

		for(int z = 0;z<numberOfPoints;z++) {
			if(label_widths[z] >= componentWidth) {

				numberOfLabels = Math.ceil((double)label_widths[z]/ (double)(componentWidth*2));
				for(int y = 1;y<=numberOfLabels;y++) {
					if((z-y) >= 0) {
						if(set.labels[z-y] != null && set.labels[z-y].length() > 0) {
							retVal = true;
							break;
						}
					}
					if((z+y) < numberOfPoints) {
						if(set.labels[z+y] != null && set.labels[z+y].length() > 0) {
							retVal = true;
							break;
						}

					}
				}
			}
		}
		return retVal;
	}

	//checks whether any label is at least as wide as its slot
	public boolean anyLabelTooWide(DataSeries set, int numberOfPoints, int componentWidth, int aFontSize) {

		int[] label_widths = new int[numberOfPoints];
		boolean retVal = false;

		Font boldFont = new Font(fontName,Font.PLAIN,aFontSize);

		for(int q=0;q<numberOfPoints;q++) {
			if(set.points[q] != null && set.points[q].label != null) label_widths[q] = textWidth(set.points[q].label,boldFont);
			else label_widths[q] = 0;
		}

		for(int z = 0;z<numberOfPoints;z++) {
			if(label_widths[z] >= componentWidth) {
					retVal = true;
					break;

				}
			}
		
		return retVal;
	}


	//like hasNeighborLabel, but ignores the directly adjacent labels
	public boolean hasSpacedNeighborLabel(DataSet set, int numberOfPoints, int componentWidth, int aFontSize) {

		int[] label_widths = new int[numberOfPoints];
		boolean retVal = false;
		double numberOfLabels = 0;

		Font boldFont = new Font(fontName,Font.PLAIN,aFontSize);

		for(int q=0;q<numberOfPoints;q++) {
			if(set.labels[q] != null) label_widths[q] = textWidth(set.labels[q],boldFont);
			else label_widths[q] = 0;
				
		}

		for(int z = 0;z<numberOfPoints;z++) {
			if(label_widths[z] >= componentWidth) {

				numberOfLabels = Math.ceil((double)label_widths[z]/ (double)(componentWidth*2));
				for(int y = 2;y<=numberOfLabels;y++) {
					if(y % 1 == 0) {
						if((z-y) >= 0) {
							if(set.labels[z-y] != null && set.labels[z-y].length() > 0) {

								retVal = true;
								break;
							}
						}
						if((z+y) < numberOfPoints) {
							if(set.labels[z+y] != null && set.labels[z+y].length() > 0) {
								retVal = true;
								break;
							}

						}
					}



				}
			}
		}
		return retVal;
	}

	//same as above but for a data series instead of a string array
	public boolean hasSpacedGridLabel(DataSeries set, int numberOfPoints, int componentWidth, int aFontSize) {

		int[] label_widths = new int[numberOfPoints];
		boolean retVal = false;
		double numberOfLabels = 0;

		Font boldFont = new Font(fontName,Font.PLAIN,aFontSize);

		for(int q=0;q<numberOfPoints;q++) {
			if(set.points[q].label != null) label_widths[q] = textWidth(set.points[q].label,boldFont);
			else label_widths[q] = 0;
				
		}

		for(int z = 0;z<numberOfPoints;z++) {
			if(label_widths[z] >= componentWidth) {

				numberOfLabels = Math.ceil((double)label_widths[z]/ (double)(componentWidth*2));
				for(int y = 2;y<=numberOfLabels;y++) {
					if(y % 1 == 0) {
						if((z-y) >= 0) {
							if(set.points[z-y].label != null && set.points[z-y].label.length() > 0) {

								retVal = true;
								break;
							}
						}
						if((z+y) < numberOfPoints) {
							if(set.points[z+y].label != null && set.points[z+y].label.length() > 0) {
								retVal = true;
								break;
							}

						}
					}



				}
			}
		}
		return retVal;
	}
	//Calculate how x-axis labels fit
	//Returns 1 if all labels fit, 2 if every other label fits, 3 otherwise
	public int labelLayoutMode(String[] labels, int numberOfPoints,int pointWidth,int pointHeight,int actualWidth, Font labelFont) {

		int selectWidth = 1;
		int[][] boundsArray = new int[numberOfPoints][2];

		if(numberOfPoints < 2) return 1;

		int[] label_widths = new int[numberOfPoints];


		boolean failedEdgeTest = false;
		int widestNumber = 0;

		//put the left and right of each label in boundsArray[k][0] and boundsArray[k][1]

		for(int k=0;k<numberOfPoints;k++) {
			if(labels[k] != null ) {
				label_widths[k] = textWidth(labels[k],labelFont);
				if( label_widths[k] > widestNumber) widestNumber = label_widths[k];
			} else label_widths[k] = 0;

		}

		if(pointWidth > widestNumber) return 1;	//easy check

		for(int k=0;k<numberOfPoints;k++) {
			if(label_widths[k] == 0) {
				boundsArray[k][0] = -9999;
				boundsArray[k][1] = -9999;
			} else {
				boundsArray[k][0] = (k*pointWidth) - (label_widths[k]/2) - 2;
				boundsArray[k][1] = (k*pointWidth) + (label_widths[k]/2) + 2;
			}
		}

		//check to find out if the labels fall off the sides of the graph
		for(int m=0;m<numberOfPoints;m++) {
			if(boundsArray[m][0]!=-9999) {

				if( (boundsArray[m][0] + pointHeight < 0) || (boundsArray[m][1] > actualWidth - pointHeight)) {
					failedEdgeTest = true;
					break;
				}
			}
		}

		if(failedEdgeTest == true) return 3;

		//run the adjacent collision test
		for(int m=0;m<numberOfPoints;m++) {
			if(boundsArray[m][0]!=-9999) {
				//check for collisions



				for(int k=m-1;k>0;k--) {

					if(boundsArray[k][0] != -9999) {	//skip over empty labels
						if(boundsArray[m][0] <= boundsArray[k][1]) {
							selectWidth = 0;
						}
						break;
					}
				}

				if(selectWidth == 1) {

					for(int k=m+1;k<numberOfPoints;k++) {
						if(boundsArray[k][0] != -9999) {		//skip over empty labels
							if(boundsArray[m][1] >= boundsArray[k][0]) {
								selectWidth = 0;
							}
							break;
						}

					}
				}

				if(selectWidth == 0) {
					break;
				}
			}
		}

		if(selectWidth == 1) {
			return 1;
		}

		//check to see if alternate labels fit
		int alternateWidth = 1;

		//run the alternate collision test
		for(int m=0;m<numberOfPoints;m++) {
			if(boundsArray[m][0]!=-9999) {
				//check for collisions



				for(int k=m-2;k>0;k-=2) {

					if(boundsArray[k][0] != -9999) {	//skip over empty labels
						if(boundsArray[m][0] <= boundsArray[k][1]) {
							alternateWidth = 0;
						}
						break;
					}
				}

				if(alternateWidth == 1) {

					for(int k=m+2;k<numberOfPoints;k+=2) {
						if(boundsArray[k][0] != -9999) {		//skip over empty labels
							if(boundsArray[m][1] >= boundsArray[k][0]) {
								alternateWidth = 0;
							}
							break;
						}

					}
				}

				if(alternateWidth == 0) {
					break;
				}
			}
		}



		if(alternateWidth == 1) {
			return 2;
		}

		return 3;
	}


	//return the width of the widest label
	public int maxTextWidth(String[] labels, int numberOfLabels,Font aFont) 
	{
		int width = 0;
		int bufferOffset = 0;

		for(int k=0;k<numberOfLabels;k++) 
		{
			if(labels[k] != null) {
				int tempWidth = textWidth(labels[k],aFont);
				if(tempWidth > width) width = tempWidth;
			}
		}
		return width;
	}

	public int parseHexByte(String aHexByte) {
		int retVal = 0;
		aHexByte = aHexByte.toUpperCase();

		char digit = aHexByte.charAt(0);
		if(digit >= '0' && digit <= '9') {
			retVal = retVal + (digit-48)*16;
		} else if (digit >= 'A' && digit <= 'F') {
			retVal = retVal + (digit-65+10)*16;
		}
		digit = aHexByte.charAt(1);
		if(digit >= '0' && digit <= '9') {
			retVal = retVal + (digit-48);
		} else if (digit >= 'A' && digit <= 'F') {
			retVal = retVal + (digit-65+10);
		}
		return retVal;
	}

	public Color parseHexColor(String aHexString) {
		int r = 255;
		int g = 255;
		int b = 255;
		aHexString = aHexString.toUpperCase();

		if (aHexString.length() == 6) {
			r = parseHexByte(aHexString.substring(0,2));
			g = parseHexByte(aHexString.substring(2,4));
			b = parseHexByte(aHexString.substring(4,6));
		}

		if(aHexString.length() == 7) {
			r = parseHexByte(aHexString.substring(1,3));			
			g = parseHexByte(aHexString.substring(3,5));
			b = parseHexByte(aHexString.substring(5,7));	
		}

		return new Color(r,g,b);
	}

	//check for an invalid color string
	public boolean isHexColor(String aString) {
		boolean isValid = true;

		if(aString==null) return false;


		aString = aString.toUpperCase();
		if(aString.length() == 6 || aString.length() == 7) {
			int start = 0;
			if(aString.length() == 7) {
				start = 1;
				if(aString.charAt(0) != '#') isValid = false;
			}

			for(int i = start;i<aString.length();i++) {

				if((aString.charAt(i) != '0') && (aString.charAt(i) != '1') && (aString.charAt(i) != '2') && (aString.charAt(i) != '3') && (aString.charAt(i) != '4') && (aString.charAt(i) != '5') && (aString.charAt(i) != '6') && (aString.charAt(i) != '7') && (aString.charAt(i) != '8') && (aString.charAt(i) != '9') && (aString.charAt(i) != 'A') && (aString.charAt(i) != 'B') && (aString.charAt(i) != 'C') && (aString.charAt(i) != 'D') && (aString.charAt(i) != 'E') && (aString.charAt(i) != 'F')) isValid = false;
			}
		} else {
			isValid = false;
		}

		return isValid;
	}

	//split a string 
	static public String[] splitString(String inStr,String delimiter) {
		String[] workStr = new String[25];
		int i = 0;
		int j = 0;
		int incVal = 25;
		int newPosition = inStr.indexOf(delimiter,j);

		if(inStr.indexOf(delimiter) == -1) return new String[]{inStr};


		do {

			if(i >= (incVal - 1)) {
				incVal = incVal + 50;
				workStr = (String[])(resizeArray(workStr,incVal));
			}
			workStr[i] =  inStr.substring(j,newPosition);
			i++;
			j = newPosition + delimiter.length();

			newPosition = inStr.indexOf(delimiter,j);
			
					}while((newPosition != -1) && (j < inStr.length()));
		workStr[i] = inStr.substring(j);
		return workStr;
	}

	static private Object resizeArray (Object oldArray, int newSize) {
		int oldSize = Array.getLength(oldArray);
		Class elementType = oldArray.getClass().getComponentType();
		Object newArray = Array.newInstance(
				elementType,newSize);
		int preserveLength = Math.min(oldSize,newSize);
		if (preserveLength > 0)
			System.arraycopy (oldArray,0,newArray,0,preserveLength);
		return newArray;
	}


	//draws the heading shown on the top of the chart
	public void drawHeading(Graphics g,ChartBase chart) {
		Font headingFont = new Font(fontName,Font.BOLD,chart.fontSize+4);

		g.setFont(headingFont);
		g.setColor(chart.headingColor);

		if(chart.heading != null) {
			g.drawString(chart.heading,centeredX(chart.heading,headingFont,chart.width),(chart.fontSize)+5+5);
		}


	}


	//tries to convert the file or image string into a URL
	public URL resolveUrl(String fnameOrUrl,URL base) {	
		try {
			return new URL(fnameOrUrl);
		} catch(Exception ex) {	//might be relative to the base URL
			try {
				String baseText = base.toString();

				if(fnameOrUrl.startsWith("")) {
					if(baseText.startsWith(decodeString(""))) {
						int serverSlash = baseText.indexOf(String.valueOf(""),7);
						if(serverSlash != -1) {
							String prefix = baseText.substring(0,serverSlash);
							return new URL(prefix + fnameOrUrl);
						}
					}
				} else {
					int lastSlash = baseText.lastIndexOf(String.valueOf('/'));
					if(lastSlash != -1) {
						String prefix = baseText.substring(0,lastSlash + 1);
						return new URL(prefix + fnameOrUrl);
					}
				}
				return new URL(baseText + fnameOrUrl);
			} catch(Exception ex2) {
				return null;
			}

		}
	}



	//renders text into an image and passes it to recolorImage
	public Image createTextImage(String text,Font aFont,boolean orientation,Color backFill,Color textOutline) {
		FontMetrics aMetrics;
		int height;
		int width;
		int ascent;
		Image theImage;

		aMetrics = this.getFontMetrics(aFont);
		width = aMetrics.stringWidth(text) + 5;
		height = aMetrics.getHeight();
		ascent = aMetrics.getAscent();

		if((width <= 1) || (height <= 1)) return null;

		theImage = createImage(width,height);

		if(theImage==null) {

			Frame aFrame = new Frame();
			aFrame.addNotify();

			theImage = aFrame.createImage(width,height);
			aFrame.dispose();

		}

		if(theImage==null) return null;
		Graphics g = theImage.getGraphics();

		g.setColor(Color.white);

		g.fillRect(0,0,width,height);

		g.setColor(Color.black);

		g.setFont(aFont);
		g.drawString(text,1,ascent);

		return recolorImage(theImage,width,height,orientation,backFill,textOutline);

	}

	//rotates an image by 90 degrees; pixels matching the top-left pixel get fore, the rest get back
	public Image recolorImage(Image anImage, int width,int height,boolean vertical,Color back, Color fore) {

		int startColor;
		int foreGroundColor;
		int j = 0;
		int k = 0;
		int[] pixelBuffer = new int[width*height];
		int[] returnedBuffer = new int[height*width];


		try {
			PixelGrabber pg = new PixelGrabber(anImage,0,0,width,height,pixelBuffer,0,width);
			pg.grabPixels(); 		
		}
		catch (Exception anException) {
			anException.printStackTrace();
		}

		startColor = pixelBuffer[0];
		foreGroundColor = fore.getRGB();

		int color =back.getRGB();

		if(vertical) {
			for(j = 0;j<height;j++) {
				for(k=0;k<width;k++) {

					if(pixelBuffer[j * width + k] == startColor) {
						returnedBuffer[k*height + (height - 1 - j)] = foreGroundColor;
					} else {
						returnedBuffer[k*height + (height - 1 - j)] = color;
					}
				}
			}
		} else {
			for(j = 0;j<height;j++) {
				for(k=0;k<width;k++) {
					if(pixelBuffer[j * width + k] == startColor) {
						returnedBuffer[(width - 1 - k)*height + j] = foreGroundColor;
					} else {
						returnedBuffer[(width - 1 - k)*height + j] = color;
					}
				}
			}
		}

		return createImage(new MemoryImageSource(height,width,returnedBuffer,0,height));
	}


	public void drawThickLine(Graphics g, int x1, int y1, int x2, int y2,int thickness, Color color) {
		g.setColor(color);

		if(thickness == 1) {
			g.drawLine(x1,y1,x2,y2);
			return;
		}

		int dx = x2 - x1;
		int dy = y2 - y1;
		// line length
		double lineLength = Math.sqrt(dx * dx + dy * dy);

		double scale = (double)(thickness) / (2 * lineLength);

		// the x and y components of the offsets from the line's end points are:
		double ddx = -scale * (double)dy;
		double ddy = scale * (double)dx;

		//Convert from double to int having rounded
		ddx += (ddx > 0) ? 0.5 : -0.5;
		ddy += (ddy > 0) ? 0.5 : -0.5;

		int dx2 = (int)ddx;
		int dy2 = (int)ddy;

		int xPoints[] = new int[4];
		int yPoints[] = new int[4];

		xPoints[0] = x1 + dx2; yPoints[0] = y1 + dy2;
		xPoints[1] = x1 - dx2; yPoints[1] = y1 - dy2;
		xPoints[2] = x2 - dx2; yPoints[2] = y2 - dy2;
		xPoints[3] = x2 + dx2; yPoints[3] = y2 + dy2;

		g.fillPolygon(xPoints, yPoints, 4);
	}

	public double toRadians(double angleIn) {
		return(( Math.PI * angleIn )/ 180);
	}

	public NumberFormat numberFormatFor(String pattern) {
		if(pattern.compareTo(this.decodeString("")) == 0) {

			return NumberFormat.getInstance(Locale.ENGLISH);
		} else {
			return NumberFormat.getInstance();
		}
	}

	public boolean stringsEqual(String first, String second) {
		if(first.compareTo(second) == 0) return true;
		else return false;
	}
	static private String decodeString(String data) {
		char[] charArr = data.toCharArray();

		for (int i = 0; i < charArr.length; i++) {
			char temp = charArr[i];
			int key = 66;
			switch (i % 5) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 38;
					break;

			}
			temp = (char) (temp ^ key);
			charArr[i] = temp;
		}
		return new String(charArr);
	}
}
