/*
 * Coordinates SDN controller reads and writes across the repository, a pluggable controller
 * provider, job tracking and VIM associations. Reads fetch beans and convert them to pojos. Read
 * errors are logged, and the caller gets null or a list. Create runs conversion, validation, audit
 * and the provider call before conversion back, storage, association rebuild and commit. Update
 * and delete follow a similar order. Each write opens a job and closes it with a success flag on
 * every exit. The job is a child of the injected jobId when one is set.
 */
package com.obviro.nfv.sdn.manager;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.exception.OWUserException;
import com.obviro.common.utility.OWOID;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.nfv.domain.model.descriptor.IConstraintRepository;
import com.obviro.nfv.domain.model.record.IVimRepository;
import com.obviro.nfv.domain.model.sdn.ISdnControllerRepository;
import com.obviro.nfv.record.inventory.VimBean;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.nfv.record.inventory.persistence.VimRepository;
import com.obviro.nfv.sdn.interfaces.ISdnControllerInstanceManager;
import com.obviro.nfv.sdn.interfaces.ISdnControllerProvider;
import com.obviro.nfv.sdn.inventory.SdnControllerBean;
import com.obviro.nfv.sdn.inventory.persistence.SdnBeanFunctions;
import com.obviro.redcell.interfaces.assoc.Associations;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.sdn.SdnController;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;

public class SdnControllerInstanceManager implements ISdnControllerInstanceManager {
    private static Logger log4j = Logger.getLogger(SdnControllerInstanceManager.class);
    /**
     * When set, every job opened here becomes a child of this job instead of a new root job.
     */
    private String jobId = null;

    @Override
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public List<SdnController> getAll() throws Exception {
        List<SdnController> list = Lists.newArrayList();
        // Any failure is only logged. The returned list may hold the controllers converted before
        // the failure.
        try {
            ISdnControllerRepository repository = Factory.getInstance(ISdnControllerRepository.class);
            List<SdnControllerBean> beans = repository.find();
            if (beans == null) {
                return list;
            }
            for (SdnControllerBean bean : beans) {
                SdnController controller = SdnBeanFunctions.controllerToPojo.apply(bean);
                list.add(controller);
            }
            return list;
        } catch (Exception e) {
            log4j.error("SDN Failure: ", e);
        }
        return list;
    }

    @Override
    public SdnController get(String oid) throws Exception {
        try {
            ISdnControllerRepository repository = Factory.getInstance(ISdnControllerRepository.class);
            // The id is tried as an oid, then as a name, then as a uuid, and the first hit wins.
            SdnControllerBean bean = repository.findById(oid); // by OID
            if (bean == null) {
                bean = repository.findByName(oid);
            }
            if (bean == null) {
                bean = repository.findByUuid(oid);
            }
            if (bean == null) {
                return null;
            }
            SdnController controller = SdnBeanFunctions.controllerToPojo.apply(bean);
            return controller;
        } catch (Exception e) {
            log4j.error("SDN Failure: ", e);
        }
        return null;
    }

    @Override
    public SdnController getById(String id) throws Exception {
        try {
            ISdnControllerRepository repository = Factory.getInstance(ISdnControllerRepository.class);
            // Same three-step lookup as get.
            SdnControllerBean bean = repository.findById(id); // by OID
            if (bean == null) {
                bean = repository.findByName(id);
            }
            if (bean == null) {
                bean = repository.findByUuid(id);
            }
            if (bean == null) {
                return null;
            }
            SdnController controller = SdnBeanFunctions.controllerToPojo.apply(bean);
            return controller;
        } catch (Exception e) {
            log4j.error("SDN Failure: ", e);
        }
        return null;
    }

    @Override
    public SdnController getByUrl(String url) throws Exception {
        try {
            ISdnControllerRepository repository = Factory.getInstance(ISdnControllerRepository.class);
            // A repository or conversion error also yields null, so the caller cannot tell it
            // apart from "not found".
            SdnControllerBean bean = repository.findByUrl(url);
            if (bean == null) {
                return null;
            }
            SdnController controller = SdnBeanFunctions.controllerToPojo.apply(bean);
            return controller;
        } catch (Exception e) {
            log4j.error("SDN Failure: ", e);
        }
        return null;
    }

