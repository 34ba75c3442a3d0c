package com.example.comm.entity;

import java.io.Serializable;

/**
 * Paging state of one search word: page size (pn), items received so far (sn) and the server's
 * total; travels to the viewer inside an Intent.
 */
public class PageNum implements Serializable {

	private static final long serialVersionUID = 1L;
	private String word;
	private int pageTotal;
	private int hasTotal;
	private int total;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

	public int getHasTotal() {
		return hasTotal;
	}

	public void setHasTotal(int hasTotal) {
		this.hasTotal = hasTotal;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
