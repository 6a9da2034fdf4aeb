/*
 * Keeps a bounded, static history of readings taken from successive IldmDataObj frames. GetRecData
 * picks, by the frame's record mode, which display lines form a new record. It appends them to
 * totaldatalist and notes in recsinglenum how many strings the record used, dropping the oldest
 * record when a cap is reached. isRec both filters lines and sets measurestatus, which
 * Getsingledatalist uses to return the newest record or a status text. clear empties the history.
 */
package com.norribex.ildm;

import java.util.ArrayList;
import java.util.List;

public class GetCorrectRecData {

    /**
     * Flat list of recorded strings, oldest first; one record spans 1, 3 or 4 consecutive entries.
     */
    private static List<String> totaldatalist = new ArrayList<String>();
    private static List<String> singledatalist = new ArrayList<String>();
    /**
     * One entry per record giving how many strings it added to totaldatalist, so eviction and
     * Getsingledatalist can find record boundaries; its size moves in step with recnum.
     */
    private static List<Integer> recsinglenum = new ArrayList<Integer>();
    /**
     * The previous frame seen by GetRecData; used for the location check and read by getStartline
     * and isClear.
     */
    private static IldmDataObj myildmobj = new IldmDataObj();
    private static String strRecdata = "";
    /**
     * Set by isRec and isClear, and forced to 1 when a record is stored.
     */
    private static int measurestatus;//measure status , 1: measure ,0: invalid, -1: error result
    private static int recnum = 0;
    private static String predataline3 = null;
    private static int prestartline = 0;
    private static boolean flag_preangle = false;
    /**
     * Caps the size of totaldatalist, but each addition evicts only one record. A multi-string
     * record can therefore leave the list above the cap: 20 single entries, minus one, plus four
     * gives 23.
     */
    public static int MaxRecData=20;

