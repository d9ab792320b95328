/*
 * Lays out and paints a vertical bar chart from a DataSeries on an AWT Graphics, using settings
 * (fonts, fixed range, intervals, titles, grid style) and helpers from ChartBase and its applet.
 * layout must run before paint: it fixes the value range, tick labels, plot rectangle, bar width
 * and each point's pixel length. paint then draws interval markers, frame, grid, bars, value and
 * category labels and the zero line. During the first paint it stores each visible bar's pixel
 * bounds on its DataPoint. pointAt and highlight read those stored bounds.
 */
package app.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.text.NumberFormat;

/** Vertical bar chart. Subclass of ChartBase.
 */

public class BarChart3 extends ChartBase {
  // chart geometry  
  private int plotLeft;            // left x coordinate of scale
  /**
   * Top y of the plot rectangle; the value axis runs from here down to plotTop + plotHeight.
   */
  private int plotTop;             // top y coordinate of scale
  /**
   * Left edge passed to the constructor; the side title is drawn just right of it.
   */
  private int originX;             // left-most x coordinate of chart
  private int tickSize = 3;
  /**
   * slotWidth times (count - 1); the zero line in paint is drawn this long from plotLeft.
   */
  private int slotSpan;            // span of all bars
  private int slotWidth;           // distance between bar left edges
  private int barGap = 3;          // size of gap between bars
  /**
   * Pixel width of each bar, set by layout and capped by maxBarWidth when that is non-zero.
   */
  private int barWidth;            // width of bars
  
  // data limits
  private double maxValue;         // maximum data value 
  private double minValue;         // minimum data value
  
  // scaling values
  private int plotWidth;           // width of scale
  private int plotHeight;          // height of scale  
  /**
   * Height of the plot rectangle; after layout it is an exact multiple of divisionCount so the
   * grid rows divide it evenly.
   */
  private int baseX;
  
  /**
   * Fill used for any point whose own color is null; setBarColor replaces it.
   */
  private Color barColor = new Color(0, 0, 192);  
  /**
   * Set once the first visible point's value has seeded maxValue and minValue; it stays true on
   * the instance afterwards.
   */
  private boolean rangeInitialized = false;
  
  private String xLabel;                          // label for x axis
  private String yLabel;                          // label for y axis
  /**
   * Wider of the top and bottom tick label widths, reserved to the left of the plot.
   */
  private int labelWidth;                         // width in pixels of scale labels
  private int cachedWidth;
  private int scaleMode = 1;                      // 1 positive, 2 mixed, 3 negative
  /**
   * Tick labels ordered top to bottom, index 0 being the maximum; built by layout with
   * divisionCount + 1 entries.
   */
  private String tickLabels[];
  private int divisionCount = 1;                  // major division count
  /**
   * Stays -1 unless some computed tick value is exactly 0.
   */
  private int zeroIndex = -1;                     // index of 0
  /**
   * Offset of the zero line from plotTop, in pixels; layout sets it only when the range spans
   * zero.
   */
  private int zeroY;                              // y location of zero line
  private double tickStep;                        // substep value
  private int divisionHeight;                     // pixel height of division
  /**
   * Number of series points laid out and painted, taken from layout's nCount.
   */
  private int count;
  private DataSeries series;
  private Color backgroundColor;
  private Color textColor;
  /**
   * Set when category labels are drawn as rotated text images instead of horizontal strings.
   */
  private boolean rotatedLabels = false;
  /**
   * Set when horizontal category labels alternate between two rows.
   */
  private boolean alternateLabels = false;
  /**
   * Extra height taken from the plot for rotated labels: the widest label's text width.
   */
  private int rotatedLabelHeight;
  /**
   * False until the first paint finishes; while false, paint records each bar's bounds on its
   * point.
   */
  private boolean laidOut = false;

  /* c'tor */
  public BarChart3( int left, int top, int w, int h,
                    Color bg, Color fg, int nFontSize) {
    // Reserves 20 px on the left and 40 px of width for the value scale, and 25 px of height below
    // the plot. For example, left=10, w=400, h=300 gives plotLeft 30, plotWidth 360 and plotHeight
    // 275 before layout adjusts them.
    super();
    width = w;                 // external panel width
    height = h;                // external panel height
    backgroundColor = bg;
    textColor = fg;
    plotLeft = left + 20;// made room for the scale
    plotTop = top;
    originX = left;
    fontSize = nFontSize;
    plotWidth = width - 40;
    plotHeight = height - 25;
  }
  
