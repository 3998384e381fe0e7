package com.evrovan.communal.io;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Received bytes are decoded one at a time; bytes above 127 pair into one GB2312 character. */
public class ByteDecoderTest {

	@Test
	public void asciiPassesAloneAndHighBytesPairIntoGb2312() throws Exception {
		byte[] bytes = "A条码".getBytes("GB2312");
		StringBuilder out = new StringBuilder("|");
		for (byte b : bytes) {
			out.append(ByteDecoder.decode(b & 0xFF)).append('|');
		}
		assertEquals("|A||条||码|", out.toString());
	}

	@Test
	public void pairStartsOnlyAboveOneTwentySeven() throws Exception {
		// The byte after a high one is its partner whatever its value; the next one starts afresh.
		assertEquals("", ByteDecoder.decode(0xB0));
		assertEquals(new String(new byte[] {(byte) 0xB0, 0x41}, "GB2312"), ByteDecoder.decode(0x41));
		assertEquals("A", ByteDecoder.decode(0x41));
	}
}
