/*
 * One parsed command: its name, up to six string parameters and its body text, which toString
 * renders back as an XML-like tag.
 */
package pl.dratavik.asystentgeodety;

public class ParsedXMLDataSet
{
	public String name = null;
	public String param1 = "";
	public String param2 = "";
	public String param3 = "";
	public String param4 = "";
	public String param5 = "";
	public String param6 = "";
	public String text = "";
	
	public String toString()
	{
		return "<" + name + " p1='" + param1 + "' p2='" + param2 + "' p3='" + param3 
				+ "' p4='" + param4 + "' p5='" + param5 + "' p6='" + param6 + "'>"
				+ text + "</" + name + ">";
	}

}
