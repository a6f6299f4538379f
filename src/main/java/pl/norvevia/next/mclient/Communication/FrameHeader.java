package pl.norvevia.next.mclient.Communication;

import java.util.UUID;

/**
 * Naglowek ramki (18 bajtow): wersja protokolu, identyfikator konsoli, typ ramki
 */
public class FrameHeader {

	public byte protocolVersion;
	public UUID idConsole;
	public byte frameType;

	/**
	 * Zapisuje naglowek do tablicy 18 bajtow
	 * @param bytes [0] wersja protokolu, [1..16] identyfikator konsoli, [17] typ ramki
	 */
	public void FillBytes(byte[] bytes) {
		bytes[0] = protocolVersion;
		long msb = idConsole.getMostSignificantBits();
		long lsb = idConsole.getLeastSignificantBits();
		for (int i = 0; i < 8; i++) {
			bytes[1 + i] = (byte) (msb >>> (56 - 8 * i));
			bytes[9 + i] = (byte) (lsb >>> (56 - 8 * i));
		}
		bytes[17] = frameType;
	}
}
