package com.belridor.managerdata;

import java.util.ArrayList;

/**
 * The texts to type, in the order of hard_data.xml.
 */
public class SitesList {
	private ArrayList<String> text = new ArrayList<String>();

	/**
	 * This returns the live list, and callers add to it directly.
	 */
	public ArrayList<String> getText() {
		return text;
	}
}
