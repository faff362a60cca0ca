/*
 * Mutable carrier for one tick record: a uri plus start, end and duration longs, each set on its
 * own. No setter derives one number from another, so duration need not equal end minus start.
 */
package com.torneria.dsxp.event.dto;

public class DauTickEventData {

  private String uri;

  private long tickStart;

  private long tickEnd;

  private long tickDuration;

  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }

  public long getTickStart() {
    return tickStart;
  }

  public void setTickStart(long tickStart) {
    this.tickStart = tickStart;
  }

  public long getTickEnd() {
    return tickEnd;
  }

  public void setTickEnd(long tickEnd) {
    this.tickEnd = tickEnd;
  }

  public long getTickDuration() {
    return tickDuration;
  }

  public void setTickDuration(long tickDuration) {
    this.tickDuration = tickDuration;
  }
}
