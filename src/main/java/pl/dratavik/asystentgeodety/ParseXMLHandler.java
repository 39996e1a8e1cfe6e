/*
 * SAX handler that collects command elements found inside a commands element into a list of
 * ParsedXMLDataSet. startElement opens a new record from the name and six param attributes,
 * characters appends body text to it, and endElement adds it to the list. The in_commands and
 * in_command flags carry nesting state between callbacks, so a command outside commands is
 * ignored. getParsedData returns the list, complete once parsing ends.
 */
package pl.dratavik.asystentgeodety;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseXMLHandler extends DefaultHandler
{

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	private boolean in_commands = false;
	private boolean in_command = false;
	private ParsedXMLDataSet myParsedDataSet;
	private ArrayList<ParsedXMLDataSet> myParsedDataSets = new ArrayList<ParsedXMLDataSet>();
	
	public ArrayList<ParsedXMLDataSet> getParsedData()
	{
		return this.myParsedDataSets;
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException 
	{
		if (localName.equals("commands"))
		{
			this.in_commands=true;
		}
		else if (localName.equals("command"))
		{
			if (this.in_commands)
			{
				this.in_command = true;
				myParsedDataSet = new ParsedXMLDataSet();
				// Attributes.getValue returns null for an absent attribute, which replaces the ""
				// default of that field.
				myParsedDataSet.name = atts.getValue("name");
				myParsedDataSet.param1 = atts.getValue("param1");
				myParsedDataSet.param2 = atts.getValue("param2");
				myParsedDataSet.param3 = atts.getValue("param3");
				myParsedDataSet.param4 = atts.getValue("param4");
				myParsedDataSet.param5 = atts.getValue("param5");		
				myParsedDataSet.param6 = atts.getValue("param6");
			}
		}

	}
	
	public void endElement(String namespaceURI, String localName, String qName)
	throws SAXException 
	{
		if (localName.equals("commands"))
		{
			this.in_commands=false;
		}
		else if (localName.equals("command"))
		{
			if (this.in_commands)
			{
				if (this.in_command)
				{
					// koniec pobierania komendy
					this.in_command=false;
					if (this.myParsedDataSet!=null)
					{
						this.myParsedDataSets.add(this.myParsedDataSet);
						this.myParsedDataSet=null;
					}
				}
			}
		}
	}

	public void characters(char[] ch, int start, int length) 
	{
		if (this.in_command) 
		{
			if (this.myParsedDataSet!=null) 
			{
				// SAX may deliver one text node in several chunks, so text is appended, not
				// assigned.
				this.myParsedDataSet.text+=new String(ch,start,length);
			}
		}
	}
	
}
