/*
 * Saves VNF forwarding graphs and merges their nested network forwarding paths and path
 * connections. Saving loads or creates a graph bean, maps the data values through the data value
 * repository, and matches incoming paths to existing ones by oid. Within each path, connections
 * are matched the same way. Configuration data is stored compressed, and the graph's parent
 * network service is resolved by id through the network service repository.
 */
package com.obviro.nfv.record.inventory.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.common.utility.OWCompressUtility;
import com.obviro.nfv.domain.model.descriptor.IDataValueRepository;
import com.obviro.nfv.domain.model.record.INetworkServiceRepository;
import com.obviro.nfv.domain.model.record.IVnffgRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.nfv.record.inventory.NetworkForwardingPathBean;
import com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean;
import com.obviro.nfv.record.inventory.VnfForwardingGraphBean;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.NetworkForwardingPath;
import com.obviro.rest.nfv.api.record.NetworkForwardingPathConnection;
import com.obviro.rest.nfv.api.record.VnfForwardingGraph;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VnffgRepository extends NvfManoEntityBaseRepository<VnfForwardingGraphBean, VnfForwardingGraph> implements IVnffgRepository {

	/**
	 * An oid that findById cannot resolve falls through to a new bean, the same as a missing oid.
	 */
	@Override
	public VnfForwardingGraphBean save(VnfForwardingGraph pojo) {
		VnfForwardingGraphBean bean = null;
		
		if(pojo.getOid() != null){
			bean = findById(pojo.getOid());
		}
		if(bean == null){
			bean = new VnfForwardingGraphBean();
		}
		
		bean = updateBeanFromPojo(bean, pojo);
		
		add(bean);
		return bean;
	}

	/**
	 * Paths are keyed by oid. An unmatched incoming path is converted with BeanFunctions and
	 * parented to this graph, and a matched one is updated in place. Existing paths absent from
	 * the pojo stay in the set. For example, bean paths {A, B} with pojo paths {B, C} end as {A,
	 * B, C}, with B updated and C new.
	 */
	@Override
	protected VnfForwardingGraphBean updateBeanFromPojo(VnfForwardingGraphBean bean, VnfForwardingGraph pojo) {
        if( bean == null )  {
            bean = new VnfForwardingGraphBean();
        }
        
        INetworkServiceRepository nsRepo = Factory.getInstance(INetworkServiceRepository.class);
        IDataValueRepository dvRepo = Factory.getInstance(IDataValueRepository.class);
        bean.setDataValues(dvRepo.updateSet(bean.getDataValues(), (Collection<NfvDataValue>) pojo.getDataValues()));
        
        Set<NetworkForwardingPathBean> netPaths = bean.getNetworkForwardingPaths();
        if(netPaths == null) netPaths = Sets.newHashSet();
        
        Map<String, NetworkForwardingPathBean> pathMap = Maps.newHashMap();
        for(NetworkForwardingPathBean p : netPaths) pathMap.put(p.getOid(), p);
        
        for(NetworkForwardingPath path : pojo.getNetworkForwardingPaths()){
        	NetworkForwardingPathBean pathBean = pathMap.get(path.getOid());
        	
        	if(pathBean == null){
        		pathBean = BeanFunctions.networkForwardingPathToBean.apply(path);
        		pathBean.setParent(bean);
        		// Add bean to the set
        		netPaths.add(pathBean);
        	}else {
        		pathBean = updateBeanFromPojo(pathBean, path);
        	}
        }
        
        
        updateCommonBeanAttributesFromPojo(bean, pojo);
        bean.setDescriptorId(pojo.getDescriptorId());
        bean.setVersion(pojo.getVersion());
        bean.setVendor(pojo.getVendor());
        bean.setConnectionPoints(pojo.getConnectionPoints());
        bean.setNumberOfEndpoints(pojo.getNumberOfEndpoints());
        bean.setVirtualLinkReferences(pojo.getVirtualLinkReferences());
        bean.setNumberOfVirtualLinks(pojo.getNumberOfLinks());
        bean.setVnfReferences(pojo.getVnfReferences());
        // The parent is replaced by whatever the network service lookup returns for the pojo's
        // parent id.
        bean.setParent(nsRepo.findById(pojo.getParent()));
        bean.setStatus(pojo.getStatus());
        bean.setNetworkForwardingPaths(netPaths);
        return bean;
    }

	/**
	 * Static helper that builds a throwaway repository to reach the instance mapping.
	 */
	public static VnfForwardingGraphBean updateBean(VnfForwardingGraphBean bean, VnfForwardingGraph pojo) {
        VnffgRepository repo = new VnffgRepository();
        return repo.updateBeanFromPojo(bean, pojo);
    }
	
	/**
	 * Expects a non-null bean, since it reads the bean's data values straight away. Connections
	 * are merged by oid in the same way as the paths: new ones are converted and parented, matched
	 * ones are updated, and unmatched existing ones are kept.
	 */
	protected NetworkForwardingPathBean updateBeanFromPojo(NetworkForwardingPathBean bean, NetworkForwardingPath pojo) {
       IDataValueRepository dvRepo = Factory.getInstance(IDataValueRepository.class);
		bean.setDataValues(dvRepo.updateSet(bean.getDataValues(), (Collection<NfvDataValue>) pojo.getDataValues()));
		
		updateCommonBeanAttributesFromPojo(bean, pojo);
		
		bean.setDescriptorId(pojo.getDescriptorId());
		Set<NetworkForwardingPathConnectionBean> connections = bean.getPathConnections();
		if (connections == null) connections = Sets.newHashSet();
		
		// Map the existing PathConnections in the bean for easier access
		Map<String, NetworkForwardingPathConnectionBean> connectionMap = Maps.newHashMap();
		for(NetworkForwardingPathConnectionBean c : connections) connectionMap.put(c.getOid(), c);
		
		List<? extends NetworkForwardingPathConnection> setCon = pojo.getConnections();
		for(NetworkForwardingPathConnection con : setCon) {
			NetworkForwardingPathConnectionBean cBean = connectionMap.get(con.getOid());
			if(cBean == null){
				// If not found then create the newly found connection and add it to the bean
				cBean = BeanFunctions.networkForwardingPathConnectionToBean.apply(con);
				cBean.setParent(bean);
				connections.add(cBean);
			}else{
				updateBeanFromPojo(cBean, con);
			}
		}
		
		// A null configuration is compressed as an empty string, so configurationData is always
		// set to a compressed value rather than null.
		byte[] configData = (pojo.getConfigurationData() == null) ? OWCompressUtility.compressString("")
				: OWCompressUtility.compressString(pojo.getConfigurationData());
		
		bean.setPolicy(pojo.getPolicy());
		bean.setPathConnections(connections);
		bean.setConfigurationData(configData);
		bean.setStatus(pojo.getStatus());
		return bean;
	}
	
	/**
	 * Copies only the common attributes, the ordinal and the connection point.
	 */
	protected NetworkForwardingPathConnectionBean updateBeanFromPojo(NetworkForwardingPathConnectionBean bean, NetworkForwardingPathConnection pojo) {
		updateCommonBeanAttributesFromPojo(bean, pojo);
		bean.setOrdinal(pojo.getOrdinal());
		bean.setConnectionPoint(pojo.getConnectionPoint());
		return bean;
	}
}
