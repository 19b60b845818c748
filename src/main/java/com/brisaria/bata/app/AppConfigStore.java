/*
 * Keeps small configuration records as AppConfig elements under an ApplicateAppsData root in one
 * XML file, and reads, appends and rewrites them. Every public method takes a lock on the class,
 * calls loadDocument to reread the whole file into the shared document and rootElement fields,
 * works on that DOM, and the writing methods then call save to write the whole tree back to the
 * same path. Because the file is reread on every call, a change made through one instance is seen
 * by the next call of any instance using the same path. The private helpers rely on loadDocument
 * having filled document and rootElement first.
 */
package com.brisaria.bata.app;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AppConfigStore {
	/**
	 * Path of the XML file; set once by the constructor and used by loadDocument, fileExists and
	 * save.
	 */
	String filePath = null;
	/**
	 * Either the parsed document element or a freshly created ApplicateAppsData element; the add
	 * methods append new records under it.
	 */
	Element rootElement;

	public AppConfigStore(String path) {
		filePath = path;
	}

	
	/**
	 * Construct DOM Source using the document and save the file.
	 * 
	 * @throws TransformerConfigurationException
	 */
	private void save() throws TransformerConfigurationException {
		// A new identity transformer is built on each call and writes the whole current document
		// over the file, so every save rewrites the complete store; indentation adds whitespace
		// text nodes that later reads must skip.
		Transformer transformer = TransformerFactory.newInstance()
				.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		
		StreamResult sr = new StreamResult(new File(filePath));
		DOMSource source = new DOMSource(document);
		try {
			transformer.transform(source, sr);
		} catch (TransformerException e) {
			// Wrapping keeps the method to one declared checked exception, so callers see a write
			// failure and a transformer setup failure as the same type.
			throw new TransformerConfigurationException(e);
		}
		
	}
	
	/**
	 * Adds a child element named fileName that holds one text node; for example ("configType",
	 * "LogsConfig") appends <configType>LogsConfig</configType>. The update methods later rely on
	 * that text node being the element's first child.
	 */
	private void appendTextElement(Element node, String fileName, String fileValue) {
		Element ele = document.createElement(fileName);
		node.appendChild(ele);
		ele.appendChild(document.createTextNode(fileValue));
	}	
	
	/**
	 * Walks the direct children of one AppConfig element and matches their names
	 * case-insensitively, passing each matched element's first child value to a setter;
	 * indentation whitespace nodes match no name and are skipped. A matched element with no text,
	 * such as <lastLogDeleteDate/>, has no item(0), so reading its value throws
	 * NullPointerException. A node that is not an element yields an item with nothing set.
	 */
	private AppConfigItem parseAppConfig(Node node) {
		AppConfigItem ai = new AppConfigItem();

		if (node.getNodeType() == Node.ELEMENT_NODE) {
			NodeList pkeyXMLNodeChildList = node.getChildNodes();
			for (int i = 0; i < pkeyXMLNodeChildList.getLength(); i++) {  // includes the text nodes.
				Node aAppNode = pkeyXMLNodeChildList.item(i);
				if ("configType".equalsIgnoreCase(aAppNode.getNodeName()))
					ai.setConfigType(aAppNode.getChildNodes().item(0).getNodeValue());
				else if ("lastLogDeleteInMilli".equalsIgnoreCase(aAppNode.getNodeName()))
					ai.setLastLogDeleteInMilli(aAppNode.getChildNodes().item(0).getNodeValue());
				else if ("lastLogDeleteDate".equalsIgnoreCase(aAppNode.getNodeName()))
					ai.setLastLogDeleteDate(aAppNode.getChildNodes().item(0).getNodeValue());
				else if ("lastUpdatedTime".equalsIgnoreCase(aAppNode.getNodeName()))
					ai.setLastUpdatedTime(aAppNode.getChildNodes().item(0).getNodeValue());
			}
		}

		return ai;
	}
	
	/**
	 * The DOM from the most recent loadDocument call; it is replaced on every call and shared by
	 * all methods of the instance.
	 */
	private Document document;
	private Document loadDocument() throws IOException,
			ParserConfigurationException, SAXException {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Asks the parser to reject documents that contain a DOCTYPE declaration. A parser
			// without this feature throws here, and loading then goes on without it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// The parser does not support this feature.
		}
		DocumentBuilder docBuilder = factory.newDocumentBuilder();
		File f = new File(filePath);
		// When there is no file yet, the parent folders are created and an empty in-memory
		// document is started. The file itself appears only when a later save runs, so a read on a
		// new path finds no records.
		if (!fileExists(filePath)) {
			try {
				// getParentFile returns null for a bare file name, so mkdirs then throws
				// NullPointerException; the catch prints it and loading continues.
				f.getParentFile().mkdirs();
			} catch(Exception e){
				e.printStackTrace();
			}

			document = docBuilder.newDocument();
			rootElement = document.createElement("ApplicateAppsData");
			document.appendChild(rootElement);
		} else {
			// The root element's name is not checked. Because the queries start from
			// /ApplicateAppsData, a file with a different root matches no records.
			document = docBuilder.parse(f);
			rootElement = document.getDocumentElement();
		}
		return document;
	}

	private boolean fileExists(String filePath2) {
		File file = new File(filePath2);
		if (file.exists()) {
			return true;
		} else
			return false;
	}

	/**
	 * Finds every AppConfig record whose configType child equals the argument, parses each one and
	 * returns the last in document order. For example, if addAppConfig has appended two LogsConfig
	 * records, the later one wins. Returns null when nothing matches, because cai stays null.
	 */
	public AppConfigItem getAppConfig(final String configType) throws IOException,
			ParserConfigurationException, XPathExpressionException, SAXException {
		// Locking on the class object serialises all instances, even ones with different paths, so
		// a load cannot interleave with another instance's save.
		synchronized (AppConfigStore.class) {
			loadDocument();
			String xPathQuery = "/ApplicateAppsData/AppConfig[configType=$configType]";
			XPath xPath = XPathFactory.newInstance().newXPath();
			// The config type is bound as a variable, not concatenated into the query.
			xPath.setXPathVariableResolver(new XPathVariableResolver() {
				@Override
				public Object resolveVariable(QName variableName) {
					return configType;
				}
			});
			NodeList nodeList = (NodeList) xPath.compile(xPathQuery).evaluate(
					document, XPathConstants.NODESET);
			if (nodeList != null) {
				AppConfigItem cai = null;
				for (int x = 0, len = nodeList.getLength(); x < len; x++) {
					Node currentItem = nodeList.item(x);
					cai = parseAppConfig(currentItem);
				}
				return cai;
			}
		}
		return null;
	}
	
	/**
	 * Always appends a new record without checking for an existing one of the same type, so
	 * calling it twice leaves duplicates. Adds a lastUpdatedTime from IoUtils.getCurrentDateTime,
	 * then saves the whole file.
	 */
	public void addAppConfig(String configType, String LastLogDeleteInMilli,
			String LastLogDeleteDate) throws IOException, ParserConfigurationException, TransformerConfigurationException, SAXException {
		synchronized (AppConfigStore.class) {
			loadDocument();
			
			Element newFile = document.createElement("AppConfig");
			rootElement.appendChild(newFile);
	
			appendTextElement(newFile, "configType", configType);
			appendTextElement(newFile, "lastLogDeleteInMilli", LastLogDeleteInMilli);
			appendTextElement(newFile, "lastLogDeleteDate", LastLogDeleteDate);
			appendTextElement(newFile, "lastUpdatedTime", IoUtils.getCurrentDateTime());
			
			save();
		}
	}
	
	/**
	 * Appends a record with UserName and two notification values but no lastUpdatedTime. Only its
	 * configType child is one that parseAppConfig reads.
	 */
	public void addNotificationConfig(String configType, String LastNotificationDate,
			String LastNotificationDateInMilli, String userName) throws IOException, ParserConfigurationException, TransformerConfigurationException, SAXException {
		new Date();
		synchronized (AppConfigStore.class) {
			loadDocument();
			
			Element newFile = document.createElement("AppConfig");
			rootElement.appendChild(newFile);
	
			appendTextElement(newFile, "configType", configType);
			appendTextElement(newFile, "UserName", userName);
			appendTextElement(newFile, "lastNotificationDate", LastNotificationDate);
			appendTextElement(newFile, "lastNotificationDateInMilli", LastNotificationDateInMilli);
			
			
			save();
		}	
	}
	
	/**
	 * Rewrites the text of the millisecond, date and lastUpdatedTime children of every LogsConfig
	 * record in place. Returns true whenever no exception is thrown, including when no record
	 * matched; the file is then saved unchanged. The record must already exist, created by
	 * addAppConfig.
	 */
	@SuppressWarnings("deprecation")
	public boolean updateLogsConfig(String LastLogDeleteInMilli,
			String LastLogDeleteDate) throws IOException,
			ParserConfigurationException, TransformerConfigurationException,
			XPathExpressionException, SAXException {

		synchronized (AppConfigStore.class) {
			loadDocument();
			StringBuilder xpath = new StringBuilder();
			xpath.setLength(0);
			
			// Produces the fixed query /ApplicateAppsData/AppConfig[configType='LogsConfig'].
			xpath.append("/").append("ApplicateAppsData").append("/")
			.append("AppConfig").append("[").append("configType").append("='LogsConfig']");
			XPath xPath = XPathFactory.newInstance().newXPath();
			NodeList bNodes = (NodeList) xPath.compile(xpath.toString())
					.evaluate(document, XPathConstants.NODESET);
			for(int i=0;i<bNodes.getLength();i++){
				Node business = bNodes.item(i);
				if (business.getNodeType() == business.ELEMENT_NODE) {
					NodeList pkeyXMLNodeChildList = business.getChildNodes();
					for (int j = 0; j < pkeyXMLNodeChildList.getLength(); j++) {  // includes the text nodes.
						Node aLogNode = pkeyXMLNodeChildList.item(j);
						if ("lastLogDeleteInMilli".equalsIgnoreCase(aLogNode.getNodeName())){
							// item(0) is the text node that appendTextElement created; an element
							// saved with no text has none, and this call then throws
							// NullPointerException.
							aLogNode.getChildNodes().item(0).setNodeValue(LastLogDeleteInMilli);
						}
						else if ("lastLogDeleteDate".equalsIgnoreCase(aLogNode.getNodeName())){
							aLogNode.getChildNodes().item(0).setNodeValue(LastLogDeleteDate);
						}
						else if ("lastUpdatedTime".equalsIgnoreCase(aLogNode.getNodeName())){
							aLogNode.getChildNodes().item(0).setNodeValue(IoUtils.getCurrentDateTime());
						}
					}	
				}
			}
		// Saving inside the lock means no other call can reload the file between the edit and the
		// write.
		save();
		}
		return true;
	}
	
	/**
	 * Same in-place rewrite as updateLogsConfig, applied to NotificationConfig records and their
	 * UserName and two notification children; no timestamp is touched. Returns true even when no
	 * record matched.
	 */
	@SuppressWarnings("deprecation")
	public boolean updateNotificationConfig(String LastNotificationDate,
			String LastNotificationDateInMilli, String userName) throws IOException,
			ParserConfigurationException, TransformerConfigurationException,
			XPathExpressionException, SAXException {

		synchronized (AppConfigStore.class) {
			loadDocument();
			StringBuilder xpath = new StringBuilder();
			xpath.setLength(0);
			
			xpath.append("/").append("ApplicateAppsData").append("/")
			.append("AppConfig").append("[").append("configType").append("='NotificationConfig']");
			XPath xPath = XPathFactory.newInstance().newXPath();
			NodeList bNodes = (NodeList) xPath.compile(xpath.toString())
					.evaluate(document, XPathConstants.NODESET);
			for(int i=0;i<bNodes.getLength();i++){
				Node business = bNodes.item(i);
				if (business.getNodeType() == business.ELEMENT_NODE) {
					NodeList pkeyXMLNodeChildList = business.getChildNodes();
					for (int j = 0; j < pkeyXMLNodeChildList.getLength(); j++) {  // includes the text nodes.
						Node aLogNode = pkeyXMLNodeChildList.item(j);
						if ("UserName".equalsIgnoreCase(aLogNode.getNodeName())){
							aLogNode.getChildNodes().item(0).setNodeValue(userName);
						}
						else if ("lastNotificationDate".equalsIgnoreCase(aLogNode.getNodeName())){
							aLogNode.getChildNodes().item(0).setNodeValue(LastNotificationDate);
						}
						else if ("lastNotificationDateInMilli".equalsIgnoreCase(aLogNode.getNodeName())){
							aLogNode.getChildNodes().item(0).setNodeValue(LastNotificationDateInMilli);
						}
					}	
				}
			}
		save();
		}
		return true;
	}

	/**
	 * XML Format is :-
	 * 
	 * <AppConfig>
	 * 
	 * <configType>LogsConfig</configType>
	 * 
	 * <lastLogDeleteInMilli>...</lastLogDeleteInMilli>
	 * 
	 * <lastLogDeleteDate>...</lastLogDeleteDate>
	 * 
	 * <lastUpdatedTime>...</lastUpdatedTime>
	 * 
	 * </AppConfig>
	 * 
	 */
	public static class AppConfigItem {
		@SuppressWarnings("unused")
		public void setConfigType(String configType) {
		}

		@SuppressWarnings("unused")
		public void setLastLogDeleteInMilli(String lastLogDeleteInMilli) {
		}

		private String lastLogDeleteDate;

		/**
		 * Returns null when the parsed record had no lastLogDeleteDate child.
		 */
		public String getLastLogDeleteDate() {
			return lastLogDeleteDate;
		}

		public void setLastLogDeleteDate(String lastLogDeleteDate) {
			this.lastLogDeleteDate = lastLogDeleteDate;
		}

		@SuppressWarnings("unused")
		public void setLastUpdatedTime(String lastUpdatedTime) {
			
		}
	}


}
