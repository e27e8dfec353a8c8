/*
 * Holds a single fragment constant, the string "root".
 */
package com.belbemex.asset.app.context;

/**
 * fragment常量类
 */
public class FragmentConstant {
    public static final String ROOT = "root";
}
