/*
 * Gson writes returnData straight into the private field; no accessor exposes it.
 */
package com.dream.model;


/**
 * Reply to cancelling an order; callers only need to know it succeeded.
 */
public class ResignOrderReturn {
	private String returnData;
}
