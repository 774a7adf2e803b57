/*
 * Holds a start and an end date, either of which can be replaced through the setters; nothing
 * checks their order.
 */
package de.veldafen.gui.minmax;

import java.util.Date;

public class Period {
  private Date from;
  private Date to;

  public Period(Date from, Date to) {
    this.from = from;
    this.to = to;
  }

  public Date getTo() {
    return to;
  }

  public void setFrom(Date from) {
    this.from = from;
  }

  public void setTo(Date to) {
    this.to = to;
  }

  public Date getFrom() {
    return from;
  }

}