    public static void GetRecData(IldmDataObj ildmobj, boolean flag_isinit) {

        if ((!flag_isinit) && (ildmobj.getMeasureLocation() != myildmobj.getMeasureLocation())) {
            myildmobj = ildmobj;
            return;
        }
        // maxnum caps the record count separately from MaxRecData. Each eviction block below
        // removes the oldest record's recsinglenum.get(0) strings and then that count, keeping
        // both lists aligned.
        int maxnum = 20;
        if (flag_isinit) {
            if (ildmobj.getRecMode() == 1) {
                if (isRec(ildmobj.getStrDataline1())) {
                    if (recnum == maxnum||totaldatalist.size() >= MaxRecData) {
                        recnum--;
                        for (int i = 0; i < recsinglenum.get(0); i++) {
                            if(totaldatalist.size()>0)
                                totaldatalist.remove(0);
                        }
                        if(recsinglenum.size()>0)
                            recsinglenum.remove(0);
                    }
                    measurestatus = 1;
                    totaldatalist.add(ildmobj.getStrDataline1());
                    recsinglenum.add(1);
                    recnum++;
                }

                if (isRec(ildmobj.getStrDataline2())) {
                    if (recnum == maxnum||totaldatalist.size() >= MaxRecData) {
                        recnum--;
                        for (int i = 0; i < recsinglenum.get(0); i++) {
                            if(totaldatalist.size()>0)
                                totaldatalist.remove(0);
                        }
                        if(recsinglenum.size()>0)
                            recsinglenum.remove(0);
                    }
                    measurestatus = 1;
                    totaldatalist.add(ildmobj.getStrDataline2());
                    recsinglenum.add(1);
                    recnum++;
                }

                if (isRec(ildmobj.getStrDataline3())) {
                    if (recnum == maxnum||totaldatalist.size() >= MaxRecData) {
                        recnum--;
                        for (int i = 0; i < recsinglenum.get(0); i++) {
                            if(totaldatalist.size()>0)
                                totaldatalist.remove(0);
                        }
                        if(recsinglenum.size()>0)
                            recsinglenum.remove(0);

                    }
                    measurestatus = 1;
                    totaldatalist.add(ildmobj.getStrDataline3());
                    recsinglenum.add(1);
                    recnum++;
                }

                if (isRec(ildmobj.getStrDataline4())) {
                    if (recnum == maxnum||totaldatalist.size() >= MaxRecData) {
                        recnum--;
                        for (int i = 0; i < recsinglenum.get(0); i++) {
                            if(totaldatalist.size()>0)
                                totaldatalist.remove(0);
                        }
                        if(recsinglenum.size()>0)
                            recsinglenum.remove(0);
                    }
                    measurestatus = 1;
                    totaldatalist.add(ildmobj.getStrDataline4());
                    recsinglenum.add(1);
                    recnum++;

                }
                predataline3 = ildmobj.getStrDataline3();
                // getStartline reads myildmobj, which still holds the previous frame here because
                // it is replaced only at the end of this method.
                prestartline = getStartline();
            }
        } else {
            if (ildmobj.getRecMode() == 1) {
                if (isRec(ildmobj.getStrDataline4())) {
                    if (predataline3 != null && !isClear(ildmobj.getStrDataline4(), predataline3, prestartline)) {
                        if (recnum == maxnum||totaldatalist.size() >= MaxRecData) {
                            recnum--;
                            for (int i = 0; i < recsinglenum.get(0); i++) {
                                if(totaldatalist.size()>0)
                                    totaldatalist.remove(0);
                            }
                            if(recsinglenum.size()>0)
                                recsinglenum.remove(0);
                        }
                        measurestatus = 1;
                        totaldatalist.add(ildmobj.getStrDataline4());
                        recsinglenum.add(1);
                        recnum++;
                    }

                }
                predataline3 = ildmobj.getStrDataline3();
                prestartline = getStartline();
            }
        }

        // This and the mode checks below run on both the init and the non-init path.
        if (ildmobj.getRecMode() == 2) {
            if (isRec(ildmobj.getStrDataline4())) {
                if (recnum == maxnum||totaldatalist.size() >= MaxRecData) {
                    recnum--;
                    for (int i = 0; i < recsinglenum.get(0); i++) {
                        if(totaldatalist.size()>0)
                            totaldatalist.remove(0);
                    }
                    if(recsinglenum.size()>0)
                        recsinglenum.remove(0);
                }
                measurestatus = 1;
                totaldatalist.add(ildmobj.getStrDataline4());
                recsinglenum.add(1);
                recnum++;
            }

        }

        if (ildmobj.getRecMode() == 3 || ildmobj.getRecMode() == 5 || ildmobj.getRecMode() == 13|| ildmobj.getRecMode() == 14) {
            if (isRec(ildmobj.getStrDataline4())) {
                if (recnum == maxnum||totaldatalist.size() >= MaxRecData) {
                    recnum--;
                    for (int i = 0; i < recsinglenum.get(0); i++) {
                        if(totaldatalist.size()>0)
                            totaldatalist.remove(0);
                    }
                    if(recsinglenum.size()>0)
                        recsinglenum.remove(0);
                }
                measurestatus = 1;

                String datastr = ildmobj.getStrDataline1()
                        + ";" + ildmobj.getStrDataline2() + ";" + ildmobj.getStrDataline4();

                totaldatalist.add(datastr);
                recsinglenum.add(1);
                recnum++;
            }
        }

        if (ildmobj.getRecMode() == 4 || ildmobj.getRecMode() == 6 || ildmobj.getRecMode() == 7) {
            if (isRec(ildmobj.getStrDataline4())) {
                if (recnum == maxnum||totaldatalist.size() >= MaxRecData) {
                    recnum--;
                    for (int i = 0; i < recsinglenum.get(0); i++) {
                        if(totaldatalist.size()>0)
                            totaldatalist.remove(0);
                    }
                    if(recsinglenum.size()>0)
                        recsinglenum.remove(0);
                }
                measurestatus = 1;

                if (ildmobj.getRecMode() == 4) {
                    String datastr = ildmobj.getStrDataline1() + ";" + ildmobj.getStrDataline2() + ";"
                            + ildmobj.getStrDataline3() + ";" + ildmobj.getStrDataline4();

                    totaldatalist.add(datastr);
                } else {
                    totaldatalist.add(ildmobj.getStrDataline1());
                    totaldatalist.add(ildmobj.getStrDataline2());
                    totaldatalist.add(ildmobj.getStrDataline3());
                    totaldatalist.add(ildmobj.getStrDataline4());
                }
                // Mode 4 stored one joined string, while modes 6 and 7 stored four separate
                // strings, hence the count.
                recsinglenum.add(ildmobj.getRecMode() == 4 ? 1 : 4);
                recnum++;
            }

        }

        if (ildmobj.getRecMode() == 9 || ildmobj.getRecMode() == 10 || ildmobj.getRecMode() == 21
                || ildmobj.getRecMode() == 22 || ildmobj.getRecMode() == 23 || ildmobj.getRecMode() == 24
                || ildmobj.getRecMode() == 15 || ildmobj.getRecMode() == 16) {
            if (isRec(ildmobj.getStrDataline4())) {
                if (recnum == maxnum||totaldatalist.size() >= MaxRecData) {
                    recnum--;
                    for (int i = 0; i < recsinglenum.get(0); i++) {
                        if(totaldatalist.size()>0)
                            totaldatalist.remove(0);
                    }
                    if(recsinglenum.size()>0)
                        recsinglenum.remove(0);
                }
                measurestatus = 1;

                totaldatalist.add(ildmobj.getStrDataline2());
                totaldatalist.add(ildmobj.getStrDataline3());
                totaldatalist.add(ildmobj.getStrDataline4());
                recsinglenum.add(3);
                recnum++;
            }

        }

        if (ildmobj.getRecMode() == 8) {

            if (isRec(ildmobj.getStrDataline4())) {
                if (!flag_preangle) {
                    if (recnum == maxnum||totaldatalist.size() >= MaxRecData) {
                        recnum--;
                        for (int i = 0; i < recsinglenum.get(0); i++) {
                            if(totaldatalist.size()>0)
                                totaldatalist.remove(0);
                        }
                        if(recsinglenum.size()>0)
                            recsinglenum.remove(0);
                    }

                    if (isRec(ildmobj.getStrDataline3())) {

                        totaldatalist.add(ildmobj.getStrDataline1());
                        totaldatalist.add(ildmobj.getStrDataline2());
                        totaldatalist.add(ildmobj.getStrDataline3());
                        totaldatalist.add(ildmobj.getStrDataline4());
                        recsinglenum.add(4);
                    } else {
                        totaldatalist.add(ildmobj.getStrDataline4());
                        recsinglenum.add(1);
                    }
                    measurestatus = 1;
                    recnum++;

                }
                flag_preangle = true;
            } else
                flag_preangle = false;
        }

        // Replaced last so that getStartline and isClear above still saw the previous frame.
        myildmobj = ildmobj;

    }

