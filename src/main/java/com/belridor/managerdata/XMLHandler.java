package com.belridor.managerdata;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for hard_data.xml: each text element becomes one text of sitesList.
 */
public class XMLHandler extends DefaultHandler {
	/**
	 * This is static, so the texts of the last parse are shared, and startDocument replaces the
	 * list so a new parse does not append to old texts.
	 */
	public static SitesList sitesList = new SitesList();
	private StringBuilder currentValue = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		sitesList = new SitesList();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Cleared at each start tag, so a text keeps only the characters after its own start.
		currentValue.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equalsIgnoreCase("text"))
			sitesList.getText().add(currentValue.toString().trim());
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one text over several calls, so the pieces are appended.
		currentValue.append(ch, start, length);
	}
}
