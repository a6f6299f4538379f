/*
 * Holds the agency's name, logo and contact details read from an XML node list. While parsing, it
 * also writes colour values into static fields of ChangeColor, which is state shared by the whole
 * application. Only Logo and Name are kept in the default SharedPreferences, and the two
 * preference methods read and write just those keys.
 */
package pl.norvevia.next.mclient.Class;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;

public class Agency {
    public long LogoDate;
    public String Logo, Name, Phone, Mail, Web, Facebook;

    public Agency() {
        Clear();
    }

    public void Clear() {
        LogoDate = 0;
        Logo = "";
        Name = "";
        Phone = "";
        Mail = "";
        Web = "";
        Facebook = "";
    }

    /**
     * Restores only Logo and Name; the other fields keep their current values, and an absent key
     * yields "".
     */
    public void loadFromSharedPreferences(Context context) {
        // get a list of settings
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Logo = prefs.getString("Agency_Logo", "");
        Name = prefs.getString("Agency_Name", "");
    }

    public void saveToSharedPreferences(Context context) {
        // get a list of settings
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Each put uses its own editor and apply() call, so the two keys are written as separate
        // asynchronous commits.
        prefs.edit().putString("Agency_Logo", Logo).apply();
        prefs.edit().putString("Agency_Name", Name).apply();

        prefs.edit().apply();
    }

    public boolean fromNode(NodeList xmlNodeList) {
        try {
            // Clear runs first, so any text field missing from this XML becomes "" rather than
            // keeping an older value.
            Clear();

            for (int i = 0; i < xmlNodeList.getLength(); i++) {
                Node xmlNode = xmlNodeList.item(i);
                switch (xmlNode.getNodeName()) {
                    case "LogoDate": LogoDate = CommonFunction.StrToLong(xmlNode.getTextContent()); break;
                    case "Logo": Logo = xmlNode.getTextContent(); break;
                    case "AgencyName": Name = xmlNode.getTextContent(); break;
                    case "OperatorPhone": Phone = xmlNode.getTextContent(); break;
                    case "AgencyMail": Mail = xmlNode.getTextContent(); break;
                    case "AgencyWeb": Web = xmlNode.getTextContent(); break;
                    case "AgencyFacebook": Facebook = xmlNode.getTextContent(); break;
                    // The colour nodes write to static ChangeColor fields, which Clear does not
                    // reset. A colour missing from the XML therefore keeps its previous global
                    // value.
                    case "Color1": ChangeColor.Color1 = CommonFunction.StrToInt(xmlNode.getTextContent()); break;
                    case "Color2": ChangeColor.Color2 = CommonFunction.StrToInt(xmlNode.getTextContent()); break;
                    case "Color3": ChangeColor.Color3 = CommonFunction.StrToInt(xmlNode.getTextContent()); break;
                    case "Color4": ChangeColor.Color4 = CommonFunction.StrToInt(xmlNode.getTextContent()); break;
                    case "ColorButtonFont": ChangeColor.ColorButtonFont = CommonFunction.StrToInt(xmlNode.getTextContent()); break;
                    case "ColorToolbar": ChangeColor.ColorToolbar = CommonFunction.StrToInt(xmlNode.getTextContent()); break;
                    case "ColorToolbarFont": ChangeColor.ColorToolbarFont = CommonFunction.StrToInt(xmlNode.getTextContent()); break;
                    case "ColorAccountHeader": ChangeColor.ColorAccountHeader = CommonFunction.StrToInt(xmlNode.getTextContent()); break;
                }
            }
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