    public static List<String> Gettotaldatalist() {
        return totaldatalist;
    }

    /**
     * Takes the newest record's count from recsinglenum and returns that many entries from the end
     * of totaldatalist; a count of 3 returns the last three strings. Status 0 gives "- - -", -1
     * gives "Error", and null is returned when nothing was added. The same list object is cleared
     * and refilled on every call.
     */
    public static List<String> Getsingledatalist() {
        if (singledatalist.size() > 0)
            singledatalist.clear();
        if (measurestatus == 1 && recnum >= 1) {
            int numtemp = recsinglenum.get(recnum - 1);

            for (int i = 0; i < numtemp; i++) {
                singledatalist.add(totaldatalist.get(totaldatalist.size() - numtemp + i));
            }
        }

        if (measurestatus == 0)
            singledatalist.add("- - -");
        if (measurestatus == -1)
            singledatalist.add("Error");

        return singledatalist.size() > 0 ? singledatalist : null;
    }

    /**
     * Appends the separator after every entry, the last one included: ["a","b"] gives "a;b;" when
     * flag_orient is true and "a\nb\n" otherwise. An empty history gives "".
     */
    public static String GetRecDataStr(boolean flag_orient) {

        strRecdata = "";
        for (int i = 0; i < totaldatalist.size(); i++) {
            strRecdata += totaldatalist.get(i);
            if (flag_orient)
                strRecdata += ";";
            else
                strRecdata += "\n";
        }
        return strRecdata;
    }

