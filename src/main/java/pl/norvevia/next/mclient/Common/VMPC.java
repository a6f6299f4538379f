/*
 * Encrypts or decrypts bytes with a keyed stream cipher. First a 256-entry permutation is built,
 * then it is scrambled for 768 steps with the key and 768 more with the vector. After that, each
 * message byte is XORed with a byte drawn from the evolving permutation. Because the output is
 * plain XOR, running it again with the same key and vector restores the input. GenerateVectorB
 * derives a 16-byte vector from two 16-bit seeds.
 */
package pl.norvevia.next.mclient.Common;

/**
 * VMPC stream cipher with key and initialization vector
 */
public class VMPC {
    // Generate the vector b of xored bytes from given seed stored in Unsigned int range
    public static byte[] GenerateVectorB(short seed_x, short seed_y)
    {
        // x is not masked here, but every rotation masks it to 16 bits, so a negative seed_x
        // behaves like its unsigned value.
        int x = seed_x;
        int y = seed_y & 0xFFFF;
        int shiftedX, shiftedY;
        byte[] b = new byte[16];

        for (int i = 0; i <= 15; i++) {
            // Rotates x left and y right by one bit within 16 bits, and keeps the low 8 bits of
            // x^y. For example, x=0x0001 and y=0x0001 become 0x0002 and 0x8000, so b[0] is 0x02.
            shiftedX = 0xFFFF & ((x << 1) | ((x & 0x8000) >> 15));
            shiftedY = 0xFFFF & ((y >> 1) | ((y & 1) << 15));
            x = shiftedX;
            y = shiftedY;
            b[i] = (byte) (x ^ y);
        }
        return b;
    }

    /**
     * outputMessage must be at least as long as message. Any exception yields false, possibly
     * after partial output: a short buffer, a null array, or an empty key or vector (n % 0). An
     * empty message returns true without writing anything.
     */
    public static Boolean CodeDecode(byte[] key, byte[] vector, byte[] message,
                                     byte[] outputMessage) {

        Boolean success = true;

        try {
            short[] permuted = new short[256];
            int pass = 0;
            short s = 0;
            short p;
            short temp;

            byte keyByte;
            byte valueByte;

            int keyLength = key.length;
            int vectorLength = vector.length;
            int messageLength = message.length;

            if (messageLength > 0) {
                // Starts from the identity permutation 0 to 255. The & 0xFF masks below therefore
                // never change a value.
                short i = 0;
                do {
                    permuted[i] = i;
                    i++;
                } while (i != 256);

                // KSA Phase 1
                for (int n = 0; n <= 767; n++) {
                    // These record progress, so after a failure stage (1 key, 2 vector, 3 output)
                    // and index show where it stopped.
                    stage = 1;
                    index = n;
                    p = (short) (n % 256 & 0xFF);
                    keyByte = key[n % keyLength];
                    // 768 steps make three sweeps of p over the table, with the key repeating
                    // cyclically. s is looked up through the table before swapping entries p and
                    // s.
                    s = (short) (permuted[(short) ((s + permuted[p] + (keyByte & 0xFF)) % 256)] & 0xFF);
                    temp = (short) (permuted[p] & 0xFF);
                    permuted[p] = (short) (permuted[s] & 0xFF);
                    permuted[s] = (short) (temp & 0xFF);
                }

                // KSA Phase 2
                for (int n = 0; n <= 767; n++) {
                    stage = 2;
                    index = n;
                    p = (short) (n % 256 & 0xFF);
                    valueByte = vector[n % vectorLength];
                    // s carries over from the key phase, so both key and vector shape the final
                    // permutation.
                    s = (short) (permuted[(short) ((s + permuted[p] + (valueByte & 0xFF)) % 256) & 0xFF] & 0xFF);
                    temp = (short) (permuted[p] & 0xFF);
                    permuted[p] = (short) (permuted[s] & 0xFF);
                    permuted[s] = (short) (temp & 0xFF);

                }

                // PRGA
                for (int n = 0; n < messageLength; n++) {
                    stage = 3;
                    index = n;
                    // pass walks 0 to 255 and wraps, and s is advanced and then looked up again
                    // each byte.
                    s = (short) ((s + permuted[pass]) % 256);
                    s = (short) (permuted[s] & 0xFF);

                    // The keystream byte is permuted[(permuted[permuted[s]] + 1) mod 256].
                    outputMessage[n] = (byte) ((message[n] ^ permuted[(short) ((permuted[permuted[s]] + 1) % 256)]) & 0xFF);

                    temp = (short) (permuted[pass] & 0xFF);
                    permuted[pass] = (short) (permuted[s] & 0xFF);
                    permuted[s] = (short) (temp & 0xFF);

                    pass++;
                    if (pass > 255) pass = 0;
                }
            }
        } catch (Exception ex) {
            success = false;
        }

        return success;
    }

    /**
     * Does the same as CodeDecode but takes a String and XORs each char code. Only the low 8 bits
     * of each result are kept, and stage and index are not updated.
     */
    public static Boolean CodeDecodeConfig(byte[] key, byte[] vector, String message,
                                     byte[] outputMessage) {

        Boolean success = true;

        try {
            short[] permuted = new short[256];
            int pass = 0;
            short s = 0;
            short p;
            short temp;

            byte keyByte;
            byte valueByte;

            int keyLength = key.length;
            int vectorLength = vector.length;
            // This counts UTF-16 units, and outputMessage needs one byte per unit.
            int messageLength = message.length();

            if (messageLength > 0) {
                for (short i = 0; i < 256; i++) {
                    permuted[i] = i;
                }

                // KSA Phase 1
                for (int n = 0; n <= 767; n++) {
                    p = (short) (n % 256 & 0xFF);
                    keyByte = key[n % keyLength];
                    s = (short) (permuted[(short) ((s + permuted[p] + (keyByte & 0xFF)) % 256)] & 0xFF);
                    temp = (short) (permuted[p] & 0xFF);
                    permuted[p] = (short) (permuted[s] & 0xFF);
                    permuted[s] = (short) (temp & 0xFF);
                }

                // KSA Phase 2
                for (int n = 0; n <= 767; n++) {
                    p = (short) (n % 256 & 0xFF);
                    valueByte = vector[n % vectorLength];
                    s = (short) (permuted[(short) ((s + permuted[p] + (valueByte & 0xFF)) % 256) & 0xFF] & 0xFF);
                    temp = (short) (permuted[p] & 0xFF);
                    permuted[p] = (short) (permuted[s] & 0xFF);
                    permuted[s] = (short) (temp & 0xFF);

                }

                // PRGA
                for (int n = 0; n < messageLength; n++) {
                    s = (short) ((s + permuted[pass]) % 256);
                    s = (short) (permuted[s] & 0xFF);

                    outputMessage[n] = (byte) ((message.charAt(n) ^ permuted[(short) ((permuted[permuted[s]] + 1) % 256)]) & 0xFF);

                    temp = (short) (permuted[pass] & 0xFF);
                    permuted[pass] = (short) (permuted[s] & 0xFF);
                    permuted[s] = (short) (temp & 0xFF);

                    pass++;
                    if (pass > 255) pass = 0;
                }
            }
        } catch (Exception ex) {
            success = false;
        }

        return success;
    }

    // Last position and stage reached by CodeDecode
    static int index;

    /**
     * Static and written only by CodeDecode, so concurrent calls overwrite each other's values.
     */
    static int stage;
}
