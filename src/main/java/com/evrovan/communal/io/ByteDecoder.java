/*
 * Turns unsigned byte values, fed one per call, into text. The half of a two-byte pair that is
 * still waiting is held in static fields, so it carries over between calls.
 */
package com.evrovan.communal.io;

import java.io.UnsupportedEncodingException;

public class ByteDecoder {

    private static boolean inMultiByte = false;
    private static char[] pairBuffer = new char[2];
    private static int pairIndex = 0;

    // Bytes above 127 are collected in pairs and decoded together as one GB2312 character.
    public static String decode(int i) {
        char[] chars = new char[1];
        String s = "";
        char c = (char) i;

        // Only the first byte of a pair decides the mode, so the second byte is buffered whatever
        // its value.
        if (pairIndex == 0) {
            if (i > 127) {
                inMultiByte = true;
            } else {
                inMultiByte = false;
            }
        }

        if (inMultiByte) {
            pairBuffer[pairIndex] = c;

            if (pairIndex == 1) {
                s = new String(pairBuffer);

                try {
                    // ISO-8859-1 turns each char from 0 to 255 back into the same byte value, so
                    // the raw pair reaches the GB2312 decoder intact.
                    s = new String(s.getBytes("ISO-8859-1"), "GB2312");
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }

                pairIndex = 0;
            } else {
                // The first byte of a pair returns an empty string.
                pairIndex++;
            }
        } else {
            chars[0] = c;
            s = new String(chars);
        }

        return s;
    }
}
