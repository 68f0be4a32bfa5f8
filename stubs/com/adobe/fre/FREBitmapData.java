// Stand-in for the Adobe AIR runtime (host): an ActionScript BitmapData, holding its Bitmap.
package com.adobe.fre;

public class FREBitmapData extends FREObject {
    public FREBitmapData(Object bitmap) {
        super(bitmap);
    }
}
