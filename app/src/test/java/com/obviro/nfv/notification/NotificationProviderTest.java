/*
 * Each test starts the test program, then either deploys a sample service or builds a descriptor
 * and drives the notification provider directly. It reads back what was published through
 * published(), which searches the platform's notification cache by notification OID and entity
 * OID. The first test covers the notifications that a deploy and an API delete publish. The second
 * covers how supporting var-binds are merged, that building alone publishes nothing, that unknown
 * notification OIDs are ignored and that a subject which isn't an NFV entity is refused.
 * TestProgram.start() runs first in both tests, before any Factory lookup.
 */
package com.obviro.nfv.notification;

import static com.obviro.host.DeployedService.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import com.obviro.common.binder.Factory;
import com.obviro.core.job.Jobs;
import com.obviro.host.DeployedService;
import com.obviro.host.TestProgram;
import com.obviro.nfv.notification.interfaces.INotificationDefs;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.nfv.notification.interfaces.VarBindData;
import com.obviro.redcell.rci.notifications.INotification;
import com.obviro.redcell.rci.notifications.INotificationCache;
import com.obviro.rest.nfv.domain.descriptor.NetworkServiceDescriptorImpl;

/**
 * Lifecycle changes publish their notifications, with the job's var-binds and the supporting
 * data, to the platform's notifications, where they are read back.
 */
public class NotificationProviderTest {
	/**
	 * Binding keys under which a notification carries the id and the status of the job it was
	 * created for.
	 */
	private static final String JOB_ID = "1.3.6.1.4.1.3477.1.7.1.1";
	private static final String JOB_STATUS = "1.3.6.1.4.1.3477.1.7.1.4";

	/**
	 * Walks the published list from its end, so when an entity had the same notification published
	 * more than once, the latest one is returned. It gives null when nothing matches, which the
	 * assertNull checks rely on.
	 */
	private static INotification published(String notificationOid, String entityOid) {
		List<INotification> all = Factory.getInstance(INotificationCache.class).getPublishedNotifications();
		for (int i = all.size() - 1; i >= 0; i--)
			if (all.get(i).getNotificationOID().equals(notificationOid) && entityOid.equals(all.get(i).getEntityOID()))
				return all.get(i);
		return null;
	}

	@Test
	public void createdDescriptorAndDeployedServicePublishTheirNotifications() throws Exception {
		TestProgram.start();
		DeployedService ns = DeployedService.deploy("Sample Vendor");

		INotification created = published(INotificationDefs.NSD_CREATED, ns.nsd);
		assertNotNull(created);
		assertEquals("NFV-NetworkServiceDescriptor", created.getEntityType());
		assertNotNull(created.getBindings().get(JOB_ID));
		// the descriptor's job had completed when it was published
		assertEquals(1, created.getBindings().get(JOB_STATUS));

		INotification deployed = published(INotificationDefs.NSR_DEPLOY_COMPLETE, ns.nsr);
		assertNotNull(deployed);
		// the deploy's own job, under the job the deploy call answered
		assertEquals(ns.deployJob, Jobs.get((String) deployed.getBindings().get(JOB_ID)).getParentId());
		assertNotNull(published(INotificationDefs.NSR_DEPLOY_INITIATED, ns.nsr));
		// the VNF's notifications name the service it belongs to
		INotification vnf = published(INotificationDefs.VNFR_DEPLOY_COMPLETE, ns.vnfr);
		assertNotNull(vnf);
		assertEquals(ns.nsr, vnf.getBindings().get(INotificationDefs.VARBIND_NSR_ID));

		// deleting a descriptor over the API publishes its deletion
		String nsd = DeployedService.descriptors("Sample Vendor").nsd;
		// The API delete has to answer 200 before the deletion notification is looked for.
		assertEquals(200, TestProgram.delete("/nfv/nsd/" + nsd).status);
		assertNotNull(published(INotificationDefs.NSD_DELETED, nsd));
		// A delete publishes only its deletion, never an update, for the removed descriptor.
		assertNull(published(INotificationDefs.NSD_UPDATED, nsd));
	}

	@Test
	public void supportingDataFillsTheVarBindsOfTheNotification() throws Exception {
		TestProgram.start();
		INotificationProvider provider = Factory.getInstance(INotificationProvider.class);
		NetworkServiceDescriptorImpl nsd = new NetworkServiceDescriptorImpl();
		nsd.setOid("NFV-NetworkServiceDescriptor::" + DeployedService.unique("n"));
		// A fresh root job: its status binds as 0 further down, where the completed descriptor job
		// bound 1.
		String job = Jobs.createRoot("NFV-Test", "branch");

		// the first supporting value of a var-bind wins; a null one is left out
		INotification n = provider.createNotification(INotificationDefs.NSD_BRANCHED, job, nsd,
				new VarBindData(INotificationDefs.VARBIND_NSD_ORIGINAL_ID, "original"),
				new VarBindData(INotificationDefs.VARBIND_NSD_ORIGINAL_ID, "second"));
		// Two var-binds share a key, so the assertion proves the earlier value "original" is kept
		// and "second" is dropped.
		assertEquals("original", n.getBindings().get(INotificationDefs.VARBIND_NSD_ORIGINAL_ID));
		assertEquals(job, n.getBindings().get(JOB_ID));
		assertEquals(0, n.getBindings().get(JOB_STATUS));
		// createNotification only builds the notification, so nothing is in the cache yet for this
		// descriptor's OID.
		assertNull(published(INotificationDefs.NSD_BRANCHED, nsd.getOid()));
		n = provider.createNotification(INotificationDefs.NSD_BRANCHED, job, nsd,
				new VarBindData(INotificationDefs.VARBIND_NSD_ORIGINAL_ID, null));
		// A null supporting value leaves the key out entirely, rather than binding null.
		assertFalse(n.getBindings().containsKey(INotificationDefs.VARBIND_NSD_ORIGINAL_ID));

		// an unknown notification is neither built nor published
		assertNull(provider.createNotification("1.3.6.1.4.1.3477.36.99.1", job, nsd));
		provider.createAndPublishNotification("1.3.6.1.4.1.3477.36.99.1", job, nsd);
		assertNull(published("1.3.6.1.4.1.3477.36.99.1", nsd.getOid()));
		// The same descriptor and job with a defined OID are published, which shows the null above
		// came from the unknown OID alone.
		provider.createAndPublishNotification(INotificationDefs.NSD_UPDATED, job, nsd);
		assertNotNull(published(INotificationDefs.NSD_UPDATED, nsd.getOid()));

		// only NFV entities can be the subject of a notification
		try {
			provider.createNotification(INotificationDefs.NSD_CREATED, job, "not an entity");
			fail();
		} catch (RuntimeException e) {
			// The refusal is a RuntimeException whose message names the rejected subject's class,
			// here java.lang.String.
			assertTrue(e.getMessage(), e.getMessage().contains("java.lang.String"));
		}
	}
}
