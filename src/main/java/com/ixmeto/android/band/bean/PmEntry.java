/*
 * ORMLite row for table t_pm holding a user's weather and PM data: owner uid, weather URL, start
 * and save times as text, PM and temperature keys, and weather text.
 */
package com.ixmeto.android.band.bean;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_pm")
public class PmEntry extends BaseEntry {

	@Expose
	@DatabaseField(columnName = "uid")
	public Long uid;
	
	@Expose
	@DatabaseField(columnName = "weather_url")
	public String weatherUrl;
	@DatabaseField(columnName = "weather_starttime")
	public String weatherStartTime;
	@DatabaseField(columnName = "weather_savetime")
	public String weatherSaveTime;
	@Expose
	@DatabaseField(columnName = "pm_key")
	public String pmKey;
	@DatabaseField(columnName = "temp_key")
	public String tempKey;
	@DatabaseField(columnName = "weather_txt")
	public String weatherTxt;
	
}
