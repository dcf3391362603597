/*
 * Serializable type with no fields or methods.
 */
package com.solmetix.travel.model;

import java.io.Serializable;

public class MessageInfo implements Serializable{
}
