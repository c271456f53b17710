/*
 * Mutable holder for a chosen colour, a chosen size and a string, exposed both as public fields
 * and through getters and setters.
 */
package com.solnetia.ledcenter3.protocol.domain;

public class ColorSelect {
	public int selectcolor;
    public int selectsize;
    public String string;
	public int getSelectcolor() {
		return selectcolor;
	}
	public void setSelectcolor(int selectcolor) {
		this.selectcolor = selectcolor;
	}
	public int getSelectsize() {
		return selectsize;
	}
	public void setSelectsize(int selectsize) {
		this.selectsize = selectsize;
	}
	public String getString() {
		return string;
	}
	public void setString(String string) {
		this.string = string;
	}
    
}
