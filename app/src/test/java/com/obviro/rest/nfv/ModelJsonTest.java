package com.obviro.rest.nfv;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.SampleObjectBuilders;
import com.obviro.rest.nfv.api.record.Builders;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.obviro.rest.nfv.domain.record.VnfRecordImpl;
import com.obviro.rest.util.ObjectMapperSingleton;

/** The NFV API model goes through JSON, as the REST resources write and read it, and comes back whole. */
public class ModelJsonTest {
	private final ObjectMapper mapper = ObjectMapperSingleton.getInstanceMapper();

	@Test
	public void sampleNsdAndVnfRecordRoundTripThroughJson() throws Exception {
		String nsd = mapper.writeValueAsString(SampleObjectBuilders.nsd().build());
		NetworkServiceDescriptor read = mapper.readValue(nsd, NetworkServiceDescriptor.class);
		assertEquals(nsd, mapper.writeValueAsString(read));
		assertEquals(2, read.getVnfds().iterator().next().getVdus().size());

		VduRecord web = Builders.vdu().name("web-0").ordinal(1).virtualMachineId("vm-1").status(VduStatus.NORMAL).build();
		VduRecord db = Builders.vdu().name("db-0").ordinal(2).status(VduStatus.FAILED).build();
		VnfRecord vnf = Builders.vnf().name("vnf-1").status(VnfStatus.DEGRADED).vdus(Arrays.asList(web, db)).build();
		String json = mapper.writeValueAsString(vnf);
		VnfRecord back = mapper.readValue(json, VnfRecordImpl.class);
		assertEquals(json, mapper.writeValueAsString(back));
		assertEquals(VduStatus.FAILED, back.getVduRecords().get(1).getStatus());
	}
}
