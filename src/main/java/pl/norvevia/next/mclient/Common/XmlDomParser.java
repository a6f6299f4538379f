package pl.norvevia.next.mclient.Common;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XmlDomParser {

	private Document xmlDoc;

	public XmlDomParser(String xml) {
		if (xml.length() > 0) {
			ReadFromString(xml);
		}
	}

	public boolean ReadFromString(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			xmlDoc = builder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			return true;
		} catch (Exception e) {
			xmlDoc = null;
			return false;
		}
	}

	public Document getXmlDoc() {
		return xmlDoc;
	}
}
