/*
 * Carries one reading as a double and as display text with a unit, with a point position and three
 * flags. The fields are public and also wrapped by plain accessors.
 */
package com.norribex.imit;

/**
 * 数据内容
 * 
 */
public class ImitValData {
	/**
	 * Starts at 0 and pointPosD at 0, with both strings empty.
	 */
	public double ValD;
	public String strValD = ""; // (double)的具体数值
	public int pointPosD;
	public String strUnitD = ""; // (double)的单位
	/**
	 * The three flags default to false until set.
	 */
	public boolean NoData;
	public boolean OlData;
	public boolean bLess;

	public double getValD() {
		return ValD;
	}

	public void setValD(double valD) {
		ValD = valD;
	}

	public String getStrValD() {
		return strValD;
	}

	public void setStrValD(String strValD) {
		this.strValD = strValD;
	}

	public int getPointPosD() {
		return pointPosD;
	}

	public void setPointPosD(int pointPosD) {
		this.pointPosD = pointPosD;
	}

	public String getStrUnitD() {
		return strUnitD;
	}

	public void setStrUnitD(String strUnitD) {
		this.strUnitD = strUnitD;
	}

	public boolean isNoData() {
		return NoData;
	}

	public void setNoData(boolean noData) {
		NoData = noData;
	}

	public boolean isOlData() {
		return OlData;
	}

	public void setOlData(boolean olData) {
		OlData = olData;
	}

	public boolean isbLess() {
		return bLess;
	}

	public void setbLess(boolean bLess) {
		this.bLess = bLess;
	}

}
