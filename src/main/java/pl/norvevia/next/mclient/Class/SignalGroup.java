/*
 * Describes one group of signals for a device: its display type, its two state names and colors,
 * its current state and numeric readings, and the commands tied to the high and low states.
 * fromNode resets the object with Clear and then fills fields from XML child nodes by name. Each
 * numeric field is parsed inside its own try, so a bad value falls back to its default instead of
 * failing the whole load. getStateStr turns State into the matching state name for display.
 */
package pl.norvevia.next.mclient.Class;

import android.graphics.Color;

import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

public class SignalGroup
{
	// nested classes
	public enum TypeEnum {sgUnknown,sgInfo,sgAlarm,sgObjectState,sgTest,sgTemperature,sgDigitalDisplay,sgGauge,sgLiquidLevelDisplay,sgGaugeAndDigitalDisplay,sgSwitch,sgButton}
	public enum StateEnum {sUnknown,sHigh,sLow}
	public enum ChangeTypeEnum {sgctNoChange,sgctValueChange,sgctTypeChange,sgctAdd}

	// variables
	public String Id;
	public String IdObjectDevice;
	public String DeviceName;
	public TypeEnum GroupType;
	public String Name;
	public String HighStateName;
	public String LowStateName;
	public int HighStateColor;
	public int LowStateColor;
	public StateEnum State;
	public double Value;
	public double Counter;
	public long LastSignalReceiveTime;
	public double MinCounterValue;
	public double MaxCounterValue;
	public double CounterAdditional;
	public String IdHighStateCommand;
	public String HighStateCmdName;
	public String IdLowStateCommand;
	public String LowStateCmdName;
	public long HighStateCmdValidityTime;
	public long LowStateCmdValidityTime;
	// runtime
	public String IdExecutingCommand;
	/**
	 * Clear sets CommandResult to -2, and no method in this class changes it afterwards.
	 */
	public int CommandResult;


	// constructor
	public SignalGroup()
	{
		Clear();
	}

	// public methods
	public void Clear()
	{
		Id="";
		IdObjectDevice="";
		DeviceName="";
		GroupType=TypeEnum.sgUnknown;
		Name="";
		HighStateName="";
		LowStateName="";
		// Colors are int ARGB values from android.graphics.Color. Red for high and green for low
		// are also the fallbacks when parsing fails in fromNode.
		HighStateColor=Color.RED;
		LowStateColor=Color.GREEN;
		State=StateEnum.sUnknown;
		Value=0;
		Counter=0;
		LastSignalReceiveTime=0;
		MinCounterValue=0;
		MaxCounterValue=0;
		CounterAdditional=0.0;
		IdHighStateCommand="";
		HighStateCmdName="";
		IdLowStateCommand="";
		LowStateCmdName="";
		HighStateCmdValidityTime=0;
		LowStateCmdValidityTime=0;
		CommandResult=-2;
	}

	public String getStateStr()
	{
		switch (State)
		{
			case sHigh: return HighStateName;
			case sLow: return LowStateName;
			// The text for an unknown state comes from string resources through the static
			// appContext in CommunicationData. That context must be non-null before this is
			// called.
			default: return CommunicationData.appContext.getString(R.string.SignalGroupUnknown);
		}
	}

