/*
 * Turns a numeric data type code from Constants into a lowercase name, filling a shared static map
 * on the first lookup and reading from it afterwards.
 */
package com.torneno.ag.constant;

import java.util.HashMap;

public class DataMap
    implements Constants
{
	
    /**
     * Keyed by boxed Integer codes, so a lookup with a Long finds nothing.
     */
    private static HashMap typeName = new HashMap();
    
    // Fills the data type name lookup on first use
    private static synchronized void setTypeName()
    {
    	// The isEmpty test makes later calls skip the puts, so the map is filled only once.
    	if ((typeName != null) && (typeName.isEmpty()))
        {
    	    typeName.put(new Integer(Constants.TYPE_BOOLEAN), "typeboolean");
    	    typeName.put(new Integer(Constants.TYPE_STRING), "typestring");
    		typeName.put(new Integer(Constants.TYPE_INTEGER), "typeinteger");
    		typeName.put(new Integer(Constants.TYPE_FLOAT), "typefloat");
    		typeName.put(new Integer(Constants.TYPE_DATE), "typedate");
    		typeName.put(new Integer(Constants.TYPE_ENUMERATION), "typeenumeration");
            typeName.put(new Integer(Constants.TYPE_ENTITY), "typeentity");
            typeName.put(new Integer(Constants.TYPE_USER), "typeuser");
            typeName.put(new Integer(Constants.TYPE_GROUP), "typegroup");
        }
    }
    
    public static String getTypeName(Integer dataType_)
    {
        setTypeName();
    	try
        {
        	// A code outside 0 to 8, or null, returns null; for example, getTypeName(9) gives
        	// null.
        	return (String) typeName.get(dataType_);
        }
        catch (Exception e)
        {
    		return null;
        }
    }
}
