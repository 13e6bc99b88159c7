/*
 * Stores network service records and keeps their child entities consistent. It also provides a
 * database-level lock that marks a service and its VNFs as busy with an operation. save finds or
 * creates an NsRecordBean, and updateBeanFromPojo merges each child collection through the
 * repository obtained from Factory. It then rewires virtual link connection references to the
 * connection point beans held by the service, its PNFs and its VNFs. lockRecordForOperation and
 * unlockRecordForOperation run LockNsRecord and UnlockNsRecord as Hibernate Work on the session's
 * JDBC connection, each in its own transaction. Each reports success only when the service row
 * itself changed.
 */
package com.obviro.nfv.record.inventory.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.domain.model.descriptor.IDataValueRepository;
import com.obviro.nfv.domain.model.descriptor.IDependencyRepository;
import com.obviro.nfv.domain.model.record.IConnectionPointRecordRepository;
import com.obviro.nfv.domain.model.record.INetworkServiceRepository;
import com.obviro.nfv.domain.model.record.IPnfRepository;
import com.obviro.nfv.domain.model.record.IVlRepository;
import com.obviro.nfv.domain.model.record.IVnfRepository;
import com.obviro.nfv.domain.model.record.IVnffgRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.nfv.record.inventory.ConnectionPointRecordBean;
import com.obviro.nfv.record.inventory.NsRecordBean;
import com.obviro.nfv.record.inventory.PnfRecordBean;
import com.obviro.nfv.record.inventory.VirtualLinkRecordBean;
import com.obviro.nfv.record.inventory.VnfForwardingGraphBean;
import com.obviro.nfv.record.inventory.VnfRecordBean;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;
import org.hibernate.jdbc.Work;

