/*
 * Gson wrapper for a response whose JSON holds a single "result" object, mapped to
 * ResultWithObjectData.
 */
package com.galnevel.utilities.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseObjectData
{

	@Expose
	@SerializedName("result")
	private ResultWithObjectData	result;

	public ResultWithObjectData getResult()
	{
		return this.result;
	}

	public void setResult(ResultWithObjectData result)
	{
		this.result = result;
	}

}
