/*
 * Reads a terms and conditions response into TermsAndConditions: property contact details,
 * thumbnail, name and address, and one map per Policiy element with its name and description,
 * added to TermsAndConditions.list.
 */
package com.fenmevel.reservations;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerTerms extends DefaultHandler{

	Boolean currentElement = false;
	String currentValue = null;
	HashMap<String, String> map;
	int i=0;
			
	
	@Override
	public void startElement(String uri, final String localName,
			String qName, Attributes attributes) throws SAXException {

		currentElement = true;
		// i counts policies seen so far, so a Description before the first Policiy is not written
		// to a map.
		if (localName.equals("Policiy")) {
			i++;
			map = new HashMap<String, String>();
			map.put("name" , attributes.getValue("Name"));
		} else if (localName.equals("Property")) {
			TermsAndConditions.phone = attributes.getValue("Phone");
			TermsAndConditions.tollfree = attributes.getValue("Tollfree");
		}else if (localName.equals("Thumbnail")) {
			TermsAndConditions.propImg = attributes.getValue("Src");
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		currentElement = false;
		
		if (localName.equalsIgnoreCase("Description")) {
			if(i>0){
				map.put("des", currentValue);
			}
		} else if (localName.equalsIgnoreCase("Policiy")) {
			// The policy map is added when its element closes, after its Description has filled
			// "des".
			TermsAndConditions.list.add(map);
		} else if (localName.equals("Policies")) {
		} else if (localName.equalsIgnoreCase("Name")) {
			TermsAndConditions.propName=currentValue;
		} else if (localName.equalsIgnoreCase("Address")) {
			TermsAndConditions.address=currentValue;
		} 
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		// The first text chunk after a start tag replaces currentValue; later chunks append to it.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);
	}

}
