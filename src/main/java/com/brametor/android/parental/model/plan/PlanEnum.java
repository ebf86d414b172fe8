/*
 * Names three plan service kinds: voice, messaging and data.
 */
package com.brametor.android.parental.model.plan;

public enum PlanEnum {
	VOICE,
	MESSAGING,
	DATA
}