	public boolean fromNode(NodeList node)
	{
		try
		{
			// Resetting first means that elements absent from the node keep their defaults rather
			// than values left over from an earlier load.
			Clear();
			for (int i=0 ; i<node.getLength() ; i++)
			{
				switch (node.item(i).getNodeName())
				{
					case "Id": Id=node.item(i).getTextContent(); break;
					case "IdObjectDevice": IdObjectDevice=node.item(i).getTextContent(); break;
					case "DeviceName": DeviceName=node.item(i).getTextContent(); break;
					case "GroupType":
						try
						{
							// GroupType arrives as the enum ordinal. "2" gives sgAlarm. "12", a
							// negative number or non-numeric text throws, because only indices 0
							// to 11 exist, and the result falls back to sgUnknown.
							GroupType=TypeEnum.values()[Integer.parseInt(node.item(i).getTextContent())];
						}
						catch (Exception e)
						{
							GroupType=TypeEnum.sgUnknown;
						}
						break;
					case "Name": Name=node.item(i).getTextContent(); break;
					case "HighStateName": HighStateName=node.item(i).getTextContent(); break;
					case "LowStateName": LowStateName=node.item(i).getTextContent(); break;
					case "HighStateColor":
						try
						{
							// The color must be sent as signed decimal int text. Hex text, or a
							// number beyond the int range, makes parseInt throw and the color
							// falls back to red.
							HighStateColor=Integer.parseInt(node.item(i).getTextContent());
						}
						catch (Exception e)
						{
							HighStateColor=Color.RED;
						}
						break;
					case "LowStateColor":
						try
						{
							LowStateColor=Integer.parseInt(node.item(i).getTextContent());
						}
						catch (Exception e)
						{
							LowStateColor=Color.GREEN;
						}
						break;
					case "State":
						try
						{
							// The received values do not follow the enum ordinals. 0 maps to sLow
							// and 1 to sHigh, and any other number maps to sUnknown.
							switch (Integer.parseInt(node.item(i).getTextContent()))
							{
								case 0: State=StateEnum.sLow; break;
								case 1: State=StateEnum.sHigh; break;
								default: State=StateEnum.sUnknown; break;
							}
						}
						catch (Exception e)
						{
							State=StateEnum.sUnknown;
						}
						break;
					case "Value":
						try
						{
							Value=Double.parseDouble(node.item(i).getTextContent());
						}
						catch (Exception e)
						{
							Value=0.0;
						}
						break;
					case "Counter":
						try
						{
							Counter=Double.parseDouble(node.item(i).getTextContent());
						}
						catch (Exception e)
						{
							Counter=0.0;
						}
						break;
					case "LastSignalReceiveTime":
						try
						{
							LastSignalReceiveTime=Long.parseLong(node.item(i).getTextContent());
						}
						catch (Exception e)
						{
							LastSignalReceiveTime=0;
						}
						break;
					case "MinCounterValue":
						try
						{
							MinCounterValue=Double.parseDouble(node.item(i).getTextContent());
						}
						catch (Exception e)
						{
							MinCounterValue=0.0;
						}
						break;
					case "MaxCounterValue":
						try
						{
							MaxCounterValue=Double.parseDouble(node.item(i).getTextContent());
						}
						catch (Exception e)
						{
							MaxCounterValue=0.0;
						}
						break;
					case "CounterAdditional":
						try
						{
							CounterAdditional=Double.parseDouble(node.item(i).getTextContent());
						}
						catch (Exception e)
						{
							CounterAdditional=0.0;
						}
						break;
					case "IdHighStateCommand": IdHighStateCommand=node.item(i).getTextContent(); break;
					case "HighStateCmdName": HighStateCmdName=node.item(i).getTextContent(); break;
					case "IdLowStateCommand": IdLowStateCommand=node.item(i).getTextContent(); break;
					case "LowStateCmdName": LowStateCmdName=node.item(i).getTextContent(); break;
					case "HighStateCmdValidityTime":
						try
						{
							HighStateCmdValidityTime=Long.parseLong(node.item(i).getTextContent());
						}
						catch (Exception e)
						{
							HighStateCmdValidityTime=0;
						}
						break;
					case "LowStateCmdValidityTime":
						try
						{
							LowStateCmdValidityTime=Long.parseLong(node.item(i).getTextContent());
						}
						catch (Exception e)
						{
							LowStateCmdValidityTime=0;
						}
						break;
				}
			}
		}
		catch (Exception e)
		{
			// Only errors outside the per-field tries reach this point, such as a failure while
			// reading the node list. Fields assigned before the failure stay set.
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
