/*
 * Holds a client's name and a summary of its liabilities. fromNode reads the "Name" node and
 * passes the "Liabilities" text to LiabilitiesXML. That method Base64-decodes the text into an XML
 * document, sums the values per currency, and returns one formatted line for each currency.
 * compareTo orders clients by name.
 */
package pl.norvevia.next.mclient.Class;

import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Common.XmlDomParser;

public class Client implements Comparable<Client> {
    public String Name;
    public String Liabilities;

    public Client() {
        Clear();
    }

    public void Clear() {
        Name = "";
        Liabilities = "";
    }

    public boolean fromNode(NodeList xmlNodeList) {
        try {
            Clear();

            for (int i = 0; i < xmlNodeList.getLength(); i++) {
                Node xmlNode = xmlNodeList.item(i);
                switch (xmlNode.getNodeName()) {
                    case "Name": Name = xmlNode.getTextContent(); break;
                    // The stored value is the formatted summary, not the raw node text.
                    case "Liabilities": Liabilities = LiabilitiesXML(xmlNode.getTextContent()); break;
                }
            }
            return true;
        } catch (Exception e) {
            Log.e ("mClient", "Client " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int compareTo(Client client) {
        // A case-sensitive lexicographic comparison of names.
        return Name.compareTo(client.Name);
    }

    /**
     * Sums each "Liabilities" entry's Value by its Currency, keeping currencies in order of first
     * appearance. For example, 10.5 PLN, 3 EUR and 4.25 PLN give "14.75 PLN" and "3.00 EUR" on two
     * lines.
     */
    private String LiabilitiesXML(String Liab) {
        String result = "", liabilitiesXml, s, currency;
        double value;
        boolean found;

        // Decoding happens outside the try below, so invalid Base64 throws into fromNode's catch,
        // which then returns false.
        liabilitiesXml = new String(Base64.decode(Liab.getBytes(), Base64.DEFAULT));
        ArrayList<Liability> listLiability = new ArrayList<>();
        XmlDomParser xdp = new XmlDomParser("");
        try {
            if (xdp.ReadFromString(liabilitiesXml)) {
                // Only direct children of the document's root element named "Liabilities" (any
                // case) are summed.
                NodeList nodeList = xdp.getXmlDoc().getDocumentElement().getChildNodes();
                if (nodeList != null) {
                    for (int z = 0; z < nodeList.getLength(); z++) {
                        if (nodeList.item(z).getNodeName().equalsIgnoreCase("Liabilities")) {
                            currency = "";
                            // Reset for each entry, so a missing Value adds 0 and a missing
                            // Currency groups the entry under "".
                            value = 0;
                            NodeList np = nodeList.item(z).getChildNodes();
                            for (int x = 0; x < np.getLength(); x++) {
                                if (np.item(x).getNodeName().equalsIgnoreCase("Value")) {
                                    value = Double.parseDouble(np.item(x).getTextContent());
                                } else if (np.item(x).getNodeName().equalsIgnoreCase("Currency")) {
                                    currency = np.item(x).getTextContent();
                                }
                            }

                            // szukamy, czy w liscie istnieje już pozycja liabilities dla konkretnej waluty
                            found = false;
                            // A linear search merges the entry into an existing currency total;
                            // otherwise a new total is appended.
                            for (int x = 0; x < listLiability.size(); x++) {
                                if (listLiability.get(x).Currency.equals(currency)) {
                                    listLiability.get(x).Value += value;
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                listLiability.add(new Liability(currency, value));
                            }
                        }
                    }
                }

                s = "";
                for (int i = 0; i < listLiability.size(); i++) {
                    if (s.length() > 0) s += "\n";
                    // String.format uses the default locale, so the decimal separator may be a
                    // comma.
                    s += String.format("%.2f", listLiability.get(i).Value) + " " + listLiability.get(i).Currency;
                }
                result = s;
            }
        } catch (Exception e) {
            // Any parse failure ends with "", because result is assigned only after the loop has
            // finished.
            e.printStackTrace();
        }
        return result;
    }
}
