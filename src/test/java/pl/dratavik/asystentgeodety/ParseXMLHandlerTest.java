/*
 * Checks that the server-answer SAX handler keeps only the command elements nested inside
 * commands. The answer also has commands before and after that element, so that case is covered.
 * The reader is built namespace-aware and gets the handler as its content handler. After parse,
 * getParsedData returns the collected commands in document order.
 */
package pl.dratavik.asystentgeodety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class ParseXMLHandlerTest {

    @Test
    public void zbieraTylkoKomendyWewnatrzCommands() throws Exception {
        String odpowiedz = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><odpowiedz>"
                + "<command name=\"finish\"/>"
                + "<commands>"
                + "<command name=\"trial\"/>"
                + "<command name=\"showmessage\" param1=\"Tytuł\" param2=\"Treść\" param5=\"@help\">Witaj &amp; <![CDATA[żegnaj]]></command>"
                + "<command name=\"setprivateconfig\" param1=\"int\" param2=\"licznik\" param3=\"5\"/>"
                + "</commands>"
                + "<command name=\"terminate\"/>"
                + "</odpowiedz>";
        // as HomeActivity reads the server's answer; Android's default SAX reader (Expat) reports
        // local names, the host's JDK parser only when namespace-aware
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        XMLReader xr = spf.newSAXParser().getXMLReader();
        ParseXMLHandler handler = new ParseXMLHandler();
        xr.setContentHandler(handler);
        xr.parse(new InputSource(new StringReader(odpowiedz)));

        ArrayList<ParsedXMLDataSet> komendy = handler.getParsedData();
        // Five command elements appear, but finish (before commands) and terminate (after it) must
        // be dropped, leaving trial, showmessage and setprivateconfig.
        assertEquals(3, komendy.size());
        assertEquals("trial", komendy.get(0).name);
        // A self-closing command with no attributes leaves param1 null, while its text is an empty
        // string rather than null.
        assertNull(komendy.get(0).param1);
        assertEquals("", komendy.get(0).text);
        ParsedXMLDataSet wiadomosc = komendy.get(1);
        // The escaped ampersand and the CDATA section join into one text, Witaj & żegnaj; the
        // unset param3, param4 and param6 print as 'null' in toString.
        assertEquals("<showmessage p1='Tytuł' p2='Treść' p3='null' p4='null' p5='@help' p6='null'>Witaj & żegnaj</showmessage>", wiadomosc.toString());
        // Attributes map by number: param2 and param3 of setprivateconfig land in the fields of
        // the same names.
        assertEquals("licznik", komendy.get(2).param2);
        assertEquals("5", komendy.get(2).param3);
    }
}