  /**
   * Shrinks the plot rectangle from the values left by the constructor, then derives the range,
   * ticks and per-bar lengths that paint relies on. The space taken covers title, side title, tick
   * labels, marker captions and category labels. It reads only series.points[0..nCount-1]. The
   * return value is always true.
   */
  public boolean layout( int nCount, DataSeries series, String units, String prefix) {
    count = nCount;
    this.series = series;
    // Holds at most 11 tick values, so divisionCount from computeAxisRange must not exceed 10.
    double tickValue[] = new double[11];
    int m = 0;
    Font df = new Font( fontName, Font.PLAIN, fontSize);
    
    if( title != null)
      plotHeight -= 5+fontSize+2;    // room for labels plus bottom title plus padding
          
    if( sideTitle != null) {
      plotLeft += 15 + ((fontSize+2)/2);
      plotWidth -= 15 + ((fontSize+2)/2);
    }

  // get the actual maximum and minimum values from the dataset
    if( !useFixedMin || !useFixedMax) {
     // Only non-hidden points take part in the range; if every point is hidden, the range falls
     // back to 0..4 below.
     for( int i=0; i < nCount; i++) {
       if( !series.points[ i].hidden) {
         if( !rangeInitialized) {
           rangeInitialized = true;
           maxValue = series.points[ i].value;
           minValue = maxValue;
         } else {
           if( series.points[ i].value > maxValue)
             maxValue = series.points[ i].value;
           if( series.points[ i].value < minValue)
             minValue = series.points[ i].value;   
         }
       }
     }
    }
    // An all-zero or empty data range would make maxValue - minValue zero and every bar length
    // divide by zero, so 0..4 is used instead.
    if( !rangeInitialized || maxValue == 0 && minValue == 0) {
      maxValue = 4;
      minValue = 0;
    }
    // Fixed limits override the scanned ones after the fallback, so a fixed range replaces the
    // 0..4 default too.
    if( useFixedMin)
      minValue = fixedMin;
    if( useFixedMax)
      maxValue = fixedMax;
      
    // scaleMode is chosen from the raw limits before computeAxisRange rounds them. For example,
    // min -5 and max 20 gives mode 2.
    if( minValue >= 0) // nothing below zero line
      scaleMode = 1;
    else {
      if( maxValue < 0) // entirely below zero line
        scaleMode = 3;
      else
        scaleMode = 2; // one or more points above zero line and one or more below
    }

    // The result array holds the rounded max, the rounded min, the tick step, the division count
    // and the decimal places, in that order.
    double scale[] = applet.computeAxisRange( maxValue, minValue, useFixedMin, useFixedMax, fixedPrecision, usePrecision);
    maxValue = scale[0];
    minValue = scale[1];
    tickStep = scale[2];
    divisionCount = (int)scale[3];
    int precision = (int)scale[4]; // number of decimal places needed

    tickLabels = new String[divisionCount+1];

    // Ticks run from the top down: min 0, step 10 and 5 divisions give 50, 40, 30, 20, 10, 0, and
    // zeroIndex becomes 5.
    for( int n=0; n<=divisionCount; n++) { // build the tick value array
      tickValue[ n] = applet.safeAdd( minValue, applet.safeMultiply( tickStep, (divisionCount - n))); // subtract n from highest  division to use
      if( tickValue[ n] == 0)
        zeroIndex = n; 
    }

    NumberFormat dNFormat = applet.numberFormatFor( numberPattern);

    // Equal minimum and maximum fraction digits make every tick label show the same number of
    // decimals, such as 2.50 next to 3.00.
    dNFormat.setMaximumFractionDigits( precision);
    dNFormat.setMinimumFractionDigits( precision);
    try {    
      for( int n=0; n<=divisionCount; n++) { 
        // prefix and units are concatenated around each number; a null prefix or units would
        // appear as the text "null".
        tickLabels[n] = (prefix+dNFormat.format( tickValue[ n])+ units); // pre-format the labels for speed
      } 
    } catch( Exception e) {}
    
    if( !hideAxisLabels) {
      // Only the first and last labels are measured, on the assumption that the extreme values
      // produce the widest text.
      labelWidth = Math.max( applet.textWidth( tickLabels[ 0], df),
                              applet.textWidth( tickLabels[ divisionCount], df));
      plotLeft += labelWidth;
      plotWidth -= labelWidth;
    }

    // add padding on the right in case any marker names are too long to fit
    if( intervalCount > 0 && showIntervalCaptions) {
      int nMarkerLabelWidth = 0;
      for( int i=0; i<intervalCount; i++) {
        Interval marker = intervals[ i];
          if( marker.caption != null) {
            int width = applet.textWidth( marker.caption, df);
            if( width > nMarkerLabelWidth) nMarkerLabelWidth = width;
          }
      }
      // The widest interval caption plus 3 px is taken from the right, because paint draws
      // captions at plotLeft + plotWidth + 3.
      plotWidth = plotWidth - nMarkerLabelWidth - 3; // a bit of padding
    }
    
    if( nCount > 1) {
      // With 5 points and plotWidth 360, slotWidth is 360/4 = 90 and slotSpan is 360.
      slotWidth = plotWidth / (nCount-1); // distance between bar left edges
      slotSpan = slotWidth * (nCount-1);  // total span of bars
      // Each bar owns barGap on both sides. For example, 360 px and 5 bars gives (360 - 30 + 1)/5
      // = 66 px.
      barWidth = (plotWidth - ((barGap+barGap)*nCount)+1) / nCount;
    }
    else {
      slotWidth = plotWidth;
      slotSpan = slotWidth;
      barWidth = 1;
    }
   
    if( maxBarWidth != 0 && barWidth > maxBarWidth) {
      barWidth = maxBarWidth;
    }

  // allocate space for category labels, alternatively rotate label by 90 degrees if impractical
    String dLabels[] = new String[ nCount];
    // Collects the category labels so the applet can measure them against barWidth and the panel
    // width.
    for( int n=0; n<nCount; n++) dLabels[ n] = series.points[ n].label;
    
    if( !rotatedLabels) { // don't update these if already set   
      // A result of 2 selects two alternating rows, 3 selects rotated labels, and any other value
      // keeps one row.
      int nLayout = applet.labelLayoutMode( dLabels, nCount,
                                         barWidth, plotLeft, width,
                                         df);
          
      if( nLayout == 2)
        alternateLabels = true;
      else if( nLayout == 3){
        rotatedLabels = true;
        // Rotated text stands on its end, so the widest label's text width becomes the height it
        // needs below the axis.
        rotatedLabelHeight = applet.maxTextWidth( dLabels,nCount, df);
        plotHeight -= rotatedLabelHeight;
      }

      if( alternateLabels) {
        // The second label row needs fontSize + 5 more pixels, and a title is pushed down by a
        // further fontSize + 2.
        plotHeight -= (fontSize+5);  // make room for second row of labels

        if( title != null)
          plotHeight -= fontSize+2;

        divisionHeight = plotHeight / divisionCount;
        plotHeight = divisionHeight * divisionCount; 
      }
    }

    // Rounding plotHeight down to a whole number of divisions keeps grid lines on integer pixels.
    // For example, 275 px and 4 divisions gives divisionHeight 68 and plotHeight 272.
    divisionHeight = plotHeight / divisionCount;
    plotHeight = divisionHeight * divisionCount; 
  
    switch( scaleMode) {
      case 1:
      { // pre-calculate the bar lengths, using plotHeight, to speed graphics
        // Mode 1 length is the value's fraction of the range times plotHeight. With range 0..50
        // and plotHeight 272, a value of 30 gives 163, and longer results are clamped to
        // plotHeight.
        for( int i=0; i < nCount; i++) {
          if( !series.points[ i].hidden) {
            series.points[ i].length = (int)(((series.points[ i].value - minValue)/(maxValue - minValue))*plotHeight);
            if( series.points[ i].length > plotHeight)
              series.points[ i].length = plotHeight;
          }
        }
        break;
      }    
      case 2: // distribute two ranges across plotHeight
      {
        double dDataValue;
        // Values are clamped to the range first. The length is then signed: with range -20..60 and
        // plotHeight 272, a value of 30 gives 102 and -10 gives -34. paint uses the sign to pick
        // the bar's direction.
        for( int i=0; i < nCount; i++) {
          if( !series.points[ i].hidden) {
            if( series.points[ i].value < minValue)
              dDataValue = minValue;
            else if( series.points[ i].value > maxValue)
              dDataValue = maxValue;
            else dDataValue = series.points[ i].value;
            if( scaleMode == 1)
              series.points[ i].length = (int)(((dDataValue - minValue)/(maxValue - minValue))*plotHeight);
            else if( scaleMode == 2)
              series.points[ i].length = (int)((dDataValue / (maxValue - minValue)) * plotHeight);
            else
              series.points[ i].length = (int)(plotHeight -((Math.abs( dDataValue)+maxValue)/(maxValue - minValue))*plotHeight);
          }
        }
        break;
      }
      case 3:
      { // pre-calculate the bar lengths, using plotHeight, to speed graphics
        for( int i=0; i < nCount; i++) {
          if( !series.points[ i].hidden) {
            // Mode 3 measures from the top down. With range -50..-10 and plotHeight 272, a value
            // of -30 gives (30 - 10)/40 × 272 = 136, and paint fills the remainder of the height
            // below that.
            series.points[ i].length = (int)((( Math.abs( series.points[ i].value) + maxValue)/( maxValue - minValue))*plotHeight);
            if( series.points[ i].length > plotHeight)
              series.points[ i].length = plotHeight;
          }
        }

        break;
      }
    }
    
    // The zero line sits at the fraction of the height that lies above zero. For range -20..60 and
    // plotHeight 272 the ratio is 0.25, so zeroY is 272 - 68 = 204.
    if( (maxValue >= 0) && (minValue < 0)) { // scale spans zero line 
      double zeroRatio = (0 - minValue)/(maxValue - minValue);
      zeroY = (int)(plotHeight - (zeroRatio * plotHeight)); // pixel position of zero line
    }
    
    return true;
  }
  
