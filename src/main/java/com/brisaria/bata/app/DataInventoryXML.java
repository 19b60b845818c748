/*
 * Keeps upload jobs in an XML file and mirrors them into the AppsJobs table when SQLite is on.
 * Every operation reloads the whole file, edits the DOM and writes it back, all under the class
 * lock, so separate instances in one process never interleave their read-modify-write cycles. The
 * SQLite step runs after the lock is released. Jobs are matched by their postReqID child, read
 * through toJson as flat name-to-text maps.
 */
package com.brisaria.bata.app;

import android.os.Environment;

import com.brisaria.bata.db.Database;
import com.brisaria.bata.db.SQLiteTableSchema;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The upload-job store: every job is a Job node of the jobs file (its fields as child elements), and,
 * once SQLite is enabled, also an AppsJobs row. JobProcessor calls the public methods taking a
 * JSONObject by the job's "methodName".
 *
 * XML Format is :- <ApplicateAppsJobs> <Job> <postReqID>...</postReqID> <postStatus>...</postStatus>
 * ... <savedInMilli>...</savedInMilli> </Job> </ApplicateAppsJobs>
 */
public class DataInventoryXML {
	static Logger logger = LoggerFactory.getLogger(DataInventoryXML.class);

	String filePath = null;
	private Document document;
	private Element rootElement;

	public DataInventoryXML() {
		this(defaultPath());
	}

	public DataInventoryXML(String path) {
		filePath = path;
	}

	/** The jobs file, where JobProcessor and DownloadService keep it. */
	static String defaultPath() {
		String root = Environment.getExternalStorageDirectory().getPath();
		if (AppSettings.filesFolderName != null) {
			return root + "/Android/data/" + AppSettings.packageName + "/" + AppSettings.filesFolderName + "/" + AppSettings.appJobsFileName;
		}
		return root + "/" + AppSettings.appJobsFileName;
	}