    /**
     * Returns true for a line worth recording. Empty, two-character and zero-distance strings such
     * as "0.000m", lines starting with S and lines starting with "- - -" set measurestatus to 0.
     * Lines starting with O, T, H or E set it to -1. A true result leaves measurestatus unchanged.
     */
    private static boolean isRec(String str) {
        boolean flag_rec = false;

        if (str == null || str.length() == 0||str.equals("0.000m")||str.equals("0.0in")||str.equals("0in")||str.equals("0.000ft")||str.equals("0'00\"")) {
            measurestatus = 0;
            return flag_rec;
        } else {
            if (str.length() == 2) {
                measurestatus = 0;
                return flag_rec;
            }

            char chr = str.charAt(0);
            if (chr == 'O' || chr == 'T' || chr == 'H' || chr == 'S' || chr == 'E') {

                if (chr == 'S')
                    measurestatus = 0;
                else {
                    measurestatus = -1;
                }
                return flag_rec;
            }
        }
        if (str.length()>4&&str.substring(0, 5).equals("- - -")) {
            measurestatus = 0;
            return flag_rec;
        } else {
            flag_rec = true;
            return flag_rec;
        }

    }

    /**
     * Applies the same tests as isRec but leaves measurestatus alone, so getStartline can probe
     * lines without side effects.
     */
    private static boolean isCorrect(String str) {
        boolean flag_correct = false;

        if (str == null || str.length() == 0||str.equals("0.000m")||str.equals("0.0in")||str.equals("0in")||str.equals("0.000ft")||str.equals("0'00\""))
            return flag_correct;
        else {
            if (str.length() == 2)
                return flag_correct;

            char chr = str.charAt(0);
            if (chr == 'O' || chr == 'T' || chr == 'H' || chr == 'S' || chr == 'E')
                return flag_correct;
        }
        if (str.length()>4&&str.substring(0, 5).equals("- - -"))
            return flag_correct;
        else {
            flag_correct = true;
            return flag_correct;
        }

    }

    /**
     * Returns true only when str1 equals str2 and myildmobj's line at position prestartline (1 to
     * 3) is an empty string. Every other case, including prestartline 0, sets measurestatus to 0
     * and returns false.
     */
    private static boolean isClear(String str1, String str2, int prestartline) {
        boolean flag_clear = true;
        boolean tempsta = str1.equals(str2);
        if (tempsta) {
            switch (prestartline) {
                case 1:
                    if (myildmobj.getStrDataline1().equals("")) {
                        flag_clear = true;
                        return flag_clear;
                    }
                    break;
                case 2:
                    if (myildmobj.getStrDataline2().equals("")) {
                        flag_clear = true;
                        return flag_clear;
                    }
                    break;
                case 3:
                    if (myildmobj.getStrDataline3().equals("")) {
                        flag_clear = true;
                        return flag_clear;
                    }
                    break;
            }
        }

        measurestatus = 0;
        flag_clear = false;

        return flag_clear;
    }

    private static int getStartline() {
        boolean temp = false;

        temp = isCorrect(myildmobj.getStrDataline1());
        if (temp)
            return 1;
        temp = isCorrect(myildmobj.getStrDataline2());
        if (temp)
            return 2;
        temp = isCorrect(myildmobj.getStrDataline3());
        if (temp)
            return 3;

        return 0;
    }

    /**
     * myildmobj and MaxRecData keep their values, so the next non-init frame is still compared
     * with the last frame seen.
     */
    public static void clear() {
        totaldatalist.clear();
        singledatalist.clear();
        recsinglenum.clear();
        measurestatus = 0;
        recnum = 0;
        predataline3 = null;
        prestartline = 0;
        flag_preangle = false;
    }
}
