/*
 * Holds the base address for image search requests as a mutable static field.
 */
package com.example.comm.tools;

public class MyURL {
  
	//图片搜索url
	public static String myHost="http://m.image.haosou.com/j?";
}