  /**
   * Draws every part of the chart on each call, using the geometry, tick labels and bar lengths
   * computed by layout. Drawing order matters: markers go first so the frame, grid and bars paint
   * over them. The bounds stored on each point during the first call are what pointAt and
   * highlight use later.
   */
  public void paint( Graphics g) {

    int nTickLabelWidth = 0;
    int nLabelPlacement = 1;
    int nLabelX = 0;
    int nLabelY = 0;
    String dLabel = "";
    int barX = 0;
    int barY = 0;
    int nBaseLen = 0;
    int nBarPixels = 0;
    int nValuePixels = 0;
    
    Font df = new Font( fontName, Font.PLAIN, fontSize);
    g.setFont( df);
    
    if( intervalCount > 0) {
      if( !gridStyleSet) gridStyle = decode(""); 
      // Intervals lying inside the range are drawn as one line at their start value, and those
      // overlapping it are drawn as a filled band clamped to the range. Each caption goes just
      // right of the plot, in the space layout reserved.
      for( int i=0; i<intervalCount; i++) { // draw the markers
        Interval marker = intervals[ i];
        if( marker == null) continue;
        if( marker.containsIn( minValue, maxValue)) { // just a single line                  
          double markerValue = marker.getStart();
          // Converts a value to a y offset from plotTop; larger values sit higher, so the maximum
          // maps to 0 and the minimum to plotHeight.
          int top = (int)(plotHeight - (((markerValue-minValue)/(maxValue-minValue))*plotHeight));
          g.setColor( marker.fill);
          g.drawLine( plotLeft, plotTop + top,
                      plotLeft + plotWidth, plotTop + top);
          if( marker.caption != null) {
            int markerLabelX = plotLeft + plotWidth + 3; // right side of scale
            int markerLabelY = plotTop + top + (applet.textHeight(marker.caption,df) / 2) - 1;
            g.setColor( textColor);
            g.drawString( marker.caption, markerLabelX, markerLabelY);
          }
        }
        else if( marker.overlaps( minValue, maxValue)) { // partial coverage
          double values[] = marker.clampTo( minValue, maxValue);
          double dMarkerStartValue = values[ 0];
          double dMarkerEndValue = values[ 1];
          int nMarkerStartValue = (int)(plotHeight - (((dMarkerStartValue - minValue) / (maxValue - minValue)) * plotHeight)); // top
          int nMarkerEndValue = (int)(plotHeight - (((dMarkerEndValue - minValue) / (maxValue - minValue)) * plotHeight)); // bottom
          // The start value lies lower on screen than the end value, so this is positive when the
          // band has height after clamping. Zero-height bands draw no fill but still get their
          // caption.
          int nHeight = nMarkerStartValue - nMarkerEndValue;    
          if( nHeight > 0) {
            g.setColor( marker.fill);
            g.fillRect( plotLeft,
                        plotTop + nMarkerEndValue, plotWidth, nHeight);
          }                 
          if( marker.caption != null) {
            int markerLabelX = plotLeft + plotWidth + 3; // right side of scale
            // Centres the caption vertically on the middle of the band.
            int markerLabelY = plotTop + nMarkerStartValue - (nHeight/2) +
                                         (applet.textHeight(marker.caption,df) / 2) - 1;
            g.setColor( textColor);
            g.drawString( marker.caption, markerLabelX, markerLabelY);
          }
        }
        
      }
    }    
        
    g.setColor( gridColor);
    // In bold mode, most frame, grid and tick lines are drawn twice, one pixel apart, to make them
    // two pixels thick.
    if( boldLines) {
      // draw the vertical side lines
      g.drawLine( plotLeft, plotTop + plotHeight + 6, // tick value height is 6 (from plotBottom)
                  plotLeft, plotTop + plotHeight);
      g.drawLine( plotLeft+1, plotTop + plotHeight + 6,
                  plotLeft+1, plotTop + plotHeight);
      g.drawLine( plotLeft + plotWidth,plotTop + plotHeight + 6,
                  plotLeft + plotWidth,plotTop + plotHeight + 2);
      g.drawLine( plotLeft - 1 + plotWidth,plotTop + plotHeight + 6,
                  plotLeft - 1 + plotWidth,plotTop + plotHeight + 2);

      if( !applet.stringsEqual( gridStyle, decode( ""))) {
        // draw the horizontal top and side lines      
        g.drawLine( plotLeft + plotWidth, plotTop - 1,
                    plotLeft + plotWidth, plotTop + plotHeight);
                    
        g.drawLine( plotLeft + plotWidth - 1, plotTop - 1,
                    plotLeft + plotWidth - 1, plotTop + plotHeight);
                    
        g.drawLine( plotLeft, plotTop,
                    plotLeft + plotWidth, plotTop);
                    
        g.drawLine( plotLeft, plotTop + 1,
                    plotLeft + plotWidth, plotTop + 1);
      }

      if( !applet.stringsEqual( gridStyle, decode( "")) && !applet.stringsEqual( gridStyle, decode( ""))) {                    
      } else {
        for( int i=1; i <= divisionCount; i++) { // draw the horizontal axis grid lines
          g.drawLine( plotLeft, plotTop + (i*divisionHeight),
                      plotLeft + plotWidth, plotTop + (i*divisionHeight));
          g.drawLine( plotLeft, plotTop + 1 + (i*divisionHeight),
                plotLeft + plotWidth, plotTop + 1 + (i*divisionHeight));
        }
      }
      g.setColor( textColor);
      if( !hideAxisLabels) {      
        for( int i=0; i <= divisionCount; i++) { // draw the vertical axis labels
          // Right-aligns each tick label 15 px left of the axis and drops it by half the font size
          // so it sits around its grid line.
          g.drawString( tickLabels[ i], plotLeft - 15 - applet.textWidth( tickLabels[ i], df),
                        plotTop + (i*divisionHeight) + ((fontSize)/2));
        }
      }
      g.setColor( textColor);
      // draw the vertical axis ticks
      g.drawLine( plotLeft - 6, plotTop + plotHeight,
                  plotLeft, plotTop + plotHeight);
      g.drawLine( plotLeft - 6, plotTop + 1 + plotHeight,
                  plotLeft, plotTop + 1 + plotHeight);
      g.drawLine( plotLeft, plotTop - 1,
                  plotLeft, plotTop + plotHeight + 6);
      g.drawLine( plotLeft + 1, plotTop - 1,
                  plotLeft + 1, plotTop + plotHeight + 6);
      // draw the horizontal axis 
      g.drawLine( plotLeft, plotTop + plotHeight,
                  plotLeft + plotWidth, plotTop + plotHeight);  
      g.drawLine( plotLeft, plotTop + plotHeight + 1,
                  plotLeft + plotWidth, plotTop + plotHeight + 1);                  
      for( int i=0; i <= divisionCount; i++) { // draw the vertical axis ticks
        g.drawLine( plotLeft - 6, plotTop + (i*divisionHeight),
                    plotLeft, plotTop + (i*divisionHeight));
        g.drawLine( plotLeft - 6, plotTop + 1 + (i*divisionHeight),
                    plotLeft, plotTop + 1 + (i*divisionHeight));
      }
    } else { // no filled frame
      // draw the vertical side lines
      g.drawLine( plotLeft, plotTop + plotHeight + 6, // tick value height is 6 (from plotBottom)
                  plotLeft, plotTop + plotHeight);
      g.drawLine( plotLeft + plotWidth,plotTop + plotHeight + 6,
                  plotLeft + plotWidth,plotTop + plotHeight);
      g.drawLine( plotLeft - 6, plotTop + plotHeight,
                  plotLeft, plotTop + plotHeight);

      if( !applet.stringsEqual( gridStyle, decode( ""))) {
        g.drawRect( plotLeft, plotTop, plotWidth, plotHeight);
      }

      if( !applet.stringsEqual( gridStyle, decode( "")) && !applet.stringsEqual( gridStyle, decode( ""))) {                    
      } else {
        for( int i=0; i <= divisionCount; i++) { // draw the horizontal axis grid lines
          g.drawLine( plotLeft, plotTop + (i*divisionHeight),
                      plotLeft + plotWidth, plotTop + (i*divisionHeight));
        }
      }
      g.setColor( textColor);
      if( !hideAxisLabels) {
        for( int i=0; i <= divisionCount; i++) { // draw the vertical axis labels
          g.drawString( tickLabels[ i], plotLeft - 15 - applet.textWidth( tickLabels[ i], df),
                        plotTop + (i*divisionHeight) + ((fontSize)/2));
        }
      }
      g.setColor( textColor);
      // draw the vertical axis ticks
      g.drawLine( plotLeft - 6, plotTop + plotHeight,
                  plotLeft, plotTop + plotHeight);      
      g.drawLine( plotLeft, plotTop,
                  plotLeft, plotTop + plotHeight + 6);
      g.drawLine( plotLeft, plotTop + plotHeight,
                  plotLeft + plotWidth, plotTop + plotHeight);                    
      for( int i=0; i <= divisionCount; i++) { // draw the vertical axis ticks
        g.drawLine( plotLeft - 6, plotTop + (i*divisionHeight),
                    plotLeft, plotTop + (i*divisionHeight));
      }
    }
        
// to preserve between-bar geometry should there be hidden points, 
// leave room for the hidden points when laying out.      

    int barStep = barWidth + barGap + barGap;

    // Hidden points still advance i, so later bars keep their slots and the spacing stays even.
    for( int i=0; i < count; i++) { // draw the bar chart

      // Bars are spaced by barWidth + 2 × barGap. With barWidth 66, bar i starts at plotLeft + 4 +
      // 72 × i.
      barX = plotLeft+1 + barGap + (i * barStep); 

      if( !series.points[ i].hidden) {
        if( series.points[ i].color == null)
          g.setColor( barColor);
        else
          g.setColor( series.points[ i].color);
        int nBarHeight = series.points[ i].length;
        switch( scaleMode) {
          case 1:
            barY = plotTop + plotHeight - nBarHeight; // bottom-originated shape
            g.fillRect( barX, barY,
                        barWidth, nBarHeight);
            if( showValues) {
              nLabelX = barX;
              nLabelY = barY - 3;
              // A value label that would rise above the plot is moved down by fontSize + 6, into
              // the bar.
              if( nLabelY - fontSize < plotTop)
                nLabelY += fontSize+6;  
            }
          break;
          case 2:  // zero line in middle of plotHeight  
            int nBarOrientation; // 0 above zero line, 1 below
            // A length of exactly zero counts as below the zero line.
            if( nBarHeight > 0) nBarOrientation = 0; else nBarOrientation = 1;
            if( reversed) { // top-originated shape        
              if( nBarOrientation == 0) {
                // Reversed bars grow from the zero line: upward by the length when positive,
                // downward by its absolute value when negative.
                barY = plotTop + zeroY - nBarHeight;
              } 
              else { // negative
                barY = plotTop + zeroY;
                nBarHeight = Math.abs( nBarHeight);
              }
            }
            else { // bottom-originated shape out of middle
              // Non-reversed bars in mode 2 always end at the plot bottom. With zeroY 204 and
              // plotHeight 272, length 102 fills from y 102 to 272, and length -34 fills from y
              // 238 to 272.
              barY = plotTop - nBarHeight + zeroY;
              nBarHeight += (plotHeight - zeroY);
            }
            g.fillRect( barX, barY,
                        barWidth,nBarHeight);
            if( showValues) {
              nLabelX = barX;
              if( nBarOrientation == 0) {
                nLabelY = barY - 3;
                if( nLabelY < plotTop)
                  nLabelY += fontSize+6;  
              }
              else {
                nLabelY = barY + nBarHeight + 3 + fontSize; // drop below top
                if( nLabelY > plotTop + plotHeight)
                  nLabelY -= (fontSize+6);  
              }
            }
            break;
          case 3:  
            nBarHeight = Math.abs( nBarHeight);
            if( !reversed) { // bottom-originated shape
              // Non-reversed mode 3 bars fill from the stored length down to the bottom. A length
              // of 136 with plotHeight 272 fills from y 136 to 272.
              barY = plotTop + nBarHeight;
              nBarHeight = plotHeight - nBarHeight;
            } 
            else { // down
              barY = plotTop;
            }
            g.fillRect( barX, barY,
                        barWidth, nBarHeight);
            if( showValues) {
              nLabelX = barX;
              nLabelY = barY + nBarHeight + 3 + fontSize; // drop below top
              if( nLabelY > plotTop + plotHeight)
                nLabelY -= (fontSize+6);  
            }
            break;
        }

        // Bounds are recorded only on the first paint, so later paints and pointAt keep the
        // positions from that first layout.
        if( !laidOut) { // not laid out yet; record the pixel positions of the bar
          if( series.points[ i] != null) {
            series.points[ i].left = barX;
            series.points[ i].top = barY;
            series.points[ i].right = barX + barWidth;
            series.points[ i].bottom = barY + nBarHeight;
          }
        }

        if( showValues) {
          g.setColor( textColor);
          String dValueText = series.points[i].valueText; // pre-formatted
          // Shifts the pre-formatted value text so it is centred over the bar's width.
          nLabelX += applet.centeredX( dValueText, df, barWidth);

          g.drawString( dValueText, nLabelX, nLabelY);
        }          
            
      } // hidden point

      g.setColor( textColor);
      if( !rotatedLabels) {
        if( series.points[ i].label != null) {
          // Centres the label under its bar using the same slot step as the bars themselves.
          nLabelX = plotLeft + 1 + barGap + ((barGap+barGap+barWidth) * i ) + (barWidth/2) - applet.halfTextWidth( series.points[ i].label, df);
          if( !alternateLabels)
            g.drawString( series.points[ i].label, nLabelX,         // no rotation
                                 plotTop + plotHeight + 20);
          else { // alternate the labels between two rows
            if( nLabelPlacement != 0)                                       
              g.drawString( series.points[ i].label, nLabelX,       
                                 plotTop + plotHeight + 20);
            else
              g.drawString( series.points[ i].label, nLabelX,
                                 plotTop + plotHeight + 25 + fontSize);
          }
        }
        // nLabelPlacement starts at 1 and flips after each point, hidden ones included, so the
        // labels use the first row, second row, first row and so on.
        if( nLabelPlacement == 0) nLabelPlacement = 1;
        else nLabelPlacement = 0; 
      }
      else { // render the category label vertically
        if( series.points[ i].label != null) { 
          nLabelX = plotLeft + 1 + barGap + ((barGap+barGap+barWidth) * i) +
                             (barWidth/2) - (fontSize/2);      // centre in bar
          Image imgVertical = applet.createTextImage( series.points[ i].label, df, true, textColor, backgroundColor);
          if( imgVertical != null) {    
            // The rotated label image is placed 10 px below the axis, centred on the bar by half
            // the font size.
            g.drawImage( imgVertical, nLabelX, plotTop + plotHeight+10, null);
          }
          imgVertical = null;                              
        }
      }
      g.setColor( gridColor);     
      if( i != 0 ) {
        // The divider between slots sits one pixel left of the gap before bar i, so no divider is
        // drawn before the first bar.
        int leftX = barX - barGap - 1;
        if( boldLines) {
          if( !applet.stringsEqual( gridStyle, decode( "")) && !applet.stringsEqual( gridStyle, decode( ""))) {                    
          } else {
            g.drawLine( leftX,  plotTop + plotHeight - 1,
                        leftX,  plotTop);
            g.drawLine( leftX+1,plotTop + plotHeight - 1,
                        leftX+1,plotTop);
          }
          g.setColor( textColor);
          g.drawLine( leftX, plotTop + plotHeight + 6, // vertical label tick
                      leftX, plotTop + plotHeight);
          g.drawLine( leftX+1, plotTop + plotHeight + 6,
                      leftX+1, plotTop + plotHeight);
        } else { // no frame
          if( !applet.stringsEqual( gridStyle, decode( "")) && !applet.stringsEqual( gridStyle, decode( ""))) {                    
          } else {
            g.drawLine( leftX,  plotTop + plotHeight,
                        leftX,  plotTop);
          }
          g.setColor( textColor);
          g.drawLine( leftX, plotTop + plotHeight + 6, // vertical label tick
                      leftX, plotTop + plotHeight);          
        }
      }
    } 
    g.setColor( textColor); 
    if( boldLines) {
      g.drawLine( plotLeft + plotWidth, plotTop + plotHeight + 6, // last vertical label (redraw)
                  plotLeft + plotWidth, plotTop + plotHeight);
      g.drawLine( plotLeft + plotWidth-1, plotTop + plotHeight + 6, // last vertical label (redraw)
                  plotLeft + plotWidth-1, plotTop + plotHeight);
    } else {
      g.drawLine( plotLeft + plotWidth, plotTop + plotHeight + 6, // last vertical label (redraw)
                  plotLeft + plotWidth, plotTop + plotHeight);
    }

    // The zero line is drawn whenever the minimum is negative or the maximum is not above zero.
    if( !(maxValue > 0 && minValue >= 0)) { // scaled below and above zero line
      int zeroY = this.zeroY + plotTop;
      if( boldLines) {
        g.drawLine( plotLeft, zeroY,
                    plotLeft + slotSpan, zeroY); // zero line
        g.drawLine( plotLeft, zeroY+1,
                    plotLeft + slotSpan, zeroY+1);
        for( int n=1; n < count; n++) {   
          // The small ticks on the zero line fall at the slot boundaries, at multiples of the bar
          // step from plotLeft.
          int barCenter = plotLeft + (n * ((barWidth+barGap+barGap)));
          g.drawLine( barCenter, zeroY -2, barCenter, zeroY + 3);
          g.drawLine( barCenter+1, zeroY -2, barCenter+1, zeroY + 3);
        }
      }
      else {
        g.drawLine( plotLeft, zeroY,
                    plotLeft + slotSpan, zeroY); // zero line
        for( int n=1; n < count; n++) {   
          int barCenter = plotLeft + (n * ((barWidth+barGap+barGap)));
          g.drawLine( barCenter, zeroY -2, barCenter, zeroY + 2);
        }
      }
    }
    
    // The titles are drawn after the plot, and the heading is drawn after the titles.
    paintLabels( g);
    
    applet.drawHeading( g, this);

    laidOut = true;

  }

