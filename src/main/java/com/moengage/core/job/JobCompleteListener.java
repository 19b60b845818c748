/*
 * Single-method callback that hands a JobResult to its implementer.
 */
package com.moengage.core.job;

import com.moengage.core.internal.model.JobResult;

public interface JobCompleteListener {
	void jobComplete(JobResult jobResult);
}
