/*
 * Splits the bytes collected in inputbuffer into meter frames and hands each complete frame to a
 * subclass's analysisMeterData. For DT9989 and DT15190 meters the inherited meterLogType picks the
 * frame layout: a fixed length, a length taken from byte 2, or, with no log mode, a length chosen
 * by the type byte through isCheck9989Data. In those modes filteData first realigns the buffer on
 * a hex header. Other meters use frames that start with 0xD5, carry a length byte at index 3 and
 * end in 0x0D. An incomplete frame is left in the buffer, and any mismatch ends the pass.
 */
package com.norribex.protocol;

import com.norribex.bluetooth.BleUtil;
import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.AppConfig;
import com.norribex.multimeter.MultimeterType;
import com.tjy.Tools.log;

/**
 * Subclasses supply analysisMeterData. The protected bytes field holds the last frame copied out
 * in the DT9989/DT15190 branches and is visible to them.
 */
public abstract class MeterPossData1 extends MeterBaseClass {
    protected byte[] bytes;


    /**
     * Recomputed from the length byte on every pass of the 0xD5 path before it is read.
     */
    private int datalength = 4;  //数据一共的长度
    private byte dataStartByte = (byte) 0xd5;  //数据开始字节
    private byte dataEndByte1 = (byte) 0x0d;   //数据结束字节


    /**
     * Headers for filteData are hex text, not bytes. An odd-length header such as "A08" matches a
     * 0xA0 byte followed by any byte whose high nibble is 8, so it covers A0 80 through A0 86.
     */
    protected String DATA_A08 = "A08";    //checkmeter  头
    protected String DATA_B08 = "B08";    //测算最大值 头
    /**
     * Matches 0xA0 followed by any 0xA_ byte, which covers the 0xAA, 0xA8 and 0xA9 logger records.
     */
    protected String DATA_A0A = "A0A";    //记录仪头
    /**
     * Matches 0xB0 followed by any 0x9_ byte, which covers the 0xB0 0x9D measure-length frames.
     */
    protected String DATA_B09 = "B09";    //测单位长度\共用


    /**
     * 0xA0 and 0xA1 bound the checkmeter and logger frames. The bytes 0x80 to 0x86 are type bytes
     * at index 1, and isCheck9989Data maps them to lengths.
     */
    protected byte METER_A0 = (byte) 0xa0; //   数据头
    protected byte METER_A1 = (byte) 0xa1; //   数据尾
    protected byte METER_80 = (byte) 0x80;
    protected byte METER_81 = (byte) 0x81;
    protected byte METER_82 = (byte) 0x82;
    protected byte METER_83 = (byte) 0x83;
    protected byte METER_84 = (byte) 0x84;
    protected byte METER_85 = (byte) 0x85;
    protected byte METER_86 = (byte) 0x86;

    protected byte METER_AA = (byte) 0xaa; //记录仪信息
    protected byte METER_A8 = (byte) 0xa8; //记录仪启动记录
    protected byte METER_A9 = (byte) 0xa9; //记录仪返回数据值


    protected byte METER_B0 = (byte) 0xb0; //测只最大最小值头
    protected byte METER_9D = (byte) 0x9d; //测只第二节头
    protected byte METER_B1 = (byte) 0xb1; //测只尾巴



    /**
     * Entry point from MeterBaseClass. All framing lives in possdata, which may call itself again
     * for back-to-back 0xD5 frames.
     */
    @Override
    public void PossMeterData() {
        possdata();
    }

