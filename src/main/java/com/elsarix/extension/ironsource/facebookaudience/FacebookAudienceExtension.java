/*
 * Entry point for the Facebook Audience extension: createContext ignores contextType and builds a
 * new FacebookAudienceContext on every call. It stores that context in the static context field,
 * replacing any earlier one, and dispose sets the field back to null.
 */
package com.elsarix.extension.ironsource.facebookaudience;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class FacebookAudienceExtension implements FREExtension
{
    public  static  String                  ID          = "com.elsarix.FacebookAudience";
    public  static  FacebookAudienceContext context     = null;

    @Override
    public void initialize()
    {
    }


    @Override
    public FREContext createContext( String contextType )
    {
        context = new FacebookAudienceContext();
        return context;
    }


    @Override
    public void dispose()
    {
        context = null;
    }

}
