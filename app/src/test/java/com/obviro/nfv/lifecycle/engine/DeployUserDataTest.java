/*
 * Checks how the lifecycle data manager merges the user data of several INSTANTIATE events into
 * one object and then fills it from deploy parameters. Attribute names have the form
 * scope_type:id_name, so the merged object keeps one attribute per owner. populateUserData matches
 * each parameter against the text after the last underscore. The test also covers what happens to
 * a null parameter value, to a hidden attribute and to the modified flag.
 */
package com.obviro.nfv.lifecycle.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.google.common.collect.Lists;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.nfv.lifecycle.api.GenericLifecycleEvent;
import com.obviro.nfv.lifecycle.api.NetworkServiceLifecycleEvent;
import com.obviro.redcell.inventory.base.InvUserDataObject;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.inventory.base.IInvObjectMutator57;
import com.obviro.rest.nfv.api.lifecycle.Builders;
import com.obviro.rest.nfv.api.lifecycle.EventData;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

/**
 * The user data of a network service's INSTANTIATE event, as the engines normalize it, is filled
 * from the deploy parameters a client sends (the path of NetworkServiceResource.deploy) and read
 * back.
 */
public class DeployUserDataTest {
	/**
	 * Full attribute names: everything up to the last underscore tells whose value it is, and the
	 * rest is the name a client sends, here "vim-id", "port" and "ssh-key".
	 */
	private static final String VIM = "NS_NFV-NetworkServiceRecord:1_vim-id";
	private static final String PORT = "VNF_NFV-VnfRecord:2_port";
	private static final String KEY = "VNF_NFV-VnfRecord:2_ssh-key";

	@Test
	public void deployParametersFillTheEventUserData() {
		// The same manager both normalizes the events and later fills the result, so both calls go
		// through one instance.
		LifecycleDataManager dataMgr = new LifecycleDataManager();

		// User data of the service and of one of its VNFs; the key is filled in by the system.
		InvUserDataObject serviceData = new InvUserDataObject(Lists.newArrayList(VIM));
		// The VNF's data already holds values before the merge: port 22, and a key that is then
		// marked HIDDEN.
		InvUserDataObject vnfData = new InvUserDataObject(Lists.newArrayList(PORT, KEY));
		vnfData.storeProperty(PORT, Integer.valueOf(22));
		vnfData.storeProperty(KEY, "ssh-rsa AAAA");
		vnfData.setAttributeProperty(KEY, OWBCDTAttrProp.HIDDEN, true);
		List<GenericLifecycleEvent> events = Lists.newArrayList(event(serviceData), event(vnfData));

		NetworkServiceLifecycleEvent event = new NetworkServiceLifecycleEvent();
		event.setEventType(LifecycleEventType.INSTANTIATE);
		// The service record id is given, and the two nulls are passed for arguments that this
		// merge does not need.
		event.setEventData(dataMgr.normalize("NFV-NetworkServiceRecord:1", null, null, events));

		IInvObject70 userData = event.getEventData();
		// The merged data carries the attributes of both events. VIM is null because no value was
		// ever stored for it, while PORT keeps the 22 from before the merge.
		assertTrue(userData.getAttributeNames().containsAll(Lists.newArrayList(VIM, PORT, KEY)));
		assertNull(userData.readProperty(VIM));
		assertEquals(22, userData.readProperty(PORT));

		// The deploy parameters, named as the client sees them (after the last underscore).
		EventData params = Builders.eventData().add("vim-id", "vim-7").add("port", Integer.valueOf(2222))
				.add("ssh-key", null).build();
		// Each short name is matched to its full attribute: "port" to PORT becomes 2222 and
		// "vim-id" to VIM becomes "vim-7".
		dataMgr.populateUserData(userData, params);

		assertEquals("vim-7", userData.readProperty(VIM));
		assertEquals(2222, userData.readProperty(PORT));
		// A null parameter leaves the value; the key stays hidden, so it is not offered again.
		assertEquals("ssh-rsa AAAA", userData.readProperty(KEY));
		// The attribute flags are only reachable through the mutator interface, so the cast
		// assumes the merged object implements it.
		IInvObjectMutator57 mutator = (IInvObjectMutator57) userData;
		assertTrue(mutator.getAttribute(KEY).isAttributePropertySet(OWBCDTAttrProp.HIDDEN));
		assertFalse(mutator.getAttribute(PORT).isAttributePropertySet(OWBCDTAttrProp.HIDDEN));
		// Only PORT is checked as modified after the fill, since it is the attribute whose value
		// changed from 22 to 2222.
		assertTrue(mutator.getAttribute(PORT).isModified());
	}

	/**
	 * Wraps the data in an INSTANTIATE event of a network service, the form that normalize takes
	 * as input.
	 */
	private static GenericLifecycleEvent event(IInvObject70 data) {
		NetworkServiceLifecycleEvent e = new NetworkServiceLifecycleEvent();
		e.setEventType(LifecycleEventType.INSTANTIATE);
		e.setEventData(data);
		return e;
	}
}
