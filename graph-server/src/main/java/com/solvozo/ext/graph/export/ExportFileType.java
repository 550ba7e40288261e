/*
 * Lists the image formats available for export, each with its file-name extension.
 */
package com.solvozo.ext.graph.export;

public enum ExportFileType {
	PNG("png"),
	GIF("gif"),
	JPG("jpg");
	
	public String fExtension;

	private ExportFileType(String inExtension) {
		this.fExtension = inExtension;
	}
}
