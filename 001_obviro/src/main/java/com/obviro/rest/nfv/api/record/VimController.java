/*
 * Exposes one controller endpoint's address, login and priority for reading; writes go through the
 * VimControllerBuilder that Buildable ties it to.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.record.builders.VimControllerBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;

/**
 * A controller endpoint of a VIM.
 */
public interface VimController extends BasicNFVEntity, Buildable<VimControllerBuilder<?>>
{
	public String getUrl();

	public String getUser();

	public String getPassword();

	public int getPriority();
}
