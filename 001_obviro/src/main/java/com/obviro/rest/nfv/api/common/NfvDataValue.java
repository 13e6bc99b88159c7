/*
 * Jackson reads it from JSON as DataValueImpl. getValue returns a plain Object, so a caller must
 * check getDataType before casting it. Network services, PNFs and forwarding paths keep sets of
 * these.
 */
package com.obviro.rest.nfv.api.common;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.builders.DataValueBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.common.DataValueImpl;
import com.obviro.transport.attributes.DataType;

/**
 * A typed named value attached to descriptors and records.
 */
@JsonDeserialize(as = DataValueImpl.class)
public interface NfvDataValue extends BasicNFVEntity, Buildable<DataValueBuilder>
{
	public DataType getDataType();

	public Object getValue();
}
