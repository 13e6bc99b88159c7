package com.obviro.nfv.record.interfaces;

/**
 * Generic NFV record manager interface.  Should be implemented by all NFV record manager classes.
 *
 */
public interface INfvRecordManager
{
	/**
	 * Every record manager extending this interface takes a refresh mode flag.
	 */
	void setRefreshMode(boolean pRefreshMode);
}
