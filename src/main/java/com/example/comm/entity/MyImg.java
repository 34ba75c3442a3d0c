package com.example.comm.entity;

import java.io.Serializable;

/**
 * One picture from the image-search server; travels to the viewer inside an Intent.
 */
public class MyImg implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String imgURL;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}
}
