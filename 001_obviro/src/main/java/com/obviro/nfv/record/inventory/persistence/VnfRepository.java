/*
 * Maps VNF record transfer objects onto persistent beans and reads them back through criteria and
 * query lookups. The save and mapping path merges four child collections (connection points, data
 * values, virtual links, VDUs) through their own repositories, obtained from Factory. It then
 * copies the scalar fields. A VNF record can be claimed for one operation at a time:
 * lockRecordForOperation sets active_operation only while it is NULL, and unlockRecordForOperation
 * clears it. Both run raw JDBC through Hibernate Work objects and report success as a non-zero row
 * count.
 */
package com.obviro.nfv.record.inventory.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.domain.model.descriptor.IDataValueRepository;
import com.obviro.nfv.domain.model.record.IConnectionPointRecordRepository;
import com.obviro.nfv.domain.model.record.IVduRepository;
import com.obviro.nfv.domain.model.record.IVnfLinkRepository;
import com.obviro.nfv.domain.model.record.IVnfRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.nfv.record.inventory.VnfRecordBean;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Restrictions;
import org.hibernate.jdbc.Work;

public class VnfRepository extends NvfManoEntityBaseRepository<VnfRecordBean, VnfRecord> implements IVnfRepository {

	/**
	 * A null or empty list returns an empty list without touching the database. The match is on
	 * the "uuid" property, whereas findByOids matches the "id" property.
	 */
	@Override
	public List<VnfRecordBean> findByIds(List<String> idList) {
		return CollectionUtils.isEmpty(idList) ? Collections.emptyList() : findAll(Restrictions.in("uuid", idList));
	}

	/**
	 * Same empty-list guard as findByIds, but the match is on the "id" property.
	 */
	@Override
	public List<VnfRecordBean> findByOids(List<String> oidList) {
		return CollectionUtils.isEmpty(oidList) ? Collections.emptyList() : findAll(Restrictions.in("id", oidList));
	}

	/**
	 * Both foreignId and vnfmId must match. Neither is checked for empty, and the single-result
	 * lookup is left to the inherited find.
	 */
	@Override
	public VnfRecordBean findByForeignId(String foreignId, String vnfmId) {
		return find(Restrictions.and(Restrictions.eq("foreignId", foreignId), Restrictions.eq("vnfmId", vnfmId)));
	}

	@Override
	public List<VnfRecordBean> findByDescriptorId(String descriptorId) {
		return StringUtils.isEmpty(descriptorId) ? Collections.emptyList() : findAll(Restrictions.eq("descriptorId", descriptorId));
	}

	/**
	 * Returns an empty list unless both vimId and descriptorId are non-empty. For example, vimId
	 * "" gives an empty list and no query is run.
	 */
	@Override
	public List<VnfRecordBean> findByVimAndDescriptorId(String vimId, String descriptorId) {
		return (!StringUtils.isEmpty(vimId) && !StringUtils.isEmpty(descriptorId)) ? findAll(Restrictions.and(Restrictions.eq("vimId", vimId), Restrictions.eq("descriptorId", descriptorId))) : Collections.emptyList();
	}

	/**
	 * Only vimId and descriptorId are guarded. hostName is passed straight into the equality on
	 * the "namespace" property.
	 */
	@Override
	public List<VnfRecordBean> findByVimIdHostNameAndDescriptorId(String vimId, String hostName, String descriptorId) {
		return (!StringUtils.isEmpty(vimId) && !StringUtils.isEmpty(descriptorId)) ? findAll(Restrictions.and(Restrictions.and(Restrictions.eq("vimId", vimId), Restrictions.eq("descriptorId", descriptorId)), Restrictions.eq("namespace", hostName))) : Collections.emptyList();
	}

