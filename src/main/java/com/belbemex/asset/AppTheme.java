package com.belbemex.asset;

/**
 * 应用的主题
 */
public class AppTheme {

	/**
	 * 默认主题
	 */
	public static final String DEFAULT = "default";
	
	/**
	 * 夜间主题
	 */
	public static final String NIGHT = "night";
	
}
