/* Stand-in for the platform's IP address pools: IPv4 subnets kept in memory, carved first-fit on prefix boundaries. */
package com.obviro.pool.interfaces.impl;

import com.obviro.pool.interfaces.ISubnetService;
import com.obviro.pool.interfaces.model.SubnetDTO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SubnetService implements ISubnetService {
	private static final Logger LOG = Logger.getLogger(SubnetService.class);

	/** Shared by every instance: the pools belong to the platform, not to one caller. */
	private static final List<Block> roots = new ArrayList<Block>();
	private static final Map<String, Block> allocations = new LinkedHashMap<String, Block>();

	@Override
	public SubnetDTO findSubnetByKey(String addressSpace, String cidr, String subnetType) {
		Block key = Block.parse(cidr);
		synchronized (roots) {
			for (Block r : roots)
				if (r.matches(addressSpace, subnetType) && key != null && r.base == key.base && r.prefix == key.prefix)
					return r.toDTO();
		}
		return null;
	}

	@Override
	public SubnetDTO createSubnet(String addressSpace, String cidr, String subnetType, String customerOid,
			String consumerOid, String jobId) {
		Block b = Block.parse(cidr);
		if (b == null) {
			LOG.warn("Not an IPv4 CIDR: " + cidr);
			return null;
		}
		b.oid = "Subnet:" + UUID.randomUUID();
		b.addressSpace = addressSpace;
		b.subnetType = subnetType;
		b.customerOid = customerOid;
		b.consumerOid = consumerOid;
		synchronized (roots) {
			roots.add(b);
		}
		return b.toDTO();
	}

	@Override
	public SubnetDTO createAndAllocateSubnet(String addressSpace, int prefixLength, String subnetType,
			String customerOid, String consumerOid, String jobId) {
		if (prefixLength < 0 || prefixLength > 32)
			return null;
		long size = 1L << (32 - prefixLength);
		synchronized (roots) {
			for (Block root : roots) {
				if (!root.matches(addressSpace, subnetType) || prefixLength < root.prefix)
					continue;
				for (long base = root.base; base + size <= root.end(); base += size) {
					if (isFree(root, base, size)) {
						Block b = new Block(base, prefixLength);
						b.oid = "SubnetAllocation:" + UUID.randomUUID();
						b.addressSpace = addressSpace;
						b.subnetType = subnetType;
						b.customerOid = customerOid;
						b.consumerOid = consumerOid;
						b.root = root;
						allocations.put(b.oid, b);
						return b.toDTO();
					}
				}
			}
		}
		return null;
	}

	@Override
	public void releaseAndRecoverSubnet(String subnetAllocationOid, String jobId) {
		synchronized (roots) {
			if (allocations.remove(subnetAllocationOid) == null)
				LOG.warn("No subnet allocation " + subnetAllocationOid);
		}
	}

	private static boolean isFree(Block root, long base, long size) {
		for (Block a : allocations.values())
			if (a.root == root && a.base < base + size && base < a.end())
				return false;
		return true;
	}

	private static final class Block {
		final long base;
		final int prefix;
		String oid;
		String addressSpace;
		String subnetType;
		String customerOid;
		String consumerOid;
		Block root;

		Block(long base, int prefix) {
			this.base = base;
			this.prefix = prefix;
		}

		long end() {
			return base + (1L << (32 - prefix));
		}

		boolean matches(String space, String type) {
			return Objects.equals(addressSpace, space) && Objects.equals(subnetType, type);
		}

		SubnetDTO toDTO() {
			return new SubnetDTO(oid, format(base) + "/" + prefix, addressSpace, subnetType, customerOid, consumerOid);
		}

		/** "a.b.c.d/n", the address rounded down to its prefix; null if not an IPv4 CIDR. */
		static Block parse(String cidr) {
			if (cidr == null)
				return null;
			String[] parts = cidr.trim().split("/");
			if (parts.length != 2)
				return null;
			String[] octets = parts[0].split("\\.");
			if (octets.length != 4)
				return null;
			try {
				int prefix = Integer.parseInt(parts[1]);
				if (prefix < 0 || prefix > 32)
					return null;
				long addr = 0;
				for (String o : octets) {
					int v = Integer.parseInt(o);
					if (v < 0 || v > 255)
						return null;
					addr = (addr << 8) | v;
				}
				long mask = prefix == 0 ? 0 : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
				return new Block(addr & mask, prefix);
			} catch (NumberFormatException e) {
				return null;
			}
		}

		static String format(long a) {
			return ((a >> 24) & 255) + "." + ((a >> 16) & 255) + "." + ((a >> 8) & 255) + "." + (a & 255);
		}
	}
}