	/**
	 * Reuses the stored bean when the pojo carries an oid that findById resolves. Otherwise a new
	 * bean is built, so an unknown oid also ends in a new bean. The result goes to add either way.
	 */
	@Override
	public VnfRecordBean save(VnfRecord pojo) {
		VnfRecordBean bean = null;
		
		if(pojo.getOid() != null){
			bean = findById(pojo.getOid());
		}
		if(bean == null){
			bean = new VnfRecordBean();
		}
		
		bean = updateBeanFromPojo(bean, pojo);
		
		add(bean);
		return bean;
	}

	/**
	 * HQL against the entity name "vnfr". It is true as soon as any record references the
	 * descriptor.
	 */
	@Override
	public boolean descriptorHasRecords(String descriptorId) {
		return exists(query("from vnfr where descriptorId = :descriptorId").setParameter("descriptorId", descriptorId));
	}

	@Override
	public boolean nameExists(String name) {
		return exists(query("from vnfr where name = :name").setParameter("name", name));
	}

	/**
	 * The child sets are merged first, each by its own repository's updateSet against the bean's
	 * current set. The common attributes follow, then the VNF-specific scalars. A null bean is
	 * replaced by a fresh one, so the caller must use the returned bean.
	 */
	@Override
	protected VnfRecordBean updateBeanFromPojo(VnfRecordBean bean, VnfRecord pojo) {
		if(bean == null){
			bean = new VnfRecordBean();
		}
		
		// The repositories are looked up on every call rather than held in fields.
		IConnectionPointRecordRepository cprRepo = Factory.getInstance(IConnectionPointRecordRepository.class);
		bean.setConnectionPoints(cprRepo.updateSet(bean.getConnectionPoints(), (Collection<ConnectionPointRecord>) pojo.getConnectionPoints()));
		
		IDataValueRepository dvRepo = Factory.getInstance(IDataValueRepository.class);
		bean.setDataValues(dvRepo.updateSet(bean.getDataValues(), (Collection<NfvDataValue>) pojo.getDataValues()));
		
		IVnfLinkRepository vnflRepo = Factory.getInstance(IVnfLinkRepository.class);
		bean.setVirtualLinks(vnflRepo.updateSet(bean.getVirtualLinks(), (Collection<VnfLinkRecord>) pojo.getVirtualLinks()));
		
		IVduRepository vduRepo = Factory.getInstance(IVduRepository.class);
		bean.setVdus(vduRepo.updateSet(bean.getVduList(), (Collection<VduRecord>) pojo.getVduRecords()));
		
		updateCommonBeanAttributesFromPojo(bean, pojo);
		
		bean.setDescriptorId(pojo.getDescriptorId());
		bean.setDeploymentFlavor(pojo.getDeploymentFlavorId());
		bean.setCustomerOid(pojo.getCustomerOid());
		bean.setStatus(pojo.getStatus());
		bean.setVnfAddress(pojo.getVnfAddress());
		bean.setOssId(pojo.getOssId());
		bean.setVnfmId(pojo.getVnfmId());
		bean.setForeignId(pojo.getForeignId());
		bean.setNamespace(pojo.getNamespace());
		bean.setLocalization(pojo.getLocalization());
		bean.setMonitoringParameters(pojo.getMonitoringParameters());
		bean.setVersion(pojo.getVersion());
		bean.setVendor(pojo.getVendor());
		bean.setVimId(pojo.getVimId());
		bean.setActiveOperation(pojo.getActiveOperation());
		bean.setOperationTime(pojo.getOperationDate());
		
		return bean;
	}

	/**
	 * Static entry point that builds a throwaway repository so that code without an instance can
	 * reuse the mapping.
	 */
	public static VnfRecordBean updateBean(VnfRecordBean bean, VnfRecord pojo) {
        VnfRepository repo = new VnfRepository();
        return repo.updateBeanFromPojo(bean, pojo);
    }

