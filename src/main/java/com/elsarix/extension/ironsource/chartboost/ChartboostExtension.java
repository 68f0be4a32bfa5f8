/*
 * Entry point for the Chartboost extension: createContext ignores contextType and builds a new
 * ChartboostContext each time. It stores that context in the static context field, replacing any
 * earlier one, and dispose sets the field back to null.
 */
package com.elsarix.extension.ironsource.chartboost;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ChartboostExtension implements FREExtension
{
    public  static  String              ID          = "com.elsarix.Chartboost";
    public  static  ChartboostContext   context         = null;

    @Override
    public void initialize()
    {
    }


    @Override
    public FREContext createContext( String contextType )
    {
        context = new ChartboostContext();
        return context;
    }


    @Override
    public void dispose()
    {
        context = null;
    }

}
