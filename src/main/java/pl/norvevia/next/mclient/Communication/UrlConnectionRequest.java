/*
 * Holds the fields of one server request and builds its frame header. getHeader fills an 18-byte
 * header with protocol version 1, the console id from CommunicationData and this request's Type,
 * runs it through VMPC.CodeDecode with a fixed key and a vector from VMPC.GenerateVectorB, and
 * returns URL-safe Base64 without line breaks.
 */
package pl.norvevia.next.mclient.Communication;

import android.util.Base64;

import pl.norvevia.next.mclient.Common.VMPC;

public class UrlConnectionRequest {

	public byte Type;
	public String Body;
	public FrameHeader Header;
	public String ErrorMsg;
	public String Action;
	public String URL;
	public int Method;
	public Boolean ShowConnectionErrror;
	
	public UrlConnectionRequest(String action) {
		Header = new FrameHeader();
		Body = "";
		Action = action;
		ErrorMsg = "";
		URL = "";
		Method = -1;
		ShowConnectionErrror = true;
	}
	
	public String getHeader() {
		byte[] RealHeader = new byte[18];
		Header.protocolVersion = 1;
		Header.idConsole = CommunicationData.IdConsole;
		// The header is rebuilt on every call, so Type must be set before getHeader is used.
		Header.frameType = Type;
		Header.FillBytes(RealHeader);
		
		byte[] key = "HEADER_KEY_PLACEHOLDER".getBytes();
		byte[] vectorB = VMPC.GenerateVectorB((short) 7284, (short) 1783);
		byte[] encodedHeader = new byte[18];
		VMPC.CodeDecode(key, vectorB, RealHeader, encodedHeader);
		
		return Base64.encodeToString(encodedHeader, Base64.URL_SAFE | Base64.NO_WRAP)  ;
	}

}
