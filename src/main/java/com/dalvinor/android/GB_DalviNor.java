package com.dalvinor.android;

/**
 * <b>功能描述:</b> DalviNor Android的入口<br>
 */
@SuppressWarnings("unused")
public class GB_DalviNor {
    
}
