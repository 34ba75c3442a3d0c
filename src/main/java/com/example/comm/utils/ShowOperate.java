/*
 * Step forward or back through a sequence; ImageCycleView2 implements it.
 */
package com.example.comm.utils;

public interface ShowOperate {
  public void next();
  public void pre();
}
