/*
 * Stand-in for the framework's document type, which no registry here serves: a tree of named
 * messages and properties, found by paths such as "StaffImport/Format", and written out as XML.
 */
package com.dexels.navajo.document;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class Navajo {

	private final Message root = new Message("");

	public void addMessage(Message m) {
		root.addMessage(m);
	}

	/** The message at this path of message names, or null. */
	public Message getMessage(String path) {
		return root.getMessage(path);
	}

	/** The property at this path, its last part the property name, or null. */
	public Property getProperty(String path) {
		return root.getProperty(path);
	}

	/** Writes the document as XML; the stream is flushed, not closed. */
	public void write(OutputStream out) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<tml>\n");
		root.writeContent(sb, "\t");
		sb.append("</tml>\n");
		try {
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
