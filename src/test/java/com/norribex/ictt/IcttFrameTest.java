/*
 * Builds iCTT frames with withSum and checks what ICTTObj, ICTTAddressObj and ICTTLogEndObj decode
 * from them, and when a frame is refused.
 */
package com.norribex.ictt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** iCTT frames: payload bytes, then their byte sum as a big-endian 16-bit checksum. */
public class IcttFrameTest {

    /**
     * Each payload value is taken as 0–255 and the byte casts keep only the low 16 bits of the
     * sum; for the reading frame below the sum is 613 = 0x0265, so the frame ends 02 65.
     */
    private static byte[] withSum(int... payload) {
        byte[] f = new byte[payload.length + 2];
        int sum = 0;
        for (int i = 0; i < payload.length; i++) {
            f[i] = (byte) payload[i];
            sum += payload[i];
        }
        f[payload.length] = (byte) (sum >> 8);
        f[payload.length + 1] = (byte) sum;
        return f;
    }

    @Test
    public void readingFrameGivesTypeValueNumberAndBatch() {
        // bytes 2-3 year*10+batch (211), 4-5 number, 7-8 value in tenths with bit 15 = NFE
        ICTTObj nfe = new ICTTObj(withSum(0xAA, 0x01, 0x00, 0xD3, 0x01, 0x02, 0x00, 0x80, 0x64));
        assertEquals(ICTTDataObjMode.ICTTObjMode, nfe.getDataObjMode());
        assertEquals("NFE", nfe.getType());
        assertEquals(10.0f, nfe.getResult(), 1e-6);
        assertEquals(258, nfe.getIntNo());
        assertEquals(21, nfe.getYear());
        assertEquals(1, nfe.getBatch());

        // 0x01F4 = 500 tenths gives 50.0, and with bit 15 clear the type is FE.
        ICTTObj fe = new ICTTObj(withSum(0xAA, 0x01, 0x00, 0xD3, 0x01, 0x02, 0x00, 0x01, 0xF4));
        assertEquals("FE", fe.getType());
        assertEquals(50.0f, fe.getResult(), 1e-6);
    }

    @Test
    public void checksumDecidesWhetherAFrameIsTaken() {
        byte[] bad = withSum(0xAA, 0x01, 0x00, 0xD3, 0x01, 0x02, 0x00, 0x80, 0x64);
        // The 11-byte frame's last byte is the checksum's low byte; incrementing it breaks the
        // match, so the object stays in None mode with a null type.
        bad[10]++;
        ICTTObj rejected = new ICTTObj(bad);
        assertEquals(ICTTDataObjMode.None, rejected.getDataObjMode());
        assertNull(rejected.getType());
        // An all-zero payload has a matching zero checksum yet is still refused, so a correct sum
        // alone does not make a frame valid.
        assertEquals(ICTTDataObjMode.None, new ICTTObj(withSum(0, 0, 0, 0, 0, 0, 0, 0, 0)).getDataObjMode());

        // The four address bytes are printed as hex digits, giving "12345678", which splits into
        // "1234" and "5678".
        ICTTAddressObj address = new ICTTAddressObj(withSum(0xAB, 0x02, 0x12, 0x34, 0x56, 0x78, 0x00));
        assertEquals(ICTTDataObjMode.ICTTAddressObjMode, address.getDataObjMode());
        assertEquals("12345678", address.getAddStr());
        assertEquals("1234", address.getHigh());
        assertEquals("5678", address.getLow());
        assertEquals(ICTTDataObjMode.ICTTDataLoggerEndObjMode,
                new ICTTLogEndObj(withSum(0xAB, 0x03, 0, 0, 0, 0, 0)).getDataObjMode());
    }
}
