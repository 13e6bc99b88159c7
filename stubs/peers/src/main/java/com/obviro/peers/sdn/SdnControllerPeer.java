/* Stand-in for an SDN controller: keeps the controllers it is given in memory. */
package com.obviro.peers.sdn;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

import com.obviro.common.exception.OWUserException;
import com.obviro.nfv.sdn.interfaces.ISdnControllerProvider;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.sdn.SdnController;

public class SdnControllerPeer implements ISdnControllerProvider {
	/** The controllers this server knows, by url. */
	static final Map<String, SdnController> CONTROLLERS = new ConcurrentHashMap<String, SdnController>();

	@Override
	public void setJobId(String jobId) {
	}

	@Override
	public boolean validate(SdnController controller) throws OWUserException {
		if (StringUtils.isEmpty(controller.getUrl()))
			throw new OWUserException("The SDN controller " + controller.getName() + " has no url");
		return true;
	}

	@Override
	public void createController(SdnController controller) throws Exception {
		if (CONTROLLERS.putIfAbsent(controller.getUrl(), controller) != null)
			throw new IllegalStateException("The SDN controller at " + controller.getUrl() + " exists already");
	}

	@Override
	public void updateController(SdnController controller) throws Exception {
		if (CONTROLLERS.replace(controller.getUrl(), controller) == null)
			throw new IllegalStateException("No SDN controller at " + controller.getUrl());
	}

	@Override
	public void deleteController(SdnController controller) throws Exception {
		if (CONTROLLERS.remove(controller.getUrl()) == null)
			throw new IllegalStateException("No SDN controller at " + controller.getUrl());
	}

	@Override
	public void resync(SdnController controller) throws Exception {
		if (!CONTROLLERS.containsKey(controller.getUrl()))
			throw new IllegalStateException("No SDN controller at " + controller.getUrl());
	}

	@Override
	public SdnController getControllerForVim(VIM vim) {
		for (SdnController c : CONTROLLERS.values())
			if (vim.getUrl() != null && hostOf(vim.getUrl()).equals(hostOf(c.getUrl())))
				return c;
		return null;
	}

	private static String hostOf(String url) {
		String s = StringUtils.substringAfter(url, "://");
		return StringUtils.substringBefore(StringUtils.substringBefore(s.isEmpty() ? url : s, "/"), ":");
	}
}