  /**
   * Fills the bounds recorded for the point during the first paint, covering the bar with
   * highlightColor.
   */
  public void highlight( Graphics g, DataPoint point) { // only the bar surface
    g.setColor( highlightColor);
    g.fillRect( point.left, point.top, point.right - point.left, point.bottom - point.top);
  }

  /**
   * Scans the points in order and returns the first whose recorded bounds contain (x, y), edges
   * included; it returns null when no point's bounds contain it. Hits depend on paint having
   * already run once.
   */
  public DataPoint pointAt( int x, int y) {
    for( int i=0; i<count; i++) {
      if( x >= series.points[ i].left &&
          x <= series.points[ i].right &&
          y >= series.points[ i].top &&
          y <= series.points[ i].bottom) return series.points[ i];   
    }
    return null;
  }

  public void paintLabels( Graphics g) {
    // Titles use a bold font two points larger than the axis text.
    Font df = new Font( fontName, Font.BOLD, fontSize+2);
    g.setFont( df);
    g.setColor( textColor);
    // With rotated labels, the bottom title is placed below the rotated label height; otherwise it
    // is drawn at plotTop + height, the panel height.
    if( title != null) { // title position below axis labels
      if( rotatedLabels)
        g.drawString( title, plotLeft + applet.centeredX( title, df, plotWidth),
                                   plotTop + plotHeight + rotatedLabelHeight + (fontSize) + 15);
      else
        g.drawString( title, plotLeft + applet.centeredX( title, df, plotWidth),
                                   plotTop + height);    // vertical position of Label
    }
    
    if( sideTitle != null) {
      // The side title is drawn vertically 5 px right of the chart's left edge, over the plot
      // height.
      applet.drawVerticalText( originX + 5, plotTop, g, sideTitle, fontSize+2, plotHeight);
    } 
    
  }

  public void setBarColor( Color barColor) {
    this.barColor = barColor;
  }

  /**
   * XORs each character with a key that repeats every five positions; applying it twice returns
   * the input.
   */
  private static String decode( String str) {
    char[] keyword = str.toCharArray(); int length = keyword.length;
    for( int i=0; i<length; i++) keyword[ i] ^= (i%5==0?27:i%5==1?52:i%5==2?17:i%5==3?46:71);
    return new String( keyword);
  }
  
}
