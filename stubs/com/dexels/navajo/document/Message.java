/*
 * Stand-in for the framework's message type, which no registry here serves. A message holds
 * properties and messages; an array message (type "array") holds its elements as its messages.
 */
package com.dexels.navajo.document;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Message {

	public static final String MSG_TYPE_ARRAY = "array";

	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private final List<Message> messages = new ArrayList<>();
	private final List<Property> properties = new ArrayList<>();

	public Message(String name) {
		this.name = name;
	}

	public Message(String name, String type) {
		this(name);
		attributes.put("type", type);
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	/** Adds a sub message, or an element when this is an array message. */
	public void addMessage(Message m) {
		messages.add(m);
	}

	public void addProperty(Property p) {
		properties.add(p);
	}

	/** The elements of an array message. */
	public List<Message> getElements() {
		return Collections.unmodifiableList(messages);
	}

	/** The sub message at this path of message names, or null. */
	public Message getMessage(String path) {
		int slash = path.indexOf('/');
		String first = slash < 0 ? path : path.substring(0, slash);
		for (Message m : messages) {
			if (m.name.equals(first)) {
				return slash < 0 ? m : m.getMessage(path.substring(slash + 1));
			}
		}
		return null;
	}

	/** The property at this path, its last part the property name, or null. */
	public Property getProperty(String path) {
		int slash = path.lastIndexOf('/');
		Message owner = slash < 0 ? this : getMessage(path.substring(0, slash));
		if (owner == null) {
			return null;
		}
		String last = path.substring(slash + 1);
		for (Property p : owner.properties) {
			if (p.getName().equals(last)) {
				return p;
			}
		}
		return null;
	}

	void write(StringBuilder sb, String indent) {
		sb.append(indent).append("<message name=\"").append(escape(name)).append('"');
		appendAttributes(sb, attributes);
		sb.append(">\n");
		writeContent(sb, indent + "\t");
		sb.append(indent).append("</message>\n");
	}

	void writeContent(StringBuilder sb, String indent) {
		for (Property p : properties) {
			p.write(sb, indent);
		}
		for (Message m : messages) {
			m.write(sb, indent);
		}
	}

	static void appendAttributes(StringBuilder sb, Map<String, String> attributes) {
		for (Map.Entry<String, String> a : attributes.entrySet()) {
			sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
		}
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
