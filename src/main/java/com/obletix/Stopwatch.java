/*
 * Measures elapsed wall-clock time as a running total: each stop() adds the time since the last
 * start() or construction, and the formatters stop a running interval before reading the total.
 */
package com.obletix;

import java.util.Date;

public class Stopwatch {

  private Date startTime;
  private Date stopTime;
  private long elapsedMillis;

  public Stopwatch () {

    startTime = new Date();
    elapsedMillis = 0;
  }

  public void start () {

    startTime = new Date();
  }

  public void stop () {

    stopTime = new Date();
    elapsedMillis += (stopTime.getTime() - startTime.getTime());
  }

  public String formatElapsed () {

    if(stopTime == null || stopTime.before(startTime))
      stop();

    long m = elapsedMillis;

    // Example: 125300 ms gives 2m 5s 300ms.
    long min = m / (60 * 1000);
    long sec = (m - (min * (60 * 1000)))/1000;
    long ms = m - (min * (60 * 1000)) - (sec * 1000);

    String val =  min + "m " + sec + "s " + ms + "ms";

    return new String(val);
  }

  public long elapsedSeconds () {

    if(stopTime == null || stopTime.before(startTime))
      stop();

    // The integer division happens before rounding, so 1999 ms gives 1.
    return Math.round(this.elapsedMillis/1000);

  }

  @Override
  public String toString () {

    return formatElapsed();
  }
}