	/**
	 * Any exception from the Work, including a failed update, is swallowed and reported as false.
	 * Zero rows, meaning no matching id or an operation already active, is also false.
	 */
	@Override
	public boolean lockRecordForOperation(String vnfrOid, String activeOperationCode) {
		LockVnfRecord work = new LockVnfRecord(vnfrOid, activeOperationCode);
		try{
			getSession().doWork(work);
		}catch(Exception e) {
			return false;
		}
		
		return work.getRowsAffected() != 0;
	}

	/**
	 * Holds the inputs for one conditional update and captures its row count for
	 * lockRecordForOperation to read after doWork returns.
	 */
	private class LockVnfRecord implements Work {
		private String vnfrOid;
		private String activeOperationCode;
		private int rowsAffected;
		
		/**
		 * Constuctor for update statement for Vnf records
		 * 
		 * @param vnfrOid
		 * @param activeOperationCode 
		 */
		LockVnfRecord(String vnfrOid, String activeOperationCode) {
			this.vnfrOid = vnfrOid;
			this.activeOperationCode = activeOperationCode;
		}

		@Override
		public void execute(Connection connection) throws SQLException {
			PreparedStatement ps = null;
			// The connection's auto-commit mode is read but never changed. This Work commits or
			// rolls back only when the connection is already in manual mode.
			boolean autoCommit = connection.getAutoCommit();
			try{
				// The "active_operation IS NULL" condition makes the claim succeed for only one
				// caller. For example, a second lock on the same id after a first success updates
				// 0 rows.
				ps = connection.prepareStatement("UPDATE nfv_vnf_record SET active_operation = ?, operation_time = CURRENT_TIMESTAMP WHERE id = ? and active_operation IS NULL");
				ps.setString(1, activeOperationCode);
	            ps.setString(2, vnfrOid);
	            
	            rowsAffected = ps.executeUpdate();
	            if(!autoCommit) connection.commit();
			}catch(SQLException e) {
	            if(!autoCommit) connection.rollback();
				throw e;
			}finally{
				if(ps != null) ps.close();
            }
		}

		/**
		 * @return The rows affected by the Statement
		 */
		public int getRowsAffected() {
			return rowsAffected;
		}
	}

	@Override
	public boolean unlockRecordForOperation(String vnfrOid) {
		UnlockVnfRecord work = new UnlockVnfRecord(vnfrOid);
		try{
			getSession().doWork(work);
		}catch(Exception e) {
			return false;
		}
		
		return work.getRowsAffected() != 0;
	}

	/**
	 * Unconditionally clears active_operation and operation_time for the given id, whatever
	 * operation holds it.
	 */
	private class UnlockVnfRecord implements Work {
		private String vnfrOid;
		private int rowsAffected;
		
		/**
		 * Constuctor for update statement for Vnf records
		 * 
		 * @param vnfrOid
		 */
		UnlockVnfRecord(String vnfrOid) {
			this.vnfrOid = vnfrOid;
		}
		
		@Override
		public void execute(Connection connection) throws SQLException {
			// The original mode is saved so the finally block can restore it after the forced
			// manual transaction.
			boolean autoCommit = connection.getAutoCommit();
            PreparedStatement ps = null;
            try {
            	// start manual transaction
                connection.setAutoCommit(false);

                // build the prepared statement
                ps = connection.prepareStatement("UPDATE nfv_vnf_record SET active_operation = NULL, operation_time = NULL WHERE id = ?");
                ps.setString(1, vnfrOid);

                // execute statement
                rowsAffected = ps.executeUpdate();
                // commit transaction
                connection.commit();
            } catch (SQLException e) {
                // Rolls back unconditionally because auto-commit was switched off above, then
                // rethrows so unlockRecordForOperation returns false.
                connection.rollback();
                throw e;
            } finally {
                if (ps != null) ps.close();

                // restore auto commit for connection
                connection.setAutoCommit(autoCommit);
            }
		}

		/**
		 * @return The rows affected by the Statement
		 */
		public int getRowsAffected() {
			return rowsAffected;
		}
	}
}
