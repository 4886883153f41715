/*
 * Gson model of a result block holding an integer status, a free-form JSON "data" object, a
 * location id and a message. Fields marked @Expose take part only when Gson is built to honor that
 * annotation. locationId can be read through getLocationd but has no setter.
 */
package com.galnevel.utilities.api;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultWithObjectData
{
	@Expose
	@SerializedName("status")
	private int			status;
	@Expose
	@SerializedName("data")
	private JsonObject			data;
	@Expose
	@SerializedName("location_id")
	private String		locationId;
	@Expose
	@SerializedName("message")
	private String		message;

	public JsonObject getData()
	{
		return this.data;
	}

	public String getLocationd()
	{
		return this.locationId;
	}

	public String getMessage()
	{
		return this.message;
	}

	public int getStatus()
	{
		return this.status;
	}

	public void setData(JsonObject data)
	{
		this.data = data;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

}
