/*
 * Callbacks the image pager calls to get more data and to report page changes.
 */
package com.example.comm.entity;

public interface Add{
	void getNewData();
	void start(String path);
	void stop();
	void updateIndex();
}