	private void loadDocument() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Asks the parser to reject DOCTYPE declarations; a parser without that feature
			// throws, and loading goes on without it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
			// The parser does not support this feature.
		}
		DocumentBuilder docBuilder = factory.newDocumentBuilder();
		File f = new File(filePath);
		// A missing file yields an empty root in memory only, and it is written on the next save.
		// The parent folders are made here so that save can create the file.
		if (!f.exists()) {
			f.getParentFile().mkdirs();
			document = docBuilder.newDocument();
			rootElement = document.createElement("ApplicateAppsJobs");
			document.appendChild(rootElement);
		} else {
			document = docBuilder.parse(f);
			rootElement = document.getDocumentElement();
		}
	}

	private void save() throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(document), new StreamResult(new File(filePath)));
	}

	/**
	 * Only element children count, each mapped to its full text content; a field name that repeats
	 * keeps its last value.
	 */
	private static JSONObject toJson(Node node) throws Exception {
		JSONObject json = new JSONObject();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {  // includes the text nodes.
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				json.put(children.item(i).getNodeName(), children.item(i).getTextContent());
			}
		}
		return json;
	}

	private NodeList jobNodes() {
		return rootElement.getElementsByTagName("Job");
	}

	/** Keeps the job as a new node (and row). */
	public void serializeData(JSONObject job) throws Exception {
		// The lock spans load to save, so a concurrent writer cannot overwrite this job with an
		// older copy of the file.
		synchronized (DataInventoryXML.class) {
			loadDocument();
			Element node = document.createElement("Job");
			rootElement.appendChild(node);
			Iterator<String> keys = job.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// methodName is left out of the stored fields. Every other value is kept as its
				// toString text, so nested JSON is stored as its JSON text.
				if (!"methodName".equals(key)) {
					Element ele = document.createElement(key);
					node.appendChild(ele);
					ele.appendChild(document.createTextNode(job.get(key).toString()));
				}
			}
			// periodicLogsCleaner compares this save time against its cutoff.
			Element saved = document.createElement("savedInMilli");
			node.appendChild(saved);
			saved.appendChild(document.createTextNode("" + System.currentTimeMillis()));
			save();
		}
		if (AppSettings.sqliteEnabled) {
			// This runs outside the lock. The row holds only the job's AppsJobs columns plus
			// reqId, and it replaces any row with the same key.
			Database.insertOrUpdate("AppsJobs", new JSONArray().put(appsJobsRow(job)));
		}
	}

	/** Sets one field (attributeName) of the job with this reqID to attributeValue. */
	public void changeAttributeValue(JSONObject json) throws Exception {
		String reqId = json.getString("reqID");
		String name = json.getString("attributeName");
		String value = json.getString("attributeValue");
		synchronized (DataInventoryXML.class) {
			loadDocument();
			NodeList nodes = jobNodes();
			// Every job with that postReqID is changed, not just the first one, and a job lacking
			// the field gets it appended.
			for (int i = 0; i < nodes.getLength(); i++) {
				Element node = (Element) nodes.item(i);
				if (reqId.equals(toJson(node).optString("postReqID"))) {
					NodeList fields = node.getElementsByTagName(name);
					if (fields.getLength() == 0) {
						node.appendChild(document.createElement(name));
					}
					node.getElementsByTagName(name).item(0).setTextContent(value);
				}
			}
			save();
		}
		if (AppSettings.sqliteEnabled) {
			// The row stays non-empty only when attributeName is an AppsJobs column. An attribute
			// outside the schema leaves only reqId, which is removed, so no update runs.
			JSONObject row = appsJobsRow(new JSONObject().put(name, value));
			row.remove("reqId");
			if (row.length() > 0) {
				Database.update("AppsJobs", row, "reqId", reqId);
			}
		}
	}

	/** The job's fields that are AppsJobs columns, with its postReqID as reqId. */
	private static JSONObject appsJobsRow(JSONObject job) throws Exception {
		// The column names are the keys of the AppsJobs schema's dummyData sample row, and only
		// those fields are copied, as strings.
		JSONObject columns = new SQLiteTableSchema().tableSchema().getJSONObject("AppsJobs").getJSONObject("dummyData");
		JSONObject row = new JSONObject();
		Iterator<String> names = columns.keys();
		while (names.hasNext()) {
			String name = names.next();
			if (job.has(name)) {
				row.put(name, job.get(name).toString());
			}
		}
		// reqId comes from postReqID, otherwise from a reqId field, otherwise it is empty.
		return row.put("reqId", job.optString("postReqID", job.optString("reqId")));
	}

	/** Removes the jobs whose reqIds reqIdList holds (a JSON array or a comma separated list). */
	public void deleteSelectedNodes(JSONObject json) throws Exception {
		// Brackets, quotes and whitespace are stripped before splitting, so ["a", "b"] and a,b
		// both give [a, b]; the -1 cutoff is not consulted when a list is given.
		List<String> reqIds = Arrays.asList(json.getString("reqIdList").replaceAll("[\\[\\]\"\\s]", "").split(","));
		removeJobs(reqIds, -1);
	}

	/** Removes the jobs kept longer than LOGS_KEEPING_DURATION days before CurrentTimeInMilli. */
	public void periodicLogsCleaner(JSONObject json) throws Exception {
		long now = Long.parseLong(json.getString("CurrentTimeInMilli"));
		// Days become milliseconds in long arithmetic, so 7 days gives a cutoff 604800000 ms
		// before now. A job with no savedInMilli reads as 0 and is removed whenever the cutoff is
		// positive.
		removeJobs(null, now - AppSettings.logsKeepingDuration * 24L * 60 * 60 * 1000);
	}

	/** Removes the jobs with these reqIds, or (reqIds null) the jobs saved before keptSince. */
	private void removeJobs(List<String> reqIds, long keptSince) throws Exception {
		List<String> removed = new ArrayList<String>();
		synchronized (DataInventoryXML.class) {
			loadDocument();
			NodeList nodes = jobNodes();
			// The loop walks backwards because the live NodeList shrinks as nodes are removed;
			// going forwards would skip the node after each removal.
			for (int i = nodes.getLength() - 1; i >= 0; i--) {
				JSONObject job = toJson(nodes.item(i));
				String reqId = job.optString("postReqID");
				if (reqIds != null ? reqIds.contains(reqId) : job.optLong("savedInMilli") < keptSince) {
					rootElement.removeChild(nodes.item(i));
					removed.add(reqId);
				}
			}
			save();
		}
		if (AppSettings.sqliteEnabled) {
			for (String reqId : removed) {
				// Rows are deleted one by one after the file is saved. A removed job with no
				// postReqID deletes the rows whose reqId is empty.
				Database.delete("AppsJobs", "reqId", reqId);
			}
		}
	}

	public List<DataInventoryModel> getInventoryModels() throws Exception {
		List<DataInventoryModel> models = new ArrayList<DataInventoryModel>();
		synchronized (DataInventoryXML.class) {
			loadDocument();
			NodeList nodes = jobNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				models.add(getDIM(toJson(nodes.item(i))));
			}
		}
		return models;
	}

	public DataInventoryModel getDIM(JSONObject job) {
		DataInventoryModel model = new DataInventoryModel();
		model.reqId = job.optString("postReqID", null);
		// referenceId falls back to the job's reqId, and data is the job's details field.
		model.referenceId = job.optString("referenceId", model.reqId);
		model.status = job.optString("postStatus", null);
		model.attempts = job.optString("attempts", null);
		model.targetUrl = job.optString("targetUrl", null);
		model.postParametrName = job.optString("postParametrName", null);
		model.data = job.optString("details", null);
		return model;
	}

	/** The status of the job whose pKey is this fKey (its parent), null when there is none. */
	public static String checkPkeystatus(String fKey) {
		try {
			// A fresh store on the default path, read under the same class lock that the writers
			// use.
			DataInventoryXML store = new DataInventoryXML();
			synchronized (DataInventoryXML.class) {
				store.loadDocument();
				NodeList nodes = store.jobNodes();
				for (int i = 0; i < nodes.getLength(); i++) {
					JSONObject job = toJson(nodes.item(i));
					// The first matching job decides. Any failure, including a null fKey when jobs
					// exist, is logged and gives null.
					if (fKey.equals(job.optString("pKey"))) {
						return job.optString("postStatus", null);
					}
				}
			}
		} catch (Exception e) {
			logger.error("Error while checking pKey " + fKey + " " + e.getMessage());
		}
		return null;
	}

	/** One upload job as PostHelper posts it. */
	public static class DataInventoryModel {
		/**
		 * getDIM fills these private fields directly. Only status and attempts can change
		 * afterwards, and PostHelper changes them before recording them.
		 */
		private String reqId;
		private String referenceId;
		private String status;
		private String attempts;
		private String targetUrl;
		private String postParametrName;
		private String data;

		public String getReqId() {
			return reqId;
		}

		public String getReferenceId() {
			return referenceId;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getAttempts() {
			return attempts;
		}

		public void setAttempts(String attempts) {
			this.attempts = attempts;
		}

		public String getTargetUrl() {
			return targetUrl;
		}

		public String getPostParametrName() {
			return postParametrName;
		}

		public String getData() {
			return data;
		}
	}
}
