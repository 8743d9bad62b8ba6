package com.ixmeto.android.band.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public abstract class BaseEntry implements Serializable {


	private static final long serialVersionUID = 1L;
	
	@Expose
	@DatabaseField(columnName = "id", generatedId = true, unique = true)
	public	Long id;
	
	public String toJson() {
		GsonBuilder gb = new GsonBuilder();
		gb.generateNonExecutableJson();
		Gson gs = gb.create();
		return gs.toJson(this);
		
	}
	
	public BaseEntry parseJson(Gson gs, String jsonStr) {
		return null;
	}
}
