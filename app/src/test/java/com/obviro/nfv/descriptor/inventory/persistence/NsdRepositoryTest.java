package com.obviro.nfv.descriptor.inventory.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.host.TestProgram;
import com.obviro.nfv.descriptor.inventory.ConnectionPointBean;
import com.obviro.nfv.descriptor.inventory.NsdBean;
import com.obviro.nfv.descriptor.inventory.VldBean;

/** An NSD stored with its links through the repositories and a unit of work is found again in a new session. */
public class NsdRepositoryTest {

	@BeforeClass
	public static void start() throws Exception {
		TestProgram.start();
	}

	@Test
	public void storedNsdIsFoundByUuidAndNameInANewSession() {
		NsdRepository repository = new NsdRepository();
		VldRepository vldRepository = new VldRepository();

		IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
		NsdBean nsd = new NsdBean();
		nsd.assignUuid();
		nsd.setName("core-ns");
		nsd.setVersion("1.0");
		VldBean link = new VldBean();
		link.assignUuid();
		link.setName("mgmt");
		ConnectionPointBean point = new ConnectionPointBean();
		point.assignUuid();
		point.setName("cp1");
		point.setParentId(nsd.getOid());
		nsd.setVirtualLinks(Collections.singleton(link));
		nsd.setConnectionPoints(Collections.singleton(point));
		try {
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			vldRepository.add(link);
			repository.add(nsd);
			uow.commit();
		} finally {
			context.close();
		}

		context = Factory.getInstance(IClosablePersistenceContext.class);
		try {
			NsdBean found = repository.findByUuid(nsd.getUuid());
			assertNotNull(found);
			assertNotSame(nsd, found);
			assertEquals(nsd.getOid(), found.getOid());
			assertEquals("1.0", found.getVersion());
			assertNotNull(found.getCreated());
			assertEquals(1, found.getVirtualLinks().size());
			assertEquals(link.getUuid(), found.getVirtualLinks().iterator().next().getUuid());
			assertEquals(1, found.getConnectionPoints().size());
			assertEquals("cp1", found.getConnectionPoints().iterator().next().getName());

			List<NsdBean> byName = repository.findByName("core-ns");
			assertEquals(1, byName.size());
			assertEquals(nsd.getOid(), byName.get(0).getOid());
			assertEquals(found, repository.findById(nsd.getOid()));
			assertNull(repository.findByUuid("no-such-uuid"));
		} finally {
			context.close();
		}
	}
}
