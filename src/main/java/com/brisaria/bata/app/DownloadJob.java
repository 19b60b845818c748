/*
 * A plain holder for one download's target, category, source, JSON payload, tag, job id, an
 * optional extra string and a done flag, all filled in through setters.
 */
package com.brisaria.bata.app;

import org.json.JSONObject;

public class DownloadJob {
	private String target;
	private String category;
	private String source;
	private JSONObject payload;
	private String tag;
	private String jobId;
	private String extra = null;
	private boolean done = false;
	
	public String getCategory() {
		return category;
	}
	public String getSource() {
		return source;
	}
	public JSONObject getPayload() {
		return payload;
	}
	public String getTag() {
		return tag;
	}
	
	public String getExtra() {
		return extra;
	}
	
	/**
	 * Equality depends only on jobId. Two jobs with the same id are equal even if their other
	 * fields differ. A job with a null id equals nothing, not even itself, which affects lookups
	 * such as List.contains.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof DownloadJob)) {
			return false;
		}
		DownloadJob job = (DownloadJob) obj;
		return jobId != null && jobId.equals(job.jobId);
	}

	public String getTarget() {
		return target;
	}
	
	public String getJobId() {
		return jobId;
	}
	
	public boolean isDone() {
		return done;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setPayload(JSONObject payload) {
		this.payload = payload;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public void setTarget(String target) {
		this.target = target;
	}
	
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	
	public void setDone(boolean done) {
		this.done = done;
	}
}
