/*
 * Declares the application entry class, which adds nothing to the AppEntry behaviour it inherits.
 */
package air.com.ixdanix.TrollFaceQuestVideoMemes;

import air.com.adobe.appentry.AppEntry;

public class AIRAppEntry extends AppEntry{}
