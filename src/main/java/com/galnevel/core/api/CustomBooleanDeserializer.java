/*
 * Gson adapter that reads a flag as true only when its string form is "1", ignoring case; "0",
 * "true" or anything else gives false.
 */
package com.galnevel.core.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CustomBooleanDeserializer implements JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        
        String status = "";
        try{
            status = json.getAsString();
        }catch(Exception e){
            e.printStackTrace();
        }
        
        // If getAsString threw, status is still the empty string and false is returned.
        return status.equalsIgnoreCase("1");
    }

}
