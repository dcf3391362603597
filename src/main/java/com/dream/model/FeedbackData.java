/*
 * Gson writes returnData straight into the private field by reflection, with no setter.
 */
package com.dream.model;


/**
 * Reply to feedback and landing-report submissions; callers only need to know it succeeded.
 */
public class FeedbackData {
	private String returnData;
}
