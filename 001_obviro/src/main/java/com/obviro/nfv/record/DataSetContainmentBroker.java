/*
 * Exposes the data sets stored for one descriptor as a loose inventory containment of the owning
 * object. The constructor takes the owner's OID as the descriptor id and wraps each DataSetBean
 * the DataSetRepository returns for it in an in-memory map keyed by OID. It then registers itself
 * with the owner through manageLooseContainment. populateContainment hands back that map, and the
 * save and update callbacks have empty bodies.
 */
package com.obviro.nfv.record;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.record.inventory.DataSetBean;
import com.obviro.nfv.record.inventory.DataSetInvObject;
import com.obviro.nfv.record.inventory.persistence.DataSetRepository;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.rci.inventory.base.ContainmentState;
import com.obviro.redcell.rci.inventory.base.IInvBaseObject57;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvCustomContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.IManagedContainmentState;
import com.obviro.runtime.IOWBean;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DataSetContainmentBroker implements IManagedContainmentState,
		IInvCustomContainment56
{

	private static Logger log4j = Logger.getLogger(
			DataSetContainmentBroker.class);

	private static final String EVENT_LABEL = "nfv.dataset";

	String descriptorId = null;
	IInvBaseObject57 objImpl = null;

	public DataSetContainmentBroker(IInvBaseObject57 objImpl,
			String containmentName, IInvTxn56 invTxn)
	{
		this.containmentName = containmentName;
		descriptorId = objImpl.getOID();
		this.objImpl = objImpl;
		// Runs last because it reads descriptorId, objImpl and containmentName, all set above.
		initializeContainment(invTxn);
	}

	/**
	 * Only replaces the owner reference. It neither reloads the map nor registers again, and
	 * descriptorId keeps the earlier OID.
	 */
	public void setObjImpl(IInvBaseObject57 objImpl)
	{
		this.objImpl = objImpl;
	}

	String containmentName;

	/**
	 * In-memory containment, initialized from the data set repository
	 */
	Map<String, DataSetInvObject> containmentMap;

	private void initializeContainment(IInvTxn56 invTxn)
	{
		containmentMap = Maps.newHashMap();

		List<DataSetBean> dataSets = ((DataSetRepository) Factory.getInstance(
				DataSetRepository.class)).getAll(descriptorId);

		for (DataSetBean set : dataSets)
		{
			try
			{
				DataSetInvObject obj = new DataSetInvObject(set, invTxn);
				// A later bean with the same OID replaces the earlier entry. A bean that throws
				// while being wrapped is printed and skipped, so the map can hold fewer entries
				// than the repository returned.
				containmentMap.put(obj.getOID(), obj);
			}
			catch (Exception e)
			{

				e.printStackTrace();
			}
		}

		try
		{
			// A failed registration is only logged. The map stays filled and is still returned by
			// populateContainment.
			objImpl.manageLooseContainment(containmentName, containmentName,
					"NFV-DataSet", invTxn, this);
		}
		catch (Exception e)
		{
			log4j.warn("Failed to add containment for lifecycle events", e);
		}
	}

	@Override
	public int getIInvContainedObjectVersion()
	{
		return 56;
	}

	@Override
	public Map populateContainment(String containmentName, IInvTxn56 pInvTxn)
	{
		// Returns the field itself whatever name is passed, so any change a caller makes to it
		// changes this broker's map.
		return containmentMap;
	}

	@Override
	public void saveCustomContainment(String pContainmentName, IInvTxn56 pInvTxn,
			IOWBean pBean, Map pContainmentMap, Set pDeletedElements)
			throws Exception
	{
		// nothing to save

	}

	@Override
	public void updateContained(IInvBaseObject57 objImpl, String containmentName,
			IInvObject54 invObject)
	{
	}

	@Override
	public <T> void saveCustomContainment(String pContainmentName,
			IInvTxn56 pInvTxn, IDSIBaseEntity<T> entity,
			Map<String, IInvContainedObject56> pContainmentMap, Set<String> pDeletedElements)
			throws Exception
	{
	}

	@Override
	public ContainmentState getContainmentState(String containmentName)
	{

		ContainmentState state = new ContainmentState(this.containmentName,
				"NFV-DataSet");
		// turn editable at a minimum
		state.setCapabilities(30);
		return state;
	}

	@Override
	public Map<String, ContainmentState> getContainmentStates()
	{
		Map<String, ContainmentState> retVal = Maps.newHashMap();
		// Holds one entry, keyed by this broker's own containment name.
		retVal.put(containmentName, getContainmentState(containmentName));
		return retVal;
	}

}
