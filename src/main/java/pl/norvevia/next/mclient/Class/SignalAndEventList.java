/*
 * Collects signal and event records parsed from XML child nodes into one list that can be sorted
 * newest first. fromNodeSignal and fromNodeEvent each build one SignalAndEvent from a node list,
 * mark its kind, and append it. Events copy their time into timeSource, so both kinds order by the
 * same field when sort is called. Items accumulate across calls until clear empties the list.
 */
package pl.norvevia.next.mclient.Class;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Common.CommonFunction;

public class SignalAndEventList
{
	private ArrayList<SignalAndEvent> list=new ArrayList<>();

	// nested classes
	public static class SignalAndEvent implements Comparable<SignalAndEvent>
	{
		public boolean isSignal;
		public String author;
		public String description;
		public long timeIn;
		public long timeSource;
		public long timeObject;
		public int eventType;
		public boolean alarm;
		public String alarmName;
		public String deviceName;
		public String hardwareNumber;

		@Override
		public int compareTo(SignalAndEvent other)
		{
			Date a=new Date();
			// timeSource is multiplied by 1000 to give Date milliseconds, so it is treated as
			// seconds. Comparing other against this reverses the natural order. With this at 200
			// and other at 100 the result is negative, so sort places the newer item first.
			a.setTime(other.timeSource*1000);

			Date b=new Date();
			b.setTime(timeSource*1000);

			return a.compareTo(b);
		}
	}

	// constructor
	public SignalAndEventList()
	{
	}

	// public methods
	public ArrayList<SignalAndEvent> getList()
	{
		// Returns the internal list itself, so changes made by the caller affect this object.
		return list;
	}

	public void clear()
	{
		list.clear();
	}

	public void sort()
	{
		Collections.sort(list);
	}

	public boolean fromNodeSignal(NodeList node)
	{
		SignalAndEvent item=new SignalAndEvent();

		item.isSignal=true;

		try
		{
			// Child nodes whose names match no case, such as DOM "#text" whitespace nodes, are
			// skipped. Fields never seen keep their Java defaults: null strings, zero times and
			// false alarm.
			for (int i=0 ; i<node.getLength() ; i++)
			{
				Node nodeItem=node.item(i);
				switch (nodeItem.getNodeName())
				{
					case "DeviceName":
						item.deviceName=nodeItem.getTextContent();
						break;
					case "Description":
						item.description=nodeItem.getTextContent();
						break;
					case "TimeIn":
						item.timeIn=CommonFunction.StrToLong(nodeItem.getTextContent());
						break;
					case "TimeSource":
						item.timeSource=CommonFunction.StrToLong(nodeItem.getTextContent());
						break;
					case "TimeObject":
						item.timeObject=CommonFunction.StrToLong(nodeItem.getTextContent());
						break;
					case "HardwareNumber":
						item.hardwareNumber=nodeItem.getTextContent();
						break;
					case "Alarm":
						item.alarm=CommonFunction.StrToBool(nodeItem.getTextContent());
						break;
					case "AlarmName":
						item.alarmName=nodeItem.getTextContent();
						break;
				}
			}

			// The item is appended only after every child has parsed. If any conversion throws,
			// nothing is added and the method returns false.
			list.add(item);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}


		return true;
	}

	public boolean fromNodeEvent(NodeList node)
	{
		SignalAndEvent item=new SignalAndEvent();

		item.isSignal=false;

		try
		{
			for (int i=0 ; i<node.getLength() ; i++)
			{
				Node nodeItem=node.item(i);
				switch (nodeItem.getNodeName())
				{
					case "Author":
						item.author=nodeItem.getTextContent();
						break;
					case "Description":
						item.description=nodeItem.getTextContent();
						break;
					case "EventTime":
						item.timeIn=CommonFunction.StrToLong(nodeItem.getTextContent());
						// An event carries a single time, so it is copied into timeSource to let
						// compareTo order events alongside signals.
						item.timeSource=item.timeIn;
						break;
					case "EventObjectTime":
						item.timeObject=CommonFunction.StrToLong(nodeItem.getTextContent());
						break;
					case "EventType":
						// Short.parseShort throws on non-numeric text or on values outside
						// -32768..32767. That drops the whole event and makes the method return
						// false.
						item.eventType=Short.parseShort(nodeItem.getTextContent());
						break;
					case "Alarm":
						item.alarm=CommonFunction.StrToBool(nodeItem.getTextContent());
						break;
				}
			}

			list.add(item);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}


		return true;
	}
}