public class NetworkServiceRepository 
extends NvfManoEntityBaseRepository<NsRecordBean, NetworkServiceRecord>
implements INetworkServiceRepository {
	
	private static Logger log4j = Logger.getLogger(NetworkServiceRepository.class);
	
	@SuppressWarnings("unchecked")
	@Override
	public List<String> findByDescriptorOid(String descriptorOid) {
		// Returns only the id values of matching records, using a named parameter bound through
		// Hibernate's createQuery.
		String q0 = "SELECT id FROM nfv_nsr WHERE descriptor_id = :descriptorOid";
		Query query = getSession().createQuery(q0);
		query.setParameter("descriptorOid", descriptorOid);
		return query.list();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<String> findByDescriptorOids(List<String> descriptorOids) {
		String q0 = "SELECT id FROM nfv_nsr WHERE descriptor_id in (:descriptorOids)";
		Query query = getSession().createQuery(q0);
		// setParameterList expands every element of the list into the IN clause.
		query.setParameterList("descriptorOids", descriptorOids);
		return query.list();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<NsRecordBean> findByIds(List<String> idList) {
		// A null or empty list returns an empty list without querying. Matching here is on uuid,
		// while findByOids below matches on the id property.
		if (CollectionUtils.isEmpty(idList))
			return Collections.emptyList();
		else
			return (List<NsRecordBean>) findAll(
					Restrictions.in("uuid", idList));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<NsRecordBean> findByOids(List<String> oidList) {
		if (CollectionUtils.isEmpty(oidList))
			return Collections.emptyList();
		else
			return (List<NsRecordBean>) findAll(
					Restrictions.in("id", oidList));
	}
	
	@Override
	public boolean descriptorHasRecords(String descriptorId) {
		// True when at least one record refers to the descriptor, as decided by the inherited
		// exists helper.
		return exists(query("from nfv_nsr where descriptorId = :descriptorId")
				.setParameter("descriptorId", descriptorId));
	}
	
	@Override
	public boolean nameExists(String name) {
		return exists(query("from nfv_nsr where name = :name")
				.setParameter("name", name));
	}
	
	@Override
	public NsRecordBean save(NetworkServiceRecord pojo) {
		NsRecordBean bean = null;
		// A missing oid or an unknown oid produces a new bean before the pojo is copied in.
		if (pojo.getOid() != null) {
			bean = (NsRecordBean) findById(pojo.getOid());
		}
		if (bean == null) {
			bean = new NsRecordBean();			
		}
		bean = updateBeanFromPojo(bean, pojo);
		add(bean);
		return bean;
	}
	
	@Override
	protected NsRecordBean updateBeanFromPojo(NsRecordBean bean, NetworkServiceRecord pojo) {
		if (bean == null) {
			bean = new NsRecordBean();		
		}
		// Maps connection point uuid to bean. It is filled from the service's own points, then PNF
		// points, then VNF points. A later put with the same uuid replaces the earlier bean, so a
		// VNF's bean wins over a PNF's or the service's.
		Map<String, ConnectionPointRecordBean> allConnectionPoints = Maps.newHashMap();
		IConnectionPointRecordRepository cprRepo = Factory.<IConnectionPointRecordRepository>getInstance(IConnectionPointRecordRepository.class);
		bean.setConnectionPoints(cprRepo.updateSet(bean.getConnectionPoints(), pojo.getConnectionPoints()));
		for (ConnectionPointRecordBean cpr : bean.getConnectionPoints()) {
			allConnectionPoints.put(cpr.getUuid(), cpr);
		}
		// Virtual links are merged before PNFs and VNFs, but their references are only rewired
		// below, once the map holds every connection point.
		IVlRepository vlRepo = Factory.<IVlRepository>getInstance(IVlRepository.class);
		bean.setVirtualLinks(vlRepo.updateSet(bean.getVirtualLinks(), pojo.getVirtualLinks()));
		IDataValueRepository dvRepo = Factory.<IDataValueRepository>getInstance(IDataValueRepository.class);
		bean.setDataValues(dvRepo.updateSet(bean.getDataValues(), pojo.getDataValues()));
		IDependencyRepository depRepo = Factory.<IDependencyRepository>getInstance(IDependencyRepository.class);
		bean.setVnfDependencies(depRepo.updateSet(bean.getVnfDependencies(), pojo.getVnfDependencies()));
		IPnfRepository pnfrRepo = Factory.<IPnfRepository>getInstance(IPnfRepository.class);
		bean.setPnfRecords(pnfrRepo.updateSet(bean.getPnfRecords(), pojo.getPnfRecords()));
		for (PnfRecordBean pnfr : bean.getPnfRecords()) {
			for (ConnectionPointRecordBean cpr : pnfr.getConnectionPoints()) {
				allConnectionPoints.put(cpr.getUuid(), cpr);
			}
		}
		IVnfRepository vnfrRepo = Factory.<IVnfRepository>getInstance(IVnfRepository.class);
		bean.setVnfRecords(vnfrRepo.updateSet(bean.getVnfRecords(), pojo.getVnfRecords()));
		for (VnfRecordBean vnfr : bean.getVnfRecords()) {
			for (ConnectionPointRecordBean cpr : vnfr.getConnectionPoints()) {
				allConnectionPoints.put(cpr.getUuid(), cpr);
			}
		}
		// Runs only when the pojo supplies a virtual link list. Each link's references are
		// replaced by the map's beans with the same uuid, so links share instances with the owning
		// service, PNF or VNF. A uuid missing from the map puts null into the new set.
		List<? extends VirtualLinkRecord> vls = pojo.getVirtualLinks();
		if (vls != null) {
			for (VirtualLinkRecordBean vlrb : bean.getVirtualLinks()) {
				Set<ConnectionPointRecordBean> tmpCnctns = Sets.newHashSet();
				for (ConnectionPointRecordBean cpr : vlrb.getConnectionReferences()) {
					tmpCnctns.add(allConnectionPoints.get(cpr.getUuid()));
				}
				vlrb.setConnectionReferences(tmpCnctns);
			}
		}
		IVnffgRepository vnffgRepo = Factory.<IVnffgRepository>getInstance(IVnffgRepository.class);
		bean.setVnfForwardingGraphs(vnffgRepo.updateSet(bean.getVnfForwardingGraphs(), pojo.getVnfForwardingGraphs()));
		// Forwarding graphs that arrive without a parent are attached to this service; an existing
		// parent is left unchanged.
		for (VnfForwardingGraphBean graphBean : bean.getVnfForwardingGraphs()) {
			if (graphBean.getParent() == null) {
				graphBean.setParent(bean);
			}
		}
		updateCommonBeanAttributesFromPojo(bean, pojo);
		bean.setVendor(pojo.getVendor());
		bean.setVersion(pojo.getVersion());
		bean.setDescriptorId(pojo.getDescriptorId());
		bean.setDeploymentFlavorId(pojo.getDeploymentFlavorId());
		bean.setCustomerOid(pojo.getCustomerOid());
		bean.setOssId(pojo.getOssId());
		bean.setStatus(pojo.getStatus());
		bean.setMonitoringParameters(pojo.getMonitoringParameters());
		bean.setActiveOperation(pojo.getActiveOperation());
		// The pojo's operation date is stored as the bean's operation time.
		bean.setOperationTime(pojo.getOperationDate());
		return bean;
	}
	
	/**
	 * Static entry point that builds a throwaway repository to reach the protected
	 * updateBeanFromPojo.
	 */
	public static NsRecordBean updateBean(NsRecordBean bean, NetworkServiceRecord pojo) {
		NetworkServiceRepository repo = new NetworkServiceRepository();
		return repo.updateBeanFromPojo(bean, pojo);
	}
	
	@Override
	public boolean lockRecordForOperation(String nsrOid, String activeOperationCode) {
        // Any exception from the work is logged and reported as false. This includes the mismatch
        // raised when a VNF is already locked.
        LockNsRecord work =new LockNsRecord(nsrOid, activeOperationCode);
        try {
            getSession().doWork(work);
        }
        catch(Exception e) {
            log4j.error("Failed to lock record:", e);
            return false;
        }
        // Also false when execute returned early because the service row was already locked or
        // does not exist.
        return (work.getNsRowsAffected() != 0);
    }

    /**
     * Works as a compare-and-set lock: the service and every linked VNF are marked with the
     * operation code in one transaction, or nothing is changed.
     */
    private class LockNsRecord implements Work {

        private String nsrOid, activeOperationCode;
        private int nsRowsAffected;
        private int vnfRowsAffected;

        LockNsRecord(String nsrOid, String activeOperationCode) {
            this.nsrOid = nsrOid;
            this.activeOperationCode = activeOperationCode;
        }
        public void execute(Connection connection) throws SQLException {
            // Saves the connection's autocommit setting so the finally block can restore it after
            // this transaction.
            boolean autoCommit = connection.getAutoCommit();
            PreparedStatement ps = null;
            PreparedStatement vnfps = null;
            PreparedStatement vnfCountps = null;
            try {
                connection.setAutoCommit(false);
                // The IS NULL condition makes the update a test-and-set. A service that already
                // carries an operation matches no row, so nsRowsAffected is 0.
                ps = connection.prepareStatement("UPDATE nfv_networkservice SET active_operation = ?, operation_time = CURRENT_TIMESTAMP "
                        + "WHERE id = ? and active_operation IS NULL");
                ps.setString(1, activeOperationCode);
                ps.setString(2, nsrOid);
                nsRowsAffected = ps.executeUpdate();
                // Nothing has been written yet, but the rollback ends the transaction; the caller
                // sees 0 rows and returns false.
                if (nsRowsAffected == 0) {
                    connection.rollback();
                    return;
                }
                // lock only the vnfs that are not already locked
                vnfps = connection.prepareStatement("UPDATE nfv_vnf_record SET active_operation = ?, operation_time = CURRENT_TIMESTAMP "
                        + "WHERE id IN ( SELECT vnf_id FROM nfv_nsr_vnfr WHERE network_service_id = ? ) and active_operation IS NULL");
                vnfps.setString(1, activeOperationCode);
                vnfps.setString(2, nsrOid);
                vnfRowsAffected = vnfps.executeUpdate();
                //check to make sure all vnfs not already locked!!!!!!
                vnfCountps = connection.prepareStatement("SELECT COUNT(*) vnf FROM nfv_nsr_vnfr WHERE network_service_id = ?");
                vnfCountps.setString(1, nsrOid);
                vnfCountps.executeQuery();
                ResultSet test = vnfCountps.getResultSet();
                // Compares the service's link row count with the number of VNF rows updated. For
                // example, with three VNFs of which one is already locked, two rows are updated
                // against a count of three. The whole lock, service row included, is then rolled
                // back and an SQLException is thrown.
                if (test.next() && (vnfRowsAffected == test.getInt("vnf"))) {
                    //success!!!
                }
                else {
                    //failed if there is another thread messing with the vnfs.
                    connection.rollback();
                    throw new SQLException("Incorrect number of vnfs affected");
                }
                connection.commit();
            } 
            catch(SQLException e) {
                // Rolls back on any SQL failure, including the mismatch thrown above, then
                // rethrows so doWork fails and the caller returns false.
                connection.rollback();
                throw e;
            } 
            finally {
                if(ps != null) ps.close();
                if(vnfps != null) vnfps.close();
                if(vnfCountps != null) vnfCountps.close();
                // Restores the caller's autocommit mode whether the transaction committed, rolled
                // back or threw.
                connection.setAutoCommit(autoCommit);
            }
        }

        public int getNsRowsAffected() {
            return nsRowsAffected;
        }

        public int getVnfRowsAffected() {
            return vnfRowsAffected;
        }
    }

    @Override
    public boolean unlockRecordForOperation(String nsrOid) {
        // Exceptions are swallowed without logging and give false.
        UnlockNsRecord work =new UnlockNsRecord(nsrOid);
        try {
            getSession().doWork(work);
        }
        catch(Exception e) {
            // failure to unlock is bad, but we don't report it
            return false;
        }
        // True when the service row was found and cleared.
        return (work.getNsRowsAffected() != 0);
    }
    
    /**
     * Releases the lock by clearing the operation code and time on the service and every linked
     * VNF in one transaction, whichever operation set them.
     */
    private class UnlockNsRecord implements Work {

        private String nsrOid;
        private int nsRowsAffected;
        private int vnfRowsAffected;

        UnlockNsRecord(String nsrOid) {
            this.nsrOid = nsrOid;
        }
        public void execute(Connection connection) throws SQLException {
            boolean autoCommit = connection.getAutoCommit();
            PreparedStatement ps = null;
            PreparedStatement vnfps = null;
            PreparedStatement vnfCountps = null;
            try {
                connection.setAutoCommit(false);
                // There is no IS NULL or operation-code condition, so an unlocked service, or one
                // locked by another operation, is cleared all the same.
                ps = connection.prepareStatement("UPDATE nfv_networkservice SET active_operation = NULL, operation_time = NULL "
                        + "WHERE id = ?");
                ps.setString(1, nsrOid);
                nsRowsAffected = ps.executeUpdate();
                vnfps = connection.prepareStatement("UPDATE nfv_vnf_record SET active_operation = NULL, operation_time = NULL "
                        + "WHERE id IN ( SELECT vnf_id FROM nfv_nsr_vnfr WHERE network_service_id = ? )");
                vnfps.setString(1, nsrOid);
                vnfRowsAffected = vnfps.executeUpdate();
                //check to make sure all vnfs were unlocked
                vnfCountps = connection.prepareStatement("SELECT COUNT(*) vnf FROM nfv_nsr_vnfr WHERE network_service_id = ?");
                vnfCountps.setString(1, nsrOid);
                vnfCountps.executeQuery();
                ResultSet test = vnfCountps.getResultSet();
                // As in locking, each link row must match exactly one updated VNF row. For two
                // links and two cleared VNF rows the counts agree and the transaction commits;
                // otherwise everything is rolled back.
                if (test.next() && (vnfRowsAffected == test.getInt("vnf"))) {
                    //success!!!
                }
                else {
                    //failed if there is another thread messing with the vnfs.
                    connection.rollback();
                    // Logs the actual VNF row count before the mismatch is raised.
                    log4j.info("\n\n\nVNFS affected == " + vnfRowsAffected);
                    throw new SQLException("Incorrect number of vnfs affected");
                }
                connection.commit();
            } 
            catch(SQLException e) {
                // Same rollback-and-rethrow as locking; unlockRecordForOperation turns the
                // rethrown exception into false.
                connection.rollback();
                throw e;
            } 
            finally {
                if(ps != null) ps.close();
                if(vnfps != null) vnfps.close();
                if(vnfCountps != null) vnfCountps.close();
                connection.setAutoCommit(autoCommit);
            }
        }

        public int getNsRowsAffected() {
            return nsRowsAffected;
        }

        public int getVnfRowsAffected() {
            return vnfRowsAffected;
        }
    }
	
}