    @Override
    public SdnController getByServiceOid(String serviceOid) throws Exception {
        try {
            ISdnControllerRepository repository = Factory.getInstance(ISdnControllerRepository.class);
            SdnControllerBean bean = repository.findByServiceOid(serviceOid);
            if (bean == null) {
                return null;
            }
            SdnController controller = SdnBeanFunctions.controllerToPojo.apply(bean);
            return controller;
        } catch (Exception e) {
            log4j.error("SDN Failure: ", e);
        }
        return null;
    }

    @Override
    public List<SdnController> getByProvider(String provider) throws Exception {
        List<SdnController> list = Lists.newArrayList();
        try {
            ISdnControllerRepository repository = Factory.getInstance(ISdnControllerRepository.class);
            // A null or empty provider yields an empty list without a query.
            List<SdnControllerBean> beans = repository.findByProvider(provider); // by Provider
            if (beans != null) {
                for (SdnControllerBean bean : beans) {
                    SdnController controller = SdnBeanFunctions.controllerToPojo.apply(bean);
                    list.add(controller);
                }
            }
        } catch (Exception e) {
            log4j.warn("Error retrieving SDN Controllers by provider:", e);
        }
        return list;
    }

    @Override
    public SdnController getByVim(VIM vim) throws Exception {
        String match = String.format("/%s:", getHost(vim.getUrl()));
        ISdnControllerRepository repository = Factory.getInstance(ISdnControllerRepository.class);
        List<SdnControllerBean> sdnList = repository.findByUrlMatch(match);
        // Only an unambiguous match counts: zero or several controllers return null. Errors are
        // not caught here.
        if (sdnList != null && sdnList.size() == 1) {
            SdnController controller = SdnBeanFunctions.controllerToPojo.apply(sdnList.get(0));
            return controller;
        }
        return null;
    }

