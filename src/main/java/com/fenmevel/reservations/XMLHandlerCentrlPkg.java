/*
 * Parses the package search-list XML into CentralPackageList.list. When Packages opens it adds one
 * header row with id "1", then one row with id "2" per Package, filled from the Package's
 * attributes and child elements and appended when the Package closes. The error header and text go
 * to static fields of CentralPackageList.
 */
package com.fenmevel.reservations;

import android.app.Activity;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerCentrlPkg extends DefaultHandler{

	HashMap<String, String> map;
	Boolean currentElement = false;
	String currentValue = null;
	int chara =0,des =0,photoCount;
	CommonFunctions commonObj = new CommonFunctions();
	HashMap<String, String> header = new HashMap<String, String>(); 
Activity activity;
StringBuilder obj = new StringBuilder();
	
	public XMLHandlerCentrlPkg(Activity ct){
		this.activity = ct;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
	
	currentElement = true;
	if(localName.equals("SearchResult")){
		} else if (localName.equals("Error")) {
			
		CentralPackageList.pkg_errorHeader=attributes.getValue("Header");
			
		} else if (localName.equals("Packages")) {
			
		HashMap<String, String> tp_first = new HashMap<String, String>();
			
		tp_first.put("id", "1");
		tp_first.put("adult", CentralPackageList.adult_count);
		tp_first.put("child", CentralPackageList.child_count);
		tp_first.put("dates",CentralPackageList.arvl+" to "+CentralPackageList.dpt);
		tp_first.put("count", CentralPackageList.tot_count);
		CentralPackageList.list.add(tp_first);
			
		} else if (localName.equals("Package")){
			
		// A fresh map per Package, so each appended row holds only that package's code, nights,
		// category and child values.
		map = new HashMap<String, String>();
		map.put("id", "2");
			
		map.put("pkgCode", attributes.getValue("Code"));
		map.put("pkgNights",attributes.getValue("Nights"));
		map.put("pkgCategory",attributes.getValue("Category"));
			
		} else if (localName.equals("Thumbnail")){
			
		des =0;
		map.put("pkgSrc", attributes.getValue("Src"));
			
		} else if (localName.equals("Photos")) {

		photoCount =0;
			
		} else if (localName.equals("Photo")) {
		// Each Photo overwrites the "photo" key, so the row keeps the Src of the last photo while
		// "photocount" records how many there were.
		photoCount =photoCount+1;
		map.put("photo", attributes.getValue("Src"));
			} 
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		currentElement = false;
		
		if (localName.equals("Error")) {
			
			CentralPackageList.pkg_errorCode = currentValue;
			
			} else if (localName.equalsIgnoreCase("Name")) {
			
		// Name and Description text is passed through RemoveCharacters before it is stored.
		map.put("pkgName", commonObj.RemoveCharacters(currentValue));
			
			}else if (localName.equalsIgnoreCase("Description")) {
			
		map.put("pkgDes", commonObj.RemoveCharacters(currentValue));
			
			}else if (localName.equalsIgnoreCase("Photos")) {
				 
					map.put("photocount", photoCount+"");
				
			}else if (localName.equalsIgnoreCase("Package")) {
				 
				CentralPackageList.list.add(map);
				
			}
	}
			

	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		
		// The text restarts on the first chunk after a start tag, and later chunks are appended
		// until the next start tag, so endElement sees the element's whole text.
		if (currentElement) {
		currentValue = new String(ch, start, length);
		currentElement = false;
		currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);
	}

}
