/*
 * Holds one table row of a measurement for export: a row index, the main value and unit, max,
 * average and min sign/value/unit triplets, a timestamp string, and auto, hold and max/min texts.
 * FileTool.getTableContent reads the main value, the timestamp and the three values from it to
 * build a CSV row.
 */
package com.norribex.meter.activity;

/*
 * 用于存表格的val内容的数据
 */
public  class  ContentObject{
		/**
		 * These are Integer fields, but getId and getRowId return int. On an object built by the
		 * no-arg constructor, they throw NullPointerException until setId or setRowId is called.
		 */
		private Integer id ;
		private Integer rowId;
		private  String mainValue;
		private   String mainUnit;
		private   String maxSign;
		private   String maxValue;
		private   String maxUnit;
		private   String avgSign;
		private   String avgValue;
		private   String avgUnit;
		private   String minSign;
		private   String minValue;
		private   String minUnit;
		/**
		 * Parsed by FileTool.getDateFormat with the pattern MM-dd-yyyy HH:mm:ss; text in any other
		 * form yields empty date and time cells.
		 */
		private   String dateTime;
		private   String auto;
		private   String hold;
		private   String maxmin;

		/**
		 * Parameters are grouped by kind (all signs, then all values, then all units), not by
		 * triplet as the fields are declared. All of them are Strings, so swapped arguments still
		 * compile and the order must be kept by hand.
		 */
		public ContentObject(Integer id, Integer rowId,String val, String main_unit,
				String max_sign, String avg_sign, String min_sign,
				String max_value, String avg_value, String min_value,
				String max_unit, String avg_unit, String min_unit,
				String dateTime, String auto, String hold,String maxmin) {
			this.id = id;
			this.rowId = rowId;
			// The val argument becomes mainValue.
			this.mainValue = val;
			this.mainUnit = main_unit;
			this.maxSign = max_sign;
			this.avgSign = avg_sign;
			this.minSign = min_sign;
			this.maxValue = max_value;
			this.avgValue = avg_value;
			this.minValue = min_value;
			this.maxUnit = max_unit;
			this.avgUnit = avg_unit;
			this.minUnit =min_unit;
			this.dateTime = dateTime;
			this.auto = auto;
			this.hold = hold;
			this.maxmin = maxmin;
		}

		public ContentObject() {
				
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
		
		public int getRowId() {
			return rowId;
		}

		public void setRowId(int rowId) {
			this.rowId = rowId;
		}
		
		public void setMainValue(String main_value) {
			this.mainValue = main_value;
		}

		public String getMainValue() {
			return mainValue;
		}

		public void setMainUnit(String main_unit) {
			this.mainUnit = main_unit;
		}

		public String getMainUnit() {
			return mainUnit;
		}
		
		public void setMaxSign(String sign) {
			this.maxSign = sign;
		}

		public String getMaxSign() {
			return maxSign;
		}
		
		public void setAvgSign(String sign) {
			this.avgSign = sign;
		}

		public String getAvgSign() {
			return avgSign;
		}
		
		public void setMinSign(String sign) {
			this.minSign = sign;
		}

		public String getMinSign() {
			return minSign;
		}
		
		public void setMaxValue(String max_value) {
			this.maxValue = max_value;
		}

		public String getMaxValue() {
			return maxValue;
		}
		
		public void setAvgValue(String avg_value) {
			this.avgValue = avg_value;
		}

		public String getAvgValue() {
			return avgValue;
		}
		
		public void setMinValue(String min_value) {
			this.minValue = min_value;
		}

		public String getMinValue() {
			return minValue;
		}
		
		public void setMaxUnit(String max_unit) {
			this.maxUnit = max_unit;
		}

		public String getMaxUnit() {
			return maxUnit;
		}

		public String getAvgUnit() {
			return avgUnit;
		}

		public void setAvgUnit(String avg_unit) {
			this.avgUnit = avg_unit;
		}
		
		public void setMinUnit(String min_unit) {
			this.minUnit = min_unit;
		}

		public String getMinUnit() {
			return minUnit;
		}

		public String getDateTime() {
			return dateTime;
		}

		public void setDateTime(String dateTime) {
			this.dateTime = dateTime;
		}

		public String getAuto() {
			return auto;
		}

		public void setAuto(String auto) {
			this.auto = auto;
		}

		public String getHold() {
			return hold;
		}

		public void setHold(String hold) {
			this.hold = hold;
		}
		
		public String getMaxMin() {
			return maxmin;
		}

		public void setMaxMin(String maxmin) {
			this.maxmin = maxmin;
		}
	}
