/*
 * Holds one news row with no checks or conversion: values are stored and read as strings, so any
 * field left unset stays null.
 */
package com.brilaren.entity;

/**
 * One row of a news list, as the list pages fill it from the web service.
 */
public class News {
	private String id;
	private String title;
	private String editor;
	private String fromWhere;
	private String time;
	private String content;
	/**
	 * Read count is held as text, not a number, so nothing here parses it or rejects a non-numeric
	 * value.
	 */
	private String readCount;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getFromWhere() {
		return fromWhere;
	}

	public void setFromWhere(String fromWhere) {
		this.fromWhere = fromWhere;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}
}
