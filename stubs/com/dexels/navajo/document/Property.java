/*
 * Stand-in for the framework's property type, which no registry here serves: a named value with
 * attributes such as type, subtype and description.
 */
package com.dexels.navajo.document;

import com.dexels.navajo.document.types.Binary;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class Property {

	private final String name;
	private final Object value;
	private final Map<String, String> attributes = new LinkedHashMap<>();

	/** value is a String, Number, Boolean, Date, Binary or byte[], or null. */
	public Property(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getTypedValue() {
		return value;
	}

	public void setAttribute(String key, String val) {
		attributes.put(key, val);
	}

	void write(StringBuilder sb, String indent) {
		sb.append(indent).append("<property name=\"").append(Message.escape(name)).append('"');
		Message.appendAttributes(sb, attributes);
		if (value == null) {
			sb.append("/>\n");
			return;
		}
		String text = value instanceof Binary ? Base64.getEncoder().encodeToString(((Binary) value).getData())
				: value instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) value) : String.valueOf(value);
		sb.append('>').append(Message.escape(text)).append("</property>\n");
	}
}
