/*
 * Holds a person with id, name, type, picture text and a list of Contact entries, parsed from XML
 * where each Contact element becomes its own Contact object. clone returns a copy whose contact
 * list and contact entries are separate from those of the source.
 */
package pl.norvevia.next.mclient.Class;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Person implements Cloneable {

    public String Id;
    public String Name;
    public String Type;
    /**
     * The list is created at declaration because field initialisers run before the constructor
     * body, so Clear, called from the constructor, finds a list to empty.
     */
    public ArrayList<Contact> ContactList = new ArrayList<Contact>();
    public String Picture;

    public Person() {
        Clear();
    }

    /**
     * super.clone alone would share the ContactList reference. A fresh list is therefore built and
     * each Contact is cloned into it, so adding or editing contacts in the copy leaves the
     * original unchanged.
     */
    @Override
    public Person clone() {
        try {
            Person pr = (Person) super.clone();
            pr.ContactList = new ArrayList<>();
            for (Contact c : ContactList)
                pr.ContactList.add(c.clone());
            return pr;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void Clear() {
        Id = "";
        Name = "";
        Type = "";
        ContactList.clear();
        Picture = "";
    }

    /**
     * Clears first, which empties ContactList, so repeated calls do not pile up contacts. Each
     * Contact element gets its child nodes. A Contact that fails to parse is still added with the
     * fields it reached, because its constructor ignores the parse result.
     */
    public boolean fromNode(NodeList xmlNodeList) {
        try {
            Clear();
            for (int i = 0; i < xmlNodeList.getLength(); i++) {
                Node node = xmlNodeList.item(i);
                switch (node.getNodeName()) {
                    case "Id":
                        Id = node.getTextContent();
                        break;
                    case "Name":
                        Name = node.getTextContent();
                        break;
                    case "Type":
                        Type = node.getTextContent();
                        break;
                    case "Contact":
                        ContactList.add(new Contact(node.getChildNodes()));
                        break;
                    case "Picture":
                        Picture = node.getTextContent();
                        break;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
