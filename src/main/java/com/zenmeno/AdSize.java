/*
 * Three ad sizes as plain constants with no data or behaviour.
 */
package com.zenmeno;

public enum AdSize {
	BANNER, SMART_BANNER, RECTANGLE
}
