/* Stand-in for the platform's bundle import/export: the base of an importer/exporter, keeping the outcome of the last import. */
package com.obviro.redcell.interfaces.importer;

import java.io.Serializable;

public abstract class AbstractBundleItemImporter<T extends Serializable> implements IBundleItemImportExporter<T> {
	/** Set by importItem; an import that does nothing counts as a success. */
	protected boolean success = true;
	protected String message;
	protected String errorCode;
	protected Throwable causebBy;

	@Override
	public abstract String exportXML(T model);

	/**
	 * The service that writes and reads bundle XML. Field names are replaced by their
	 * {@code @ImportAlias} names when aliased is true.
	 */
	protected BundleXmlService<T> getImportExportService(boolean aliased) {
		return new BundleXmlService<T>(aliased);
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public String getErrorCode() {
		return errorCode;
	}

	@Override
	public Throwable getCausedBy() {
		return causebBy;
	}
}
