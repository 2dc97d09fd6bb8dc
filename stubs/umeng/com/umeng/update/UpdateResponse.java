/*
 * Plain stand-in for Umeng update (no network): the update description. The stand-in never
 * produces one (every check answers "no update").
 */
package com.umeng.update;

public class UpdateResponse {
	public String updateLog;
	public String target_size;

	@Override
	public String toString() {
		return "UpdateResponse [updateLog=" + updateLog + ", target_size=" + target_size + "]";
	}
}
