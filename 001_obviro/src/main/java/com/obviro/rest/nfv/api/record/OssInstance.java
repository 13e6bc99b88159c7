/*
 * Read-only view of a registered OSS with its connection details, account and data values. It
 * extends BasicNFVEntity directly rather than BasicRecord, so it is not a record, and Buildable
 * ties it to OssInstanceBuilder.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.builders.OssInstanceBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;

import java.util.Set;

/**
 * A registered OSS, with the MANO login account it uses.
 */
public interface OssInstance extends BasicNFVEntity, Buildable<OssInstanceBuilder<?>>
{
	public String getProvider();

	public String getUrl();

	public String getUser();

	public String getPassword();

	public String getOssId();

	public String getManoLoginAccount();

	public Set<NfvDataValue> getDataValues();
}