    @Override
    public SdnController create(SdnController sdn) throws Exception {
        // The number picks the job description from the NFV_AUDIT messages.
        String jobId = createJob(751);
        try {
            IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);

            ISdnControllerRepository repository = Factory.getInstance(ISdnControllerRepository.class);
            SdnControllerBean bean = SdnBeanFunctions.controllerToBean.apply(sdn);

            try {
                IBeanValidator<SdnControllerBean> validator = Factory.getInstance(IBeanValidator.class,
                        new Object[] { SdnControllerBean.class, jobId });
                // Validation assigns the uuid and links the constraints. Any failure turns into a
                // BadRequestException, and the WebApplicationException handler below closes the
                // job as failed.
                validator.validateNew(bean);
            } catch (Exception e) {
                log4j.error("create SDN Failure: ", e);
                throw new BadRequestException(e);
            }
            RCJobUtil.logAudit(751, new OWOID(bean.getOid()), jobId, "NFV");

            // This pojo carries the uuid assigned by validation. The provider receives it, and the
            // pojo is converted back for storage, so any change the provider makes to it is what
            // gets saved.
            SdnController controller = SdnBeanFunctions.controllerToPojo.apply(bean);
            try {
                // The factory receives the original request object, while validate and create
                // receive the converted controller.
                ISdnControllerProvider sdnMgr = Factory.getInstance(ISdnControllerProvider.class,
                        new Object[] { sdn, jobId });
                if (sdnMgr != null) {
                    boolean isValid = sdnMgr.validate(controller);
                    if (isValid) {
                        sdnMgr.createController(controller);
                    }
                }
            } catch (OWUserException e) {
                // Only user errors abort the create. Any other provider failure is logged, and the
                // record is still stored.
                throw new BadRequestException(e.getMessage());
            } catch (Exception e) {
                log4j.warn("Failed to create sdn resources...", e);
            }

            // This reconversion sets the constraint parent ids back to the uuid.
            bean = SdnBeanFunctions.controllerToBean.apply(controller);
            repository.add(bean);
            buildAssociations(bean);
            uow.commit();
            Jobs.close(jobId, true);
            return controller;

        } catch (ConstraintViolationException e) {
            Jobs.close(jobId, false);
            // A constraint violation from storage is reported as a duplicate, using the request's
            // url and name in the message.
            throw new BadRequestException("Duplicate object error! Already have SDN Controller registered at url "
                    + sdn.getUrl() + " for cloud id " + sdn.getName());
        } catch (WebApplicationException e) {
            Jobs.close(jobId, false);
            throw e;
        } catch (Exception e) {
            Jobs.close(jobId, false);
            log4j.error("create SDN Failure: ", e);
            throw e;
        }
    }

    @Override
    public SdnController update(String id, SdnController sdn) throws Exception {
        // A missing controller throws NOT_FOUND before any job exists, so the handler below closes
        // a null job id.
        String jobId = null;
        try {
            IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
            ISdnControllerRepository repository = Factory.getInstance(ISdnControllerRepository.class);

            // Unlike get, this lookup does not try a name.
            SdnControllerBean bean = repository.get(id); // update by id
            if (bean == null) {
                bean = repository.findByUuid(id);
            }

            if (bean == null) {
                throw new WebApplicationException(Response.Status.NOT_FOUND);
            }

            jobId = createJob(752);
            RCJobUtil.logAudit(752, new OWOID(bean.getOid()), jobId, "NFV");

            // update with data that can change that we allow in IUD
            bean.setProvider(sdn.getProvider()); // allowed during update
            bean.setDescription(sdn.getDescription()); // allowed during update
            bean.setUrl(sdn.getUrl()); // allowed during update
            bean.setUser(sdn.getUser()); // allowed during update
            bean.setPassword(sdn.getPassword()); // allowed during update
            bean.setName(sdn.getName()); // allowed during update
            bean.setPriority(sdn.getPriority()); // allowed during update
            // The oid, uuid and serviceOid keep their stored values.
            Set<ConstraintBean> constraintBeans = bean.getConstraints();

            // Clearing the bean's own set in place keeps the same set instance attached to the
            // bean.
            if (constraintBeans == null) {
                constraintBeans = Sets.newHashSet();
                bean.setConstraints(constraintBeans);
            } else {
                // Constraints are replaced wholesale: the bean's own set is cleared in place and
                // refilled.
                constraintBeans.clear();
            }
            Set<Constraint> constraints = (Set<Constraint>) sdn.getConstraints();
            if (constraints != null) {
                for (Constraint c : constraints) {
                    ConstraintBean cb = BeanFunctions.constraintToBean.apply(c);
                    // Update never calls the validator, so unlike create, these new constraints
                    // receive no uuid or unique key from it.
                    cb.setParentId(bean.getUuid());
                    constraintBeans.add(cb);
                }
            }

            try {
                ISdnControllerProvider sdnMgr = Factory.getInstance(ISdnControllerProvider.class, new Object[] { sdn,
                        jobId });
                if (sdnMgr != null) {
                    // The provider sees the raw request, not the stored bean, so fields the
                    // request leaves out, such as the oid, may be absent.
                    boolean isValid = sdnMgr.validate(sdn);
                    if (isValid) {
                        sdnMgr.updateController(sdn);
                    }
                }
            } catch (OWUserException e) {
                throw new BadRequestException(e.getMessage());
            } catch (Exception e) {
                log4j.warn("Failed to update sdn resources...", e);
            }

            repository.add(bean);
            buildAssociations(bean);
            uow.commit();
            Jobs.close(jobId, true);
            // The response is built from the stored bean, so it includes the fields that update
            // does not change.
            return SdnBeanFunctions.controllerToPojo.apply(bean);
        } catch (WebApplicationException e) {
            Jobs.close(jobId, false);
            throw e;
        } catch (Exception e) {
            Jobs.close(jobId, false);
            log4j.error("SDN Failure: ", e);
            throw e;
        }
    }

    @Override
    public boolean delete(String id) throws Exception {
        // The job is created before the lookup. An unknown id still closes the job as successful
        // and returns false.
        String jobId = createJob(753);
        try {
            IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
            ISdnControllerRepository repository = Factory.getInstance(ISdnControllerRepository.class);
            SdnControllerBean bean = repository.get(id); // can be oid or
                                                         // uuid
            if (bean == null) {
                bean = repository.findByUuid(id);
            }
            if (bean != null) {
                SdnController sdn = SdnBeanFunctions.controllerToPojo.apply(bean);
                RCJobUtil.logAudit(753, new OWOID(bean.getOid()), jobId, "NFV");
                ISdnControllerProvider sdnMgr = Factory.getInstance(ISdnControllerProvider.class, new Object[] { sdn,
                        jobId });
                if (sdnMgr != null) {
                    // The provider delete runs before the database removal and is not caught. A
                    // failure here aborts the whole delete and closes the job as failed.
                    sdnMgr.deleteController(sdn);
                }

                IConstraintRepository constraintRepository = Factory.getInstance(IConstraintRepository.class);
                // The constraints are removed using the caller's id string as the parent id.
                constraintRepository.removeByParentId(id);

                repository.remove(bean);
                Associations helper = Factory.getInstance(Associations.class);
                helper.delete(bean.id());
                uow.commit();
            }
            Jobs.close(jobId, true);
            return bean != null;
        } catch (Exception e) {
            Jobs.close(jobId, false);
            log4j.error("SDN Failure: ", e);
            throw e;
        }
    }

    @Override
    public void buildAssociations(SdnControllerBean bean) {
        // building a relationship between this controller and any vims that are associates. Basically search for
        // vims with urls that contain the controller address.
        Associations helper = Factory.getInstance(Associations.class);
        // Clearing old associations first keeps repeated creates and updates from piling up links.
        helper.delete(bean.getOid()); // remove any previously built associations

        // find any vims that are associatable to the controller
        
        String match = String.format("/%s:", getHost(bean.getUrl()));
        IVimRepository vimRepository = Factory.getInstance(VimRepository.class);
        List<VimBean> vimList = vimRepository.findByUrlMatch(match);
        
        for ( VimBean  vim : vimList ) {
            try {
                // A failure for one VIM is swallowed so that the remaining links and the
                // surrounding save still go ahead.
                helper.S().create(vim.getOid(), bean.getOid(), "NFV","VIM-SDN-Controller");
            } catch (Exception ignore) {
            }
        }
    }

    private String createJob(int messageNumber) {
        try {
            // The message number selects the job description.
            String description = OWMSGQuery.fetchMessage("NFV_AUDIT", messageNumber);
            if (this.jobId != null) {
                // At this point jobId still refers to the field, because the local variable of the
                // same name is declared only below.
                String childJob = RCJobUtil.createChildJob(jobId, description);
                return childJob;
            }

            String jobId = RCJobUtil.createRootJob("NFV-SDN-Controller", description, null);
            return jobId;
        } catch (Exception e) {
            // Any failure returns a null job id, and callers go on to audit and close jobs with
            // that null id.
            return null;
        }
    }

    /**
     * Extract the host from the given url.
     */
    private String getHost(String url)
    {
		String protocol = null;
    	String controllerIp = null;
        int port = 0;
        try {            
            Pattern p = Pattern.compile("(\\S+)\\:\\/\\/(\\S+)\\:(\\d+)");
            Matcher m = p.matcher(url);
            // find allows text after the port. When nothing matches, the host stays null.
            if(m.find()){
            	protocol = m.group(1);
            	controllerIp = m.group(2);
            	// A null url or a port too large for int throws and lands in the catch. A port
            	// overflow gives null even when a host was found.
            	port = Integer.parseInt(m.group(3));
            }
            return controllerIp;
        } catch (Exception e) {
            return null;
        }
    }
}
