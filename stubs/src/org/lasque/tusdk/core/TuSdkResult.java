/*
 * Stand-in for the TuSDK camera/editor (org.lasque.tusdk), which cannot be had here.
 * What a camera or editor screen hands back: the image it produced.
 */
package org.lasque.tusdk.core;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

public class TuSdkResult {

    public ImageSqlInfo imageSqlInfo;
}