    private void possdata() {
        /*
         * 这里取出应用层协议数据
         * 根据数据长度和帧尾的规格返回帧数据
         * 需要对数据进行解析
         *
         */

        if ((AppConfig.Multitype == MultimeterType.DT9989) || (AppConfig.Multitype == MultimeterType.DT15190)) {
            // Only one branch runs per call, chosen by the log mode held in the inherited
            // meterLogType.
            if (meterLogType == MeterLogType.Measure_Length) {//获取测量时长
                if (inputbuffer.size() >= 5 && meterLogType == MeterLogType.Measure_Length) {//获取测量时长
                    filteData(DATA_B09);
                    // The frame is 0xB0 0x9D, two bytes, then 0xB1 at index 4. One five-byte
                    // frame is handed on per pass.
                    while (inputbuffer.size() >= 5 && inputbuffer.get(0) == METER_B0 && inputbuffer.get(1) == METER_9D) {
                        bytes = inputbuffer.CopyTo(5);
                        if (bytes.length >= 5 && bytes[4] == METER_B1) {
                            analysisMeterData(bytes);
                        } else {
                            return;
                        }
                    }
                }

            } else if (meterLogType == MeterLogType.Measure) {
                // The buffer is realigned on 0xB0 0x8_ before each frame. If no 0xB0 lands at the
                // front, the pass ends.
                try {
                    // A 27-byte frame with a 0xB0 head and 0xA1 at index 26. One frame is handed
                    // on per pass.
                    while (inputbuffer.size() >= 27) {//表头是B0  表尾是A1 一共27个长度
                        filteData(DATA_B08);
                        if (inputbuffer.get(0) != METER_B0) {
                            return;
                        }
                        bytes = inputbuffer.CopyTo(27);
                        if (bytes.length >= 27 && bytes[26] == METER_A1) {
                            analysisMeterData(bytes);
                        } else {
                            return;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (meterLogType == MeterLogType.Log_Info) {
                try {
                    while (inputbuffer.size() >= 26) {
                        filteData(DATA_A0A);
                        // After realignment, the record type must be 0xAA for Log_Info. A 0xA8 or
                        // 0xA9 record at the front ends the pass instead of being parsed here.
                        if (inputbuffer.get(0) != METER_A0 || inputbuffer.get(1) != METER_AA) {
                            return;
                        }
                        bytes = inputbuffer.CopyTo(26);
                        if (bytes.length >= 26 && bytes[25] == METER_A1) {
                            analysisMeterData(bytes);
                        } else {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (meterLogType == MeterLogType.Log_Start) {
                try {
                    while (inputbuffer.size() >= 26) {
                        filteData(DATA_A0A);
                        // Same 26-byte layout as Log_Info, but the second byte must be 0xA8.
                        if (inputbuffer.get(0) != METER_A0 || inputbuffer.get(1) != METER_A8) {
                            return;
                        }
                        bytes = inputbuffer.CopyTo(26);
                        if (bytes.length >= 26 && bytes[25] == METER_A1) {
                            analysisMeterData(bytes);
                        } else {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (meterLogType == MeterLogType.Log_Value) {
                // Frame length comes from byte 2. If it yields 3, datacount is 3 * 8 + 8 = 32 and
                // the 0xA1 tail sits at index 31. It is read again after filteData realigns the
                // buffer, so every frame uses its own.
                if (inputbuffer.size() >= 3) {
                    try {
                        while (inputbuffer.size() >= 3) {
                            filteData(DATA_A0A);
                            if (inputbuffer.size() < 3) {
                                return;
                            }
                            final byte[] temp = {inputbuffer.get(2)};
                            final int datacount = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(temp)) * 8 + 8;
                            // The size check runs before CopyTo, so a partial record is not copied
                            // out until the rest has arrived.
                            if (inputbuffer.size() < datacount || inputbuffer.get(0) != METER_A0 || inputbuffer.get(1) != METER_A9) {
                                return;
                            }
                            bytes = inputbuffer.CopyTo(datacount);
                            if (bytes.length >= datacount && bytes[datacount - 1] == METER_A1) {
                                analysisMeterData(bytes);
                            } else {
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (meterLogType == MeterLogType.None) {
                // The first realignment happens only once more than 10 bytes are buffered. The
                // loop below realigns again before each frame.
                if (inputbuffer.size() > 10) {
                    filteData(DATA_A08);
                }
                int bytelen;
                try {
                    // Length is set per frame by the type byte at index 1 (see isCheck9989Data).
                    // An unrecognised type or an incomplete frame returns without discarding
                    // anything. The shortest frame, DT9989's 0x86, has 21 bytes.
                    while (inputbuffer.size() >= 21) {//表头是A0  表尾是A1, 长度由第二个字节决定
                        filteData(DATA_A08);
                        bytelen = isCheck9989Data(inputbuffer.get(1));
                        // The head check shares one condition with the length checks, so a known
                        // type byte behind a wrong head also ends the pass.
                        if (bytelen > 0 && inputbuffer.size() >= bytelen && inputbuffer.get(0) == METER_A0) {
                            bytes = inputbuffer.CopyTo(bytelen);
                            if (bytes.length >= bytelen && bytes[bytelen - 1] == METER_A1) {
                                analysisMeterData(bytes);
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {  //除DT9989  DT15190之外的其他电表处理
            // Fewer than 5 bytes cannot hold the head plus the length byte at index 3, so nothing
            // is done until more arrive.
            if (inputbuffer.size() >= 5) {
                if (inputbuffer.get(0) == dataStartByte) {
                    int lenth = inputbuffer.get(3) & 0xFF;  //取出来的是8位是8位 也就是取出来的数据无符号如果有负数的话会出错
                    // DT9660 adds 8 framing bytes to the length byte, other meters add 5. For
                    // example, a length byte of 0x0A gives 18 or 15 bytes, with the 0x0D tail at
                    // index 17 or 14.
                    if (AppConfig.Multitype == MultimeterType.DT9660) {
                        datalength = lenth + 8;  //数据的总长度要包含帧头长度
                    } else {
                        datalength = lenth + 5;  //数据的总长度要包含帧头长度
                    }

                    if (datalength > 0) {
                        // A frame that is still arriving is left untouched. The next call repeats
                        // the head and length checks.
                        if (inputbuffer.size() >= datalength) {  //已经收到 数据的长度
                            if (inputbuffer.get(datalength - 1) != dataEndByte1) {
                                // A wrong tail drops the leading bytes through RemoveRange and
                                // reports DataEndErr without recursing. Any bytes that remain wait
                                // for the next call.
                                inputbuffer.RemoveRange(0, datalength - 1);
                                callBackMeterErr(MeterErrEnum.DataEndErr, "数据尾错误");
                            } else { //长度和结束符合
                                byte[] outbytes = inputbuffer.CopyTo(datalength);
                                analysisMeterData(outbytes);
                                // Recursing lets a further frame already in the buffer be parsed
                                // in the same call, adding one call level per frame.
                                possdata();  //因为找到一个数据  可能在buffer里还有下一个包的数据
                            }
                        }
                    } else {
                        log.e("数据长度错误");
                        callBackMeterErr(MeterErrEnum.DataCountErr, "数据长度：" + datalength);
                        inputbuffer.clear();
                    }
                } else {
                    // Bytes before the next 0xD5 are dropped one at a time, which empties the
                    // buffer if none is found. DataStartErr is reported once per call.
                    callBackMeterErr(MeterErrEnum.DataStartErr, "数据头错误");
                    while (inputbuffer.size() > 0 && inputbuffer.get(0) != dataStartByte)
                        inputbuffer.remove(0);
                }
            }
        }
    }

    /**
     * Drops everything before the first byte-aligned match of Head in the buffer's hex text. Head must be
     * uppercase hex without separators to match BleUtil.dec_hex output.
     */
    private void filteData(String Head) {
        // The whole buffer is copied and turned into hex text. When a header is found past the
        // start, the buffer is rebuilt from the hex after that point.
        byte[] bytes = inputbuffer.CopyTo(inputbuffer.size());

        String strData = BleUtil.dec_hex(bytes);

        int index = strData.indexOf(Head);
        // Only even character offsets start a byte. Example: bytes 1A 08 give "1A08", where "A08"
        // at offset 1 straddles two bytes and is skipped.
        while (index > 0 && index % 2 != 0) {
            index = strData.indexOf(Head, index + 1);
        }
        // A match at offset 0 means the buffer already starts with the header, so it takes the
        // else branch, just like no match (-1).
        if (index > 0) {
            String newData = strData.substring(index, strData.length());
            byte[] _bytes = BleUtil.hex_dec(newData);
            if (inputbuffer.size() > 0)
                inputbuffer.clear();
            inputbuffer.AddRange(_bytes, _bytes.length);
        } else {
            // With no usable match, the copied bytes go back through AddRange as they were read.
            inputbuffer.AddRange(bytes, bytes.length);
        }
    }

    /**
     * Returns the full frame length for the type byte at index 1, head and tail included, or 0 for
     * any other byte. 0x86 gives 21 bytes on DT9989 and 30 otherwise, which inside possdata means
     * DT15190.
     */
    protected int isCheck9989Data(byte bytes) {
        int len = 0;
        if (bytes == METER_80) {
            len = 27;  //前后头尾都是加进长度里了,所以下标等于总长度
        } else if (bytes == METER_81) {
            len = 59;
        } else if (bytes == METER_82) {
            len = 35;
        } else if (bytes == METER_83) {
            len = 47;
        } else if (bytes == METER_84) {
            len = 36;
        } else if (bytes == METER_85) {
            len = 27;
        } else if (bytes == METER_86) {
            if (AppConfig.Multitype == MultimeterType.DT9989) {
                len = 21;
            } else {
                len = 30;
            }

        }
        return len;
    }

    /**
     * 解析每个Protocol分析不同数据的方式
     *
     * @param data 每个仪表的数据样式不尽相同,交给具体的仪表类去处理
     */
    abstract void analysisMeterData(byte[] data);
}
