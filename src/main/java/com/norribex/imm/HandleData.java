/*
 * Static helpers for numeric rounding and for building byte command frames. getDoubleToString maps
 * a value to a power of ten by comparing it against fixed thresholds. qiuzhangshu rounds a
 * magnitude up to a multiple of a step, counted in units of 1/100000. getSend0XData chooses one
 * byte per state number and wraps it in a frame whose layout depends on the state's range. The
 * methods share no state.
 */
package com.norribex.imm;

public class HandleData {

    //获取十的幂数
    public static double getDoubleToString(Double temp){
        // 100 is also the result for values no branch catches, such as zero, negative numbers, or
        // values below 1/10000.
        double weishu = 100;
        // Worked values: 0.05 fails the 10/4 test (0.125) but passes the 100/4 test (1.25) and
        // gives 100; 0.004 reaches the 1000/4 test at exactly 1 and gives 1000; 0.001 gives 10000.
        if (temp >= 100) {
            weishu = 10 * 1;
        } else if (temp >= 10 && temp < 100) {
            weishu = 10 * 1;
        } else if (temp > 1 && temp < 10) {
            weishu = 10 * 10;
        } else if (temp * 10 / 4 > 1) {
            weishu = 10 * 10;
        } else if (temp * 100 / 4 >= 1) {
            weishu = 10 * 10;
        } else if (temp * 1000 / 4 >= 1) {
            weishu = 10 * 100;
        } else if (temp * 10000 >= 1) {
            weishu = 10 * 1000;
        }
        return weishu;
    }


    //以十万分之一为单位，取到type的整数倍
    public static double qiuzhangshu(Double temp, int type) {
        double num;
        // The count is the magnitude in 1/100000 units plus one, so the result is never negative
        // whatever the sign of temp.
        int nums = (int) Math.abs(temp * 100000) + 1;
        if (nums < 0) {
            nums = 0 - nums;
        }
        // When the count is already a multiple, temp's magnitude comes back unchanged rather than
        // the count: -0.5 with type 3 gives a count of 50001 = 3 * 16667 and returns 0.5. A type
        // of 0 throws ArithmeticException here, and a type of 1 always takes this branch.
        if (nums % type == 0) {
            if (temp < 0) {
                num = -temp;
            } else {
                num = temp;
            }
        } else {
            num = 0;
            // The search covers every distance below type. For example, temp 0 with type 2 gives
            // nums 1 and a result of 2 / 100000. For 0.00123 with type 5, the result is 125 / 100000 =
            // 0.00125.
            for (int i = 1; i < Math.abs(type); i++) {
                if ((nums + i) % type == 0) {
                    num = (double) (nums + i) / 100000;
                    break;
                }
            }
        }
        return num;
    }

    //获取获得返回Bytes数据帧
    public static byte[] getSend0XData(int state) {
        byte[] buff = null;
        try {
            // A state with no case keeps s1 at 0, which skips framing below, so states 9, 10 and
            // anything above 30 return null.
            byte s1 = 0x00;
            switch (state) {
                case 1:
                    s1 = (byte) 0x97;
                    break;
                case 2:
                    s1 = (byte) 0x94;
                    break;
                case 3:
                    s1 = (byte) 0x90;
                    break;
                case 4:
                    s1 = (byte) 0x92;
                    break;
                case 5:
                    s1 = (byte) 0x91;
                    break;
                case 6:
                    s1 = (byte) 0x93;
                    break;
                case 7:
                    s1 = (byte) 0x9B;
                    break;
                case 8:
                    s1 = (byte) 0xA0;
                    break;
                case 11:
                    s1 = (byte) 0xFB;
                    break;
                case 12:
                    s1 = (byte) 0xEF;
                    break;
                case 13:
                    s1 = (byte) 0x7F;
                    break;
                case 14:
                    s1 = (byte) 0xDF;
                    break;
                case 15:
                    s1 = (byte) 0xF7;
                    break;

                case 16:
                    s1 = (byte) 0xDF;
                    break;
                case 17:
                    s1 = (byte) 0xEF;
                    break;
                case 18:
                    s1 = (byte) 0xF7;
                    break;
                case 19:
                    s1 = (byte) 0xDF;
                    break;
                case 20:
                    s1 = (byte) 0x97;
                    break;
                case 21:
                    s1 = (byte) 0x94;
                    break;
                case 22:
                    s1 = (byte) 0x90;
                    break;
                case 23:
                    s1 = (byte) 0x92;
                    break;
                case 24:
                    s1 = (byte) 0x91;
                    break;
                case 25:
                    s1 = (byte) 0x93;
                    break;
                case 26:
                    s1 = (byte) 0xA0;
                    System.out.println("======初开始化=======");
                    break;
                case 27:
                    s1 = (byte) 0x4D;
                    break;
                case 28:
                    s1 = (byte) 0x53;
                    break;
                case 29:
                    s1 = (byte) 0x48;
                    break;
                case 30:
                    s1 = (byte) 0x4C;
                    break;
                default:
                    break;
            }
            // 按编号范围组装不同格式的数据帧
            if (s1 != 0) {
                if (state >= 1 && state <= 8) {
                    byte s2 = (byte) 0x00;
                    byte s3 = (byte) 0xB1;
                    buff = new byte[]{(byte) 0xB0, s1, s2, s3};
                } else if (state >= 11 && state <= 19) {
                    // State 16 falls in the else branch together with 11 to 15; only 17 to 19 use
                    // the other fourth byte.
                    if (state > 16 && state <= 19) {

                        buff = new byte[]{(byte) 0xD5, (byte) 0xFC, (byte) 0x01, (byte) 0x22, s1, (byte) 0x0D};
                    } else {
                        buff = new byte[]{(byte) 0xD5, (byte) 0xFC, (byte) 0x01, (byte) 0x02, s1, (byte) 0x0D};
                    }
                } else if (state >= 20 && state <= 30) {
                    buff = new byte[]{(byte) 0xD5, (byte) 0xFC, s1, (byte) 0x0D};
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buff;
    }


}
