/*
 * Gson sets the private returnData field by reflection, and nothing here reads it.
 */
package com.dream.model;


/**
 * Reply to binding a Taobao account; callers only need to know it succeeded.
 */
public class TaobaoAccountData {
	private String returnData;
}
