/*
 * Tracks a single integer state code with an optional deadline, plus a name table used only for
 * log and toString text. setState replaces the code and the deadline together, and isExpired
 * compares the deadline with the wall clock. Until setState is called, the code is 0 with no
 * deadline.
 */
package com.torneria.dsxp.util;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Integer Code State Machine
 */
public class StateMachine {

	private static final Logger log = LoggerFactory.getLogger(StateMachine.class);
	private final String tag;
	private final Map<Integer, String> nameMapping = MapUtils.newHashMap();
	private volatile int stateCode;
	private volatile long expireTime = -1;


	public StateMachine(String tag) {
		this.tag = tag;
	}

	public StateMachine() {
		this("Default");
	}

	public void defineState(int code, String name) {
		nameMapping.put(code, name);
		log.trace("StateMachine[{}]:define state {}->{}:", tag, code, name);
	}

	public void setState(int code, int timeout) {
		String stateName = nameof(code);
		log.info("StateMachine[{}]:Set state [{}] with timeout {}:", tag, stateName, timeout);
		this.stateCode = code;
		// Timeout is in milliseconds, and zero or negative clears any deadline so isExpired stays
		// false.
		if (timeout > 0) {
			this.expireTime = System.currentTimeMillis() + timeout;
		} else {
			this.expireTime = -1;
		}
	}

	public int getState() {
		return stateCode;
	}

	public boolean isExpired() {
		if (expireTime <= 0) {
			return false;
		}
		return System.currentTimeMillis() >= expireTime;
	}

	public String nameof(int code) {
		String name = nameMapping.get(code);
		// For example, 3 defined as "IDLE" gives "3/IDLE", and an undefined 7 gives "7/_Unknown".
		return name == null ? (code + "/_Unknown") : (code + "/" + name);
	}

	public boolean isInStates(int... stateCodes) {
		for (int code : stateCodes) {
			if (code == stateCode) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return nameof(stateCode);
	}
}
