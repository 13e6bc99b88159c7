/*
 * Persistence helpers for virtual link, connection point, VNF link and VNFC connection point
 * records. Each save method uses the same steps: get a closable persistence context, get a unit of
 * work and the matching repository from Factory, save the record, commit, and convert the saved
 * bean back to an API record through BeanFunctions. The context is closed in a finally block, and
 * any failure is only logged, so the caller gets back the record it passed in. getVnfLinkRecord
 * reads without a context or unit of work, looking the record up first by OID and then by UUID.
 */
package com.obviro.nfv.lifecycle.link;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.nfv.domain.model.record.IConnectionPointRecordRepository;
import com.obviro.nfv.domain.model.record.IVlRepository;
import com.obviro.nfv.domain.model.record.IVnfLinkRepository;
import com.obviro.nfv.domain.model.record.IVnfcConnectionPointRecRepository;
import com.obviro.nfv.record.inventory.ConnectionPointRecordBean;
import com.obviro.nfv.record.inventory.VirtualLinkRecordBean;
import com.obviro.nfv.record.inventory.VnfLinkRecordBean;
import com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;

import org.apache.log4j.Logger;

public class VirtualLinkUtils {
	private static Logger log4j = Logger.getLogger(VirtualLinkUtils.class);

	@SuppressWarnings("unused")
	private String jobId = null;

    protected void setJobId(String jobId) {
        this.jobId = jobId;
    }

    protected VirtualLinkRecord saveVirtualLink(VirtualLinkRecord vlr) {
		// The context is taken before the try block, so the finally block can close it even when
		// saving or committing fails.
		IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
		try {
			log4j.info("Saving virtual link record...");
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			IVlRepository repository = Factory.getInstance(IVlRepository.class);
			VirtualLinkRecordBean bean = repository.save(vlr);
			// The commit comes after save, so a record is written only once the repository call
			// has succeeded.
			uow.commit();
			// The result is built from the bean returned by the repository, not from the input
			// record.
			return BeanFunctions.vlrToPojo.apply(bean);
		}catch(Exception e) {
			log4j.warn("Failed to update virtual link record in database:", e);
		}finally {
			context.close();
		}
		// Reached only after an exception; the caller cannot tell this from a successful save by
		// the type of the result.
		return vlr;
	}

    protected ConnectionPointRecord saveConnectionPoint(ConnectionPointRecord cpr) {
		IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
		try {
			log4j.info("Saving connection point record...");
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			IConnectionPointRecordRepository repository = Factory.getInstance(IConnectionPointRecordRepository.class);
			ConnectionPointRecordBean bean = repository.save(cpr);
			uow.commit();
			return BeanFunctions.connectionPointToPojo.apply(bean);
		}catch(Exception e) {
			log4j.warn("Failed to update connecntio point record in database:", e);
		}finally {
			context.close();
		}
		// As with virtual links, a failed save returns the unchanged input.
		return cpr;
    }
    
    protected VnfLinkRecord getVnfLinkRecord(String oid) {
		IVnfLinkRepository repository = Factory.getInstance(IVnfLinkRepository.class);
		// The string is first treated as an OID.
		VnfLinkRecordBean bean = (VnfLinkRecordBean) repository.get(oid);
		if(bean==null) {
			// If no record has that OID, the same string is tried as a UUID.
			bean = repository.findByUuid(oid);
		}
		if(bean!=null) {
			VnfLinkRecord vnfLink = BeanFunctions.vnfLinkToPojo.apply(bean);
			return vnfLink;
		}
		// Null when neither lookup finds a record.
		return null;
    }
    protected VnfLinkRecord saveVnfVirtualLink(VnfLinkRecord vnflr) {
		IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
		try {
			log4j.info("Saving vnf virtual link record...");
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			
			IVnfLinkRepository repository = Factory.getInstance(IVnfLinkRepository.class);
			VnfLinkRecordBean bean = repository.save(vnflr);
			uow.commit();
			// On success the record built from the saved bean replaces the input; on failure the
			// input is returned below.
			return BeanFunctions.vnfLinkToPojo.apply(bean);
		}catch(Exception e) {
			log4j.warn("Failed to update virtual link record in database:", e);
		}finally {
			context.close();
		}
		return vnflr;
	}

    protected VnfcConnectionPointRec saveVnfcConnectionPoint(VnfcConnectionPointRec vnfccpr) {
		IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
		try {
			log4j.info("Saving vnfc connection point record...");
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			
			IVnfcConnectionPointRecRepository repository = Factory.getInstance(IVnfcConnectionPointRecRepository.class);
			// The same save, commit and convert steps apply to VNFC connection points.
			VnfcConnectionPointRecBean bean = repository.save(vnfccpr);
			uow.commit();
			return BeanFunctions.vnfcConnectionPointToPojo.apply(bean);
		}catch(Exception e) {
			log4j.warn("Failed to update vnfc connection point record in database:", e);
		}finally {
			context.close();
		}
		return vnfccpr;
    }   
}
