/*
 * Local file extensions for video, JSON data and PNG images, and the relative folder paths for
 * each kind.
 */
package com.velvemex.wutong.core;

public class FileConfig {
	public static final String Local_Data_Video = ".mp4"; 
	public static final String LOCAL_DATA_FILE_EXTENDNAME = ".json";
	public static final String LOCAL_IMAGE_FILE_EXTENDNAME = ".png";
	
	public static final String DATA_LOCATION = "wutong/data";
	public static final String IMAGE_LOCATION = "wutong/image";
	public static final String Video_Location = "wutong/video";

}
